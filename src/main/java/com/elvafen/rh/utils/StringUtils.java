/*
 * Static string helpers for the app: reading a resource string through the application instance,
 * judging the first word of a share title, removing surrogate characters, masking an id, removing
 * whitespace, checking an 11-digit mobile number and removing regex matches.
 */
package com.elvafen.rh.utils;

import android.text.TextUtils;

import com.elvafen.rh.ZJHApplication;

import java.util.regex.Pattern;

public class StringUtils {
    /**
     * 获取string内容
     * @param stringId id
     */
    public static String getResString(int stringId) {
        return ZJHApplication.getInstance().getString(stringId);
    }

    /**
     * 判断分享title开头的单词是否为符合要求的字符
     * 开头单词全由字母、"_"或"."组成，或以"<"、"{"开头时返回false，否则返回true
     * @param title    分享title文本
     */
    public static boolean  isSymbolic(String title) {
        // Null or empty titles give false.
        if(TextUtils.isEmpty(title)) return false;

        //开头单词属于字母或者".<{"符号的过滤
        String[] array = title.split(" ");
        if(array.length > 0) {
            String beginArry = array[0];
            // For example, Hello world gives false because Hello is all letters, and a title
            // starting with a non-Latin word gives true.
            return (!beginArry.matches("^[A-Za-z_.]+$"))
                    && !beginArry.startsWith("<") && !beginArry.startsWith("{");
        }

        return true;
    }

    /**
     *  去除字符串里面的emoji表情等代理对字符
     * @param oldText   原始str
     * @return  过滤后的str
     */
    public static String removeEmoji(String oldText){
        if(!TextUtils.isEmpty(oldText) ){
            oldText = oldText.trim();
            // The text is trimmed first, then characters in the surrogate ranges, such as most
            // emoji, are removed.
            return oldText.replaceAll("[\\ud800\\udc00-\\udbff\\udfff\\ud800-\\udfff]", "");
        }else{
            return oldText;
        }

    }

    /**
     * 保留首字符，其余用**代替
     */
    public static String maskFirstChar(String userId) {
        if(TextUtils.isEmpty(userId)) {
            return "**";
        } else if(userId.length() > 0){
            // Keeps only the first character: abc becomes a**.
            return userId.substring(0,1) + "**";
        } else {
            return "**";
        }
    }

    public static String removeWhitespace(String content) {
        return TextUtils.isEmpty(content) ? "" : Pattern.compile("\\s*|\t|\r|\n").matcher(content).replaceAll("");
    }

    public static boolean isPhoneNumber(String phone) {
        // Matches 11 digits starting with 1 and a second digit from 3 to 9, for example
        // 13800000000.
        Pattern p = Pattern.compile("^[1][3-9][0-9]{9}$");
        return p.matcher(phone).matches();
    }

    /**
     * 根据正则表达式移除字符串中的指定内容。
     *
     * @param pattern 正则表达式字符串。
     * @param inputStr 要处理的目标字符串。
     * @return 返回处理后的字符串。
     */
    public static String removePattern(String pattern, String inputStr) {
        // Matching ignores case, and every match is removed.
        return Pattern.compile(pattern, Pattern.CASE_INSENSITIVE).matcher(inputStr).replaceAll("");
    }
}
