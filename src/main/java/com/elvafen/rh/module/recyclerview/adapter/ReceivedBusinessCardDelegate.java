/*
 * Binds a chat row whose message carries an employee business card, stored as JSON in a message
 * attribute. isForViewType checks only the message_source attribute, so messages of any type or
 * direction can match. convert looks up the row's views into fields and then binds the card, the
 * sender's avatar and name, and the timestamp. The card JSON is parsed with Gson into
 * BusinessCardBean, which fills in the name, gender icon, job title and star rating. Tapping call
 * shows a confirm dialog that places the call, and tapping the card opens the employee detail
 * screen.
 */
package com.elvafen.rh.module.recyclerview.adapter;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.res.ResourcesCompat;
import android.view.View;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.EMMessage;
import com.easemob.chatui.utils.DateUtils;
import com.google.gson.Gson;
import com.elvafen.rh.R;
import com.elvafen.rh.bridge.BusinessCardBean;
import com.elvafen.rh.db.bean.User;
import com.elvafen.rh.module.recyclerview.model.ViewHolder;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.ui.activity.property.EmployeeInfoDetailActivity;
import com.elvafen.rh.ui.view.RoundImageView;
import com.elvafen.rh.ui.view.dialog.ISimpleDialogListener;
import com.elvafen.rh.ui.view.dialog.SimpleDialogFragment;
import com.elvafen.rh.utils.ImageLoaderUtils;

import java.util.Date;
import java.util.List;

/**
 * 接收 business card 消息
 */
public class ReceivedBusinessCardDelegate implements ItemViewDelegate<EMMessage> {

    /**
     * One instance serves every matching row, so the view fields below are overwritten on each
     * convert call. The click listeners capture a local card, so each row keeps its own data.
     */
    private BaseActivity activity;
    private User user;
    private String chatKind;
    private RoundImageView headImage;
    private TextView nameView, postView;
    private RatingBar ratingBar;
    private TextView scoreView, callView;

    private EMMessage message;


    private RelativeLayout cardLayout;

    /**
     * user identity
     */
    private TextView useridView;
    /**
     * user profile head
     */
    private RoundImageView userHeadView;

    private TextView timestampView;

    public ReceivedBusinessCardDelegate(BaseActivity activity, User user, String chatKind) {
        this.activity = activity;
        this.user = user;
        this.chatKind = chatKind;
    }

    @Override
    public boolean isForViewType(EMMessage message, int position) {
        return message.getStringAttribute("message_source", "").equals("employee_card");
    }

    @Override
    public int getLayoutId() {
        return R.layout.row_received_business_card;
    }


    @Override
    public void convert(ViewHolder holder, List<EMMessage> list, int pos) {
        // The message is stored in a field because bindBusinessCard reads it instead of taking a
        // parameter.
        message = list.get(pos);
        headImage = (RoundImageView) holder.getView(R.id.iv_head_image);
        nameView = (TextView) holder.getView(R.id.name);
        postView = (TextView) holder.getView(R.id.post);
        ratingBar = (RatingBar) holder.getView(R.id.ratingBar);
        scoreView = (TextView) holder.getView(R.id.scord);
        callView = (TextView) holder.getView(R.id.call);
        cardLayout = (RelativeLayout) holder.getView(R.id.business_card_layout);
        timestampView = (TextView) holder.getView(R.id.timestamp);
        useridView = (TextView) holder.getView(R.id.tv_userid);
        userHeadView = (RoundImageView) holder.getView(R.id.iv_userhead);

        // bind view handler
        bindBusinessCard();
        bindUserInfo();
        bindTimestamp(list, pos);
    }

