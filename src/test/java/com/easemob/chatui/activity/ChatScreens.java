package com.easemob.chatui.activity;

import android.view.View;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.elvafen.rh.ui.activity.property.HomeScreens;

import stubserver.StubServer;

/** What the chat screen tests share: user 10001 of village 1, logged in to the app and to the chat SDK. */
final class ChatScreens {

    private ChatScreens() {
    }

    static HomeScreens logIn(StubServer server) {
        HomeScreens home = new HomeScreens(server);
        home.chooseVillageOne();
        EMChatManager.getInstance().login("10001", "chat10001", null);
        home.flow.settle();
        return home;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
