/*
 * Matches outgoing VIDEO messages to the row_sent_video layout, while ReceivedVideoItemDelegate
 * takes incoming ones; convert writes nothing into the row, and the constructor does not keep its
 * activity.
 */
package com.elvafen.rh.module.recyclerview.adapter;

import com.easemob.chat.EMMessage;
import com.elvafen.rh.R;
import com.elvafen.rh.module.recyclerview.model.ViewHolder;
import com.elvafen.rh.ui.activity.BaseActivity;

import java.util.List;

public class SentVideoItemDelegate implements ItemViewDelegate<EMMessage> {
    public SentVideoItemDelegate(BaseActivity activity) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.row_sent_video;
    }

    @Override
    public boolean isForViewType(EMMessage item, int position) {
        // Both the VIDEO type and the SEND direction are required, so received videos fall to
        // ReceivedVideoItemDelegate.
        return item.getType() == EMMessage.Type.VIDEO && item.direct == EMMessage.Direct.SEND;
    }

    @Override
    public void convert(ViewHolder viewHolder, List<EMMessage> list, int position) {

    }
}
