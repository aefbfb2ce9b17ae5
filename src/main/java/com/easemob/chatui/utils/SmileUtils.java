/*
 * Turns bracketed emoticon text into inline drawables. The static block registers each ee_
 * constant twice: in emoticons for exact lookups through containsKey, and in patterns as a literal
 * regex for addSmiles. Both maps keep registration order, so emoticons are matched in order from
 * ee_1 to ee_35. getSmiledText and buildSmiledText wrap text in a Spannable and run addSmiles over
 * it. addSmiles can also be called on a Spannable that already holds spans.
 */
package com.easemob.chatui.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.style.ImageSpan;

import com.elvafen.rh.R;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情：每个表情是一段方括号文字（如 "[微笑]"），显示时换成对应的表情图片。
 * 字段名 ee_1..ee_35 与表情图片同名，聊天输入时按名字反射取值，所以不可改名。
 */
public class SmileUtils {
    public static final String ee_1 = "[微笑]";
    public static final String ee_2 = "[大笑]";
    public static final String ee_3 = "[开心]";
    public static final String ee_4 = "[害羞]";
    public static final String ee_5 = "[眨眼]";
    public static final String ee_6 = "[得意]";
    public static final String ee_7 = "[好酷]";
    public static final String ee_8 = "[惊讶]";
    public static final String ee_9 = "[流泪]";
    public static final String ee_10 = "[大哭]";
    public static final String ee_11 = "[生气]";
    public static final String ee_12 = "[发怒]";
    public static final String ee_13 = "[犯困]";
    public static final String ee_14 = "[睡觉]";
    public static final String ee_15 = "[疑问]";
    public static final String ee_16 = "[嘘声]";
    public static final String ee_17 = "[头晕]";
    public static final String ee_18 = "[再见]";
    public static final String ee_19 = "[鼓掌]";
    public static final String ee_20 = "[可爱]";
    public static final String ee_21 = "[偷笑]";
    public static final String ee_22 = "[尴尬]";
    public static final String ee_23 = "[委屈]";
    public static final String ee_24 = "[思考]";
    public static final String ee_25 = "[无语]";
    public static final String ee_26 = "[调皮]";
    public static final String ee_27 = "[亲亲]";
    public static final String ee_28 = "[花痴]";
    public static final String ee_29 = "[点赞]";
    public static final String ee_30 = "[差评]";
    public static final String ee_31 = "[握手]";
    public static final String ee_32 = "[胜利]";
    public static final String ee_33 = "[爱心]";
    public static final String ee_34 = "[心碎]";
    public static final String ee_35 = "[玫瑰]";

    private static final Spannable.Factory spannableFactory = Spannable.Factory.getInstance();

    /**
     * Maps exact emoticon text to a drawable id; only containsKey reads it.
     */
    private static final Map<String, Integer> emoticons = new LinkedHashMap<String, Integer>();
    /**
     * Maps the same drawables by compiled pattern; addSmiles walks these entries in insertion
     * order.
     */
    private static final Map<Pattern, Integer> patterns = new LinkedHashMap<Pattern, Integer>();

    static {
        // A new emoticon needs one addPattern line here, after its constant and its drawable
        // exist.
        addPattern(ee_1, R.drawable.ee_1);
        addPattern(ee_2, R.drawable.ee_2);
        addPattern(ee_3, R.drawable.ee_3);
        addPattern(ee_4, R.drawable.ee_4);
        addPattern(ee_5, R.drawable.ee_5);
        addPattern(ee_6, R.drawable.ee_6);
        addPattern(ee_7, R.drawable.ee_7);
        addPattern(ee_8, R.drawable.ee_8);
        addPattern(ee_9, R.drawable.ee_9);
        addPattern(ee_10, R.drawable.ee_10);
        addPattern(ee_11, R.drawable.ee_11);
        addPattern(ee_12, R.drawable.ee_12);
        addPattern(ee_13, R.drawable.ee_13);
        addPattern(ee_14, R.drawable.ee_14);
        addPattern(ee_15, R.drawable.ee_15);
        addPattern(ee_16, R.drawable.ee_16);
        addPattern(ee_17, R.drawable.ee_17);
        addPattern(ee_18, R.drawable.ee_18);
        addPattern(ee_19, R.drawable.ee_19);
        addPattern(ee_20, R.drawable.ee_20);
        addPattern(ee_21, R.drawable.ee_21);
        addPattern(ee_22, R.drawable.ee_22);
        addPattern(ee_23, R.drawable.ee_23);
        addPattern(ee_24, R.drawable.ee_24);
        addPattern(ee_25, R.drawable.ee_25);
        addPattern(ee_26, R.drawable.ee_26);
        addPattern(ee_27, R.drawable.ee_27);
        addPattern(ee_28, R.drawable.ee_28);
        addPattern(ee_29, R.drawable.ee_29);
        addPattern(ee_30, R.drawable.ee_30);
        addPattern(ee_31, R.drawable.ee_31);
        addPattern(ee_32, R.drawable.ee_32);
        addPattern(ee_33, R.drawable.ee_33);
        addPattern(ee_34, R.drawable.ee_34);
        addPattern(ee_35, R.drawable.ee_35);
    }

    private static void addPattern(String smile, int resource) {
        emoticons.put(smile, resource);
        // Pattern.quote makes the square brackets literal. Without it, the text would compile as a
        // character class that matches a single character.
        patterns.put(Pattern.compile(Pattern.quote(smile)), resource);
    }

    /**
     * 把 spannable 中的表情文字换成表情图片
     *
     * @return 是否有替换
     */
    public static boolean addSmiles(Context context, Spannable spannable) {
        boolean hasChanges = false;
        for (Map.Entry<Pattern, Integer> entry : patterns.entrySet()) {
            Matcher matcher = entry.getKey().matcher(spannable);
            while (matcher.find()) {
                boolean set = true;
                // Image spans lying wholly inside the match are removed so they can be replaced.
                // Any span reaching outside the match cancels this match, so an existing larger
                // image is never split.
                for (ImageSpan span : spannable.getSpans(matcher.start(), matcher.end(), ImageSpan.class)) {
                    if (spannable.getSpanStart(span) >= matcher.start()
                            && spannable.getSpanEnd(span) <= matcher.end()) {
                        spannable.removeSpan(span);
                    } else {
                        set = false;
                        break;
                    }
                }
                // Spans covering exactly a match are removed and set again, so a second call on
                // the same text still returns true. The result means emoticon text was found, not
                // that the text changed.
                if (set) {
                    hasChanges = true;
                    // SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed at either edge out of the image
                    // span.
                    spannable.setSpan(new ImageSpan(context, entry.getValue()),
                            matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return hasChanges;
    }

    public static Spannable getSmiledText(Context context, CharSequence text) {
        // Text without any emoticon comes back as a plain Spannable with no image spans.
        Spannable spannable = spannableFactory.newSpannable(text);
        addSmiles(context, spannable);
        return spannable;
    }

    /**
     * 评论、动态等处的文字：空文字得到空串。
     */
    public static Spannable buildSmiledText(Context context, String text) {
        // Null becomes empty text, so callers get an empty Spannable instead of passing null on.
        return getSmiledText(context, text == null ? "" : text);
    }

    public static boolean containsKey(String key) {
        // Needs the whole bracketed text, with the brackets, to match.
        return emoticons.containsKey(key);
    }
}
