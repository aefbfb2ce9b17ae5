package com.elvafen.rh.module.recyclerview.adapter;

import android.view.View;
import android.widget.TextView;

import com.easemob.chat.EMMessage;
import com.easemob.chatui.utils.DateUtils;
import com.elvafen.rh.R;
import com.elvafen.rh.db.bean.User;
import com.elvafen.rh.module.recyclerview.model.ViewHolder;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.ui.view.RoundImageView;
import com.elvafen.rh.utils.ImageLoaderUtils;

import java.util.Date;
import java.util.List;

/**
 * Row delegate for received file messages, chosen when the message type is FILE and its direction
 * is RECEIVE. convert looks up the timestamp, name and avatar views into fields, then binds the
 * sender details and the timestamp. The user and chat kind come from the constructor and are the
 * same for every row.
 */
public class ReceivedFileDelegate implements ItemViewDelegate<EMMessage> {

    private User user;
    private String chatKind;

    private RoundImageView headImage;
    private TextView useridView, timestampView;

    /**
     * user may be null; bindUserInfo then falls back to a choice based on chatKind alone.
     */
    public ReceivedFileDelegate(User user, String chatKind) {
        this.user = user;
        this.chatKind = chatKind;
    }

    /**
     * The activity argument is not kept; this only forwards to the two-argument constructor.
     */
    public ReceivedFileDelegate(BaseActivity activity, User user, String chatKind) {
        this(user, chatKind);
    }

    @Override
    public boolean isForViewType(EMMessage message, int position) {
        return message.getType() == EMMessage.Type.FILE && message.direct == EMMessage.Direct.RECEIVE;
    }

    @Override
    public int getLayoutId() {
        return R.layout.row_received_file;
    }

    @Override
    public void convert(ViewHolder holder, List<EMMessage> list, int position) {
        // The views are held in fields shared by all rows and are replaced on each call, so the
        // bind helpers always work on the row being bound.
        timestampView = (TextView) holder.getView(R.id.timestamp);
        useridView = (TextView) holder.getView(R.id.tv_userid);
        headImage = (RoundImageView) holder.getView(R.id.iv_userhead);

        bindUserInfo();
        bindTimestamp(list, position);
    }

    /**
     * A found user shows the user's photo with a placeholder and nickname. Otherwise a fixed
     * avatar and name string are set depending on chatKind.
     */
    private void bindUserInfo() {
        // show the user's profile image and nickname when a user is known
        if (user != null && !"".equals(chatKind)) {
            ImageLoaderUtils.displayImageWithPlaceholder(user.getUserPhoto(), headImage, R.drawable.icon_morentouxiang_40pt);
            useridView.setText(user.getNickname());
        } else if ("".equals(chatKind)) {
            headImage.setImageResource(R.drawable.personal_house_keeper);
            useridView.setText(R.string.private_house_keeper_nick);
        } else if ("".equals(chatKind)) {
            headImage.setImageResource(R.drawable.ic_area_notice_normal);
            useridView.setVisibility(View.GONE);
        }
    }


    /**
     * Position 0 always shows the time. For example, at position 5 the time is shown unless
     * message 4 exists and isCloseEnough accepts the gap between them.
     */
    private void bindTimestamp(List<EMMessage> messages, int position) {
        EMMessage message = messages.get(position);
        if (position == 0) {
            timestampView.setText(DateUtils.getTimestampString(new Date(message.getMsgTime())));
            timestampView.setVisibility(View.VISIBLE);
        } else {
            // 前后两条消息时间不够接近时才显示时间戳
            EMMessage prevMessage = messages.get(position - 1);
            if (prevMessage == null || !DateUtils.isCloseEnough(message.getMsgTime(), prevMessage.getMsgTime())) {
                timestampView.setText(DateUtils.getTimestampString(new Date(message.getMsgTime())));
                timestampView.setVisibility(View.VISIBLE);
            } else {
                timestampView.setVisibility(View.GONE);
            }
        }
    }
}
