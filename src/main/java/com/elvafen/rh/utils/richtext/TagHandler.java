package com.elvafen.rh.utils.richtext;

import android.content.Context;
import android.text.SpannableStringBuilder;

import org.xml.sax.Attributes;

/**
 * One handler per tag: it records where the tag starts in the shared builder and styles that range
 * when the tag ends.
 */
public abstract class TagHandler {

    protected SpannableStringBuilder builder;

    protected Context context;

    public TagHandler(Context context, SpannableStringBuilder builder) {
        this.builder = builder;
        this.context = context;
    }

    /**
     * 处理开始标签
     */
    public abstract void handleStartTag(String localName, Attributes attributes);

    /**
     * 处理结束标签
     */
    public abstract void handleEndTag(String localName);
}
