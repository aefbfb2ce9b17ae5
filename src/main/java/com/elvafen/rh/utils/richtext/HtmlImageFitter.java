/*
 * Parses HTML with jsoup, sets every img to width 100% and height auto, and returns the whole
 * document as text, including the html and body wrappers that jsoup adds.
 */
package com.elvafen.rh.utils.richtext;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * 使用jsoup自动适配图片大小
 */
public class HtmlImageFitter {
	public static String scaleImages(String htmlBody) {
		Document doc = Jsoup.parse(htmlBody);
		for (Element element : doc.select("img")) {
			element.attr("width", "100%").attr("height", "auto");
		}
		String html = doc.toString();
		return html;
	}
}
