package com.elvafen.rh.utils.richtext;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * 使用jsoup自动适配图片大小
 */
public class HtmlImageFitter {
	public static String scaleImages(String htmlBody) {
		Document doc = Jsoup.a(htmlBody);
		// Each img gets full container width and a proportional height so pictures fit the view.
		for (Element element : doc.e("img")) {
			element.b("width", "100%").b("height", "auto");
		}
		String html = doc.toString();
		return html;
	}
}
