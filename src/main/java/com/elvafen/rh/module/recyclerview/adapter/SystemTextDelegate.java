/*
 * Picks out text messages whose message_source attribute marks them as notices and draws them as a
 * single line of text. It shows the time label by the same closeness rule the sent rows use. It
 * needs no state from other delegates: everything comes from the message list passed in.
 */
package com.elvafen.rh.module.recyclerview.adapter;

import android.view.View;
import android.widget.TextView;

import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.chatui.utils.DateUtils;
import com.elvafen.rh.R;
import com.elvafen.rh.db.bean.User;
import com.elvafen.rh.module.recyclerview.model.ViewHolder;

import java.util.Date;
import java.util.List;

/**
 * Renders notices in a conversation (a work order was processed, or a message marked as a
 * system notice) as a centred grey line instead of a chat bubble.
 */
public class SystemTextDelegate implements ItemViewDelegate<EMMessage> {

    private User user;
    private String chatId;

    public SystemTextDelegate(User user, String chatId) {
        this.user = user;
        this.chatId = chatId;
    }

    @Override
    public int getLayoutId() {
        return R.layout.row_system_text;
    }

    @Override
    public boolean isForViewType(EMMessage item, int position) {
        // Only text messages can be notices; other types are never taken here.
        if (item.getType() != EMMessage.Type.TXT) {
            return false;
        }
        // A missing attribute reads as "", which matches neither source, so ordinary text falls
        // through to other delegates.
        String source = item.getStringAttribute("message_source", "");
        return "workorder_processed".equals(source) || "system".equals(source);
    }

    @Override
    public void convert(ViewHolder holder, List<EMMessage> list, int position) {
        EMMessage message = list.get(position);
        TextView timestamp = (TextView) holder.getView(R.id.timestamp);
        TextView content = (TextView) holder.getView(R.id.tv_system_text);
        // The cast relies on isForViewType having accepted only TXT messages.
        content.setText(((TextMessageBody) message.getBody()).getMessage());

        EMMessage prev = position > 0 ? list.get(position - 1) : null;
        // The first row or a null previous message always shows the time. Otherwise the time is
        // hidden when the two messages are close enough, so a run of close notices shows one time.
        if (position == 0 || prev == null || !DateUtils.isCloseEnough(message.getMsgTime(), prev.getMsgTime())) {
            timestamp.setText(DateUtils.getTimestampString(new Date(message.getMsgTime())));
            timestamp.setVisibility(View.VISIBLE);
        } else {
            timestamp.setVisibility(View.GONE);
        }
    }
}
