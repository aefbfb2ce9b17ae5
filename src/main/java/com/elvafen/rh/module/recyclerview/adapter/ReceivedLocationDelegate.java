package com.elvafen.rh.module.recyclerview.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.easemob.chat.EMMessage;
import com.easemob.chat.LocationMessageBody;
import com.easemob.chatui.activity.ContextMenu;
import com.easemob.chatui.utils.DateUtils;
import com.easemob.util.LatLng;
import com.elvafen.rh.R;
import com.elvafen.rh.db.bean.User;
import com.elvafen.rh.module.recyclerview.model.ViewHolder;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.ui.activity.user.MapActivity;
import com.elvafen.rh.ui.view.RoundImageView;
import com.elvafen.rh.utils.ImageLoaderUtils;

import java.util.Date;
import java.util.List;

/**
 * Binds received location messages, chosen when the type is LOCATION and the direction is RECEIVE.
 * convert stores the message and looks up the views into fields, then binds the timestamp, the
 * sender details and the address text. Tapping the address opens MapActivity at the sent
 * coordinates. A long press starts the chat context menu for a result, sending along the row
 * position and the message type.
 */
public class ReceivedLocationDelegate implements ItemViewDelegate<EMMessage> {

    private BaseActivity activity;
    private User user;
    private String chatKind;
    /**
     * Stored by convert and read by bindLocation, so the message must be set before bindLocation
     * runs.
     */
    private EMMessage message;

    private TextView timestampView;
    private TextView useridView;
    private RoundImageView headImage;
    private TextView locationView;

    public ReceivedLocationDelegate(BaseActivity activity, User user, String chatKind) {
        this.activity = activity;
        this.user = user;
        this.chatKind = chatKind;
    }

    @Override
    public boolean isForViewType(EMMessage message, int position) {
        return message.getType() == EMMessage.Type.LOCATION && message.direct == EMMessage.Direct.RECEIVE;
    }

    @Override
    public int getLayoutId() {
        return R.layout.row_received_location;
    }

    @Override
    public void convert(ViewHolder holder, List<EMMessage> list, int position) {
        message = list.get(position);
        timestampView = (TextView) holder.getView(R.id.timestamp);
        useridView = (TextView) holder.getView(R.id.tv_userid);
        headImage = (RoundImageView) holder.getView(R.id.iv_userhead);
        locationView = (TextView) holder.getView(R.id.tv_location);

        bindTimestamp(list, position);
        bindUserInfo();
        bindLocation(position);
    }

    private void bindLocation(final int position) {
        // The cast relies on isForViewType having accepted only LOCATION messages.
        final LocationMessageBody locBody = (LocationMessageBody) message.getBody();
        locationView.setText(locBody.getAddress());
        // The coordinates are copied into a local LatLng when the row is bound, so the click
        // listener uses this row's values even after the fields are reused.
        final LatLng location = new LatLng(locBody.getLatitude(), locBody.getLongitude());
        locationView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, MapActivity.class);
                // view_mode 0 together with the coordinates and address extras is what MapActivity
                // gets to show this location.
                intent.putExtra("view_mode", 0);
                intent.putExtra("extra_latitude", location.latitude);
                intent.putExtra("extra_longitude", location.longitude);
                intent.putExtra("extra_address", locBody.getAddress());
                activity.startActivity(intent);
            }
        });
        locationView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Passes the position captured at bind time and the LOCATION type ordinal; the
                // context menu's result returns to the activity under request code 3.
                activity.startActivityForResult(
                        (new Intent(activity, ContextMenu.class)).putExtra(
                                "position", position).putExtra("type", EMMessage.Type.LOCATION.ordinal()),
                        3);
                // Returning true consumes the long press, so no normal click follows it.
                return true;
            }
        });
    }

    /**
     * A found user shows the user's photo and nickname. With no user, chatKind picks a fixed
     * avatar and name, and for announcements the name view is hidden.
     */
    private void bindUserInfo() {
        // show the user's profile image and nickname when a user is known
        if (user != null && !"".equals(chatKind)) {
            ImageLoaderUtils.displayImageWithPlaceholder(user.getUserPhoto(), headImage, R.drawable.icon_morentouxiang_40pt);
            useridView.setText(user.getNickname());
        } else if ("".equals(chatKind)) {
            headImage.setImageResource(R.drawable.personal_house_keeper);
            useridView.setText(R.string.private_house_keeper_nick);
        } else if ("ojzh-gonggao".equals(chatKind)) { // 公告
            headImage.setImageResource(R.drawable.ic_area_notice_normal);
            useridView.setVisibility(View.GONE);
        }
    }


    /**
     * The first message always shows its time. Later ones show it when the previous entry is null
     * or when isCloseEnough says the two times are too far apart.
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
