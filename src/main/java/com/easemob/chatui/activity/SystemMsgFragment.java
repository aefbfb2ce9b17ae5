/*
 * Builds a read-only list from the messages of two fixed system accounts, merged and sorted newest
 * first. Each row shows a timestamp line followed by the message digest. Creating the view marks
 * both conversations read. The list is built once in onCreateView and does not update while it is
 * shown.
 */
package com.easemob.chatui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chatui.utils.CommonUtils;
import com.easemob.chatui.utils.DateUtils;
import com.elvafen.rh.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * 消息页的“系统通知”：小区公告与早报两个系统账号发来的消息，新的在前；没有消息时显示空提示。
 */
public class SystemMsgFragment extends Fragment {

    /**
     * Conversation ids whose messages are merged; adding an account here adds its messages to the
     * list.
     */
    private static final String[] SYSTEM_ACCOUNTS = {"ojzh-gonggao", "ojzh-zaobao"};

    public static SystemMsgFragment newInstance() {
        return new SystemMsgFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_system_msg, container, false);
        ListView listView = (ListView) view.findViewById(R.id.list);
        listView.setEmptyView(view.findViewById(R.id.tv_empty));

        List<EMMessage> messages = new ArrayList<EMMessage>();
        for (String account : SYSTEM_ACCOUNTS) {
            EMConversation conversation = EMChatManager.getInstance().getConversation(account);
            messages.addAll(conversation.getAllMessages());
            // Marked read as soon as the view is built, whether or not the user scrolls to them.
            conversation.markAllMessagesAsRead();
        }
        Collections.sort(messages, new Comparator<EMMessage>() {
            @Override
            public int compare(EMMessage m1, EMMessage m2) {
                // The arguments are compared in reverse to get descending time, e.g. times 100 and
                // 200 put 200 first. Long.compareTo avoids the overflow that subtracting times
                // could cause.
                return Long.valueOf(m2.getMsgTime()).compareTo(m1.getMsgTime());
            }
        });
        List<String> rows = new ArrayList<String>();
        for (EMMessage message : messages) {
            // The row text is the formatted time, a newline, then the digest; tv_content in the
            // item layout shows both lines.
            rows.add(DateUtils.getTimestampString(new Date(message.getMsgTime())) + "\n"
                    + CommonUtils.getMessageDigest(message, getContext()));
        }
        listView.setAdapter(new ArrayAdapter<String>(getContext(), R.layout.listitem_system_msg, R.id.tv_content, rows));
        return view;
    }
}