    /**
     *  bind the business card
     */
    private void bindBusinessCard() {
        // The card is stored as JSON in the message_body attribute and decoded into
        // BusinessCardBean.
        String extra = message.getStringAttribute("message_body", "");
        Gson gson = new Gson();
        final BusinessCardBean card = gson.fromJson(extra, BusinessCardBean.class);

        // load head logo
        ImageLoaderUtils.displayImageWithDefault(card.getIDPhoto(), headImage);

        // name and gender
        nameView.setText(card.getTruename());
        // The icon defaults to female and changes to male only when the compared sex value
        // matches.
        int iconRes = R.drawable.sex_female;
        if ("".equals(card.getSex())) { // male
            iconRes = R.drawable.sex_male;
        }
        Drawable drawable = ResourcesCompat.getDrawable(activity.getResources(), iconRes, null);
        if (drawable != null) {
            // Bounds must be set by hand because setCompoundDrawables, unlike the
            // WithIntrinsicBounds variant, draws nothing without them.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        }
        nameView.setCompoundDrawables(null, null, drawable, null);

        // post
        postView.setText(card.getRolename());

        // ratingBar
        float star = card.getStarlevel() == null ? 0f : card.getStarlevel();
        ratingBar.setRating(roundStarRating(star));
        // Shows the score truncated to one decimal, for example 4.37 becomes floor(43.7)/10, which
        // displays as "4.3".
        scoreView.setText(String.valueOf(Math.floor(star * 10) / 10));


        // 拨打电话
        callView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCallDialog(card);
            }
        });

        // 点击查看详情
        cardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openEmployeeDetail(card);
            }
        });
    }

    /**
     * The title includes the card's mobile number. Only the positive button acts; it starts
     * ACTION_CALL, which dials without further prompting and needs the CALL_PHONE permission.
     */
    private void showCallDialog(final BusinessCardBean card) {
        SimpleDialogFragment.Builder builder = SimpleDialogFragment
                .builder(activity, activity.getSupportFragmentManager())
                .setTitle(activity.getString(R.string.call, card.getUserMobile()))
                .setHideCloseButton(true);
        SimpleDialogFragment fragment = (SimpleDialogFragment) builder.setPositiveButtonRes(R.string.ok)
                .setNegativeButtonRes(R.string.wrong_click)
                .show();
        fragment.setListener(new ISimpleDialogListener() {
            @Override
            public void onPositiveClick(int requestCode) {
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("" + card.getUserMobile()));
                activity.startActivity(intent);
            }

            @Override
            public void onNegativeClick(int requestCode) {
            }

        });
    }

    /**
     * Does nothing when the card has no uid; otherwise passes the uid as a string extra to the
     * detail activity.
     */
    private void openEmployeeDetail(BusinessCardBean card) {
        Long uid = card.getUid();
        if (uid == null) {
            return;
        }
        Intent intent = new Intent(activity, EmployeeInfoDetailActivity.class);
        intent.putExtra("", uid.toString());
        activity.startActivity(intent);
    }

    /**
     * The first row always shows its time. A later row shows it only when the previous message is
     * null or DateUtils.isCloseEnough says the two times are far apart.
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

    /**
     * Chooses the avatar and name from whether a user was found and from chatKind; the
     * announcement kind shows a fixed icon and hides the name.
     */
    private void bindUserInfo() {
        // show the user's profile image and nickname when a user is known
        if (user != null && !"".equals(chatKind)) {
            ImageLoaderUtils.displayImageWithPlaceholder(user.getUserPhoto(), userHeadView, R.drawable.icon_morentouxiang_40pt);
            useridView.setText(user.getNickname());
        } else if ("".equals(chatKind)) {
            userHeadView.setImageResource(R.drawable.personal_house_keeper);
            useridView.setText(R.string.private_house_keeper);
        } else if ("ojzh-gonggao".equals(chatKind)) { // 公告
            userHeadView.setImageResource(R.drawable.ic_area_notice_normal);
            useridView.setVisibility(View.GONE);
        }
    }

    /**
     * The int cast and division by 10 truncate to whole stars, and a half star is added only at or
     * above .5. For example, 4.37 gives 4.0 and 4.6 gives 4.5.
     */
    private float roundStarRating(float star) {
        double cStar = (float) ((int) Math.floor(star * 10) / 10);
        return (float) (star < Double.valueOf(cStar + .5) ? cStar : cStar + .5);
    }
}
