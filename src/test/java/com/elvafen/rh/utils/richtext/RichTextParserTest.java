/*
 * Parses text holding a jump tag with RichTextParser and checks the result. Runs of spaces and the
 * line break each collapse to one space, the tag markup disappears, and only the tag's own text
 * carries a ClickableSpan.
 */
package com.elvafen.rh.utils.richtext;

import static org.junit.Assert.assertEquals;

import android.text.SpannableStringBuilder;
import android.text.style.ClickableSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RichTextParserTest {

    @Test
    public void jumpTagMakesItsTextClickableAndWhitespaceCollapses() {
        SpannableStringBuilder text = new RichTextParser(RuntimeEnvironment.getApplication(),
                "您的报修  已处理，\n<jump target=\"ojzh://weixiu/new\">去评价</jump> 谢谢").parse();
        assertEquals("您的报修 已处理， 去评价 谢谢", text.toString());
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(1, spans.length);
        assertEquals("去评价", text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString());
    }
}
