/*
 * Chat row delegate whose isForViewType accepts no message and whose layout id is the
 * received-picture row.
 */
package com.elvafen.rh.module.recyclerview.adapter;

import com.easemob.chat.EMMessage;
import com.elvafen.rh.R;
import com.elvafen.rh.module.recyclerview.model.ViewHolder;

import java.util.List;

public class ReceivedPictureDelegate implements ItemViewDelegate<EMMessage> {

    @Override
    public boolean isForViewType(EMMessage item, int position) {
        // Returns false for every item, whatever its type, direction or position.
        return false;
    }

    @Override
    public void convert(ViewHolder viewHolder, List<EMMessage> datas, int position) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.row_received_picture;
    }
}
