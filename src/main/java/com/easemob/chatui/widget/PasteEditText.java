/*
 * Replaces the paste menu action so that the clipboard's first item goes in as plain text over the
 * current selection. All other menu actions, and an empty or missing clipboard, go to EditText's
 * own handling.
 */
package com.easemob.chatui.widget;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 聊天、评论的输入框：粘贴时只粘入纯文字（不带格式），表情文字照常显示。
 */
public class PasteEditText extends EditText {

    public PasteEditText(Context context) {
        super(context);
    }

    public PasteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PasteEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        if (id == android.R.id.paste) {
            ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = clipboard == null ? null : clipboard.getPrimaryClip();
            if (clip != null && clip.getItemCount() > 0) {
                CharSequence text = clip.getItemAt(0).coerceToText(getContext());
                // Selection ends are -1 when there is no cursor, so they are clamped to 0. Min and
                // max then order them, because a selection made backwards has its start after its
                // end.
                int start = Math.max(getSelectionStart(), 0);
                int end = Math.max(getSelectionEnd(), 0);
                getEditableText().replace(Math.min(start, end), Math.max(start, end), text.toString());
                return true;
            }
        }
        return super.onTextContextMenuItem(id);
    }
}
