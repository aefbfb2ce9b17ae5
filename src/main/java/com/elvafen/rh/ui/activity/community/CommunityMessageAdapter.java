/*
 * Binds one comment notification row from its message bean: the sender's nickname, the comment
 * text, a date-time with seconds and the sender's photo, with a default head icon as placeholder.
 */
package com.elvafen.rh.ui.activity.community;

import android.content.Context;
import android.widget.ImageView;

import com.elvafen.rh.R;
import com.elvafen.rh.bridge.SenderInfoBean;
import com.elvafen.rh.db.bean.CommunityMessageBean;
import com.elvafen.rh.module.recyclerview.model.CommonAdapter;
import com.elvafen.rh.module.recyclerview.model.ViewHolder;
import com.elvafen.rh.utils.DateUtils2;
import com.elvafen.rh.utils.ImageLoaderUtils;

import java.util.List;

/**
 * 社区动态消息Adapter
 */

public class CommunityMessageAdapter extends CommonAdapter<CommunityMessageBean> {

    public CommunityMessageAdapter(Context context, int layoutId, List<CommunityMessageBean> datas) {
        super(context, layoutId, datas);
    }

    @Override
    public void convert(ViewHolder holder, List<CommunityMessageBean> datas, int position) {
        CommunityMessageBean itemData = datas.get(position);

        // A null item or a null sender returns before any view is set, so such a row keeps
        // whatever a reused view showed before.
        if (itemData == null) {
            return;
        }

        SenderInfoBean senderInfoBean = itemData.getSender();
        if (senderInfoBean == null) {
            return;
        }

        holder.setText(R.id.tv_community_new_message_sender_name, senderInfoBean.getNickname());

        holder.setText(R.id.tv_community_new_message_content, itemData.getComment_content());

        // create_time is treated as seconds and scaled to milliseconds for DateUtils2.
        holder.setText(R.id.tv_create_time, DateUtils2.formatDateTimeWithSeconds(itemData.getCreate_time() * 1000));

        ImageLoaderUtils.displayImageWithPlaceholder(senderInfoBean.getUserPhoto(), (ImageView) holder.getView(R.id.riv_community_new_message_user_photo), R.drawable.default_headicon);
    }
}
