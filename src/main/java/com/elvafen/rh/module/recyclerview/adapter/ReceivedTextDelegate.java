/*
 * Renders received text chat messages and, when a message carries an enquiry control payload in
 * its weichat attribute, turns the row into a rating prompt. convert stores the message and the
 * row's views in fields, then bindHeader, bindContent and updateTimestamp fill them. bindContent
 * ends with bindEnquiryHint, which may replace the text just set and open an EnquiryDialog. Invite
 * IDs already rated or dismissed are kept in two lists, loaded lazily from SPUtils and written
 * back as comma-joined strings, so the dialog opens automatically only for IDs in neither list.
 * Submitting the dialog builds a rating message and sends it back to receiverId.
 */
package com.elvafen.rh.module.recyclerview.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.chatui.activity.ChatActivity;
import com.easemob.chatui.activity.ContextMenu;
import com.easemob.chatui.utils.DateUtils;
import com.easemob.chatui.utils.SmileUtils;
import com.google.gson.Gson;
import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.bridge.EnquiryEntity;
import com.elvafen.rh.bridge.LoginJsonBean;
import com.elvafen.rh.db.bean.User;
import com.elvafen.rh.http.UrlBuilder;
import com.elvafen.rh.module.easemob.ChatMessageAdapter;
import com.elvafen.rh.module.recyclerview.model.ViewHolder;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.ui.activity.MainActivity;
import com.elvafen.rh.ui.activity.webview.WebBrowserActivity;
import com.elvafen.rh.ui.view.RoundImageView;
import com.elvafen.rh.ui.view.dialog.EnquiryDialog;
import com.elvafen.rh.utils.ImageLoaderUtils;
import com.elvafen.rh.utils.SPUtils;
import com.elvafen.rh.utils.richtext.RichTextParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ReceivedTextDelegate implements ItemViewDelegate<EMMessage> {
    /**
     * These view fields hold the row bound most recently; convert reassigns them on every call
     * before any bind method reads them.
     */
    private TextView timestampView;
    private TextView nameView;
    private RoundImageView avatarView;
    private TextView contentView;
    private EnquiryDialog enquiryDialog;
    /**
     * Enquiry last handed to the dialog; the cancel handler records its invite ID, so it is set
     * before the dialog is shown.
     */
    private EnquiryEntity shownEnquiry;

    /**
     * When null, a submitted rating goes through chatHost; otherwise it goes through the
     * ChatActivity skill-group path and then this callback.
     */
    private ChatRowCallback skillListener;
    /**
     * Message of the row being bound; set at the start of convert and read by bindContent and
     * bindEnquiryHint.
     */
    private EMMessage message;
    private BaseActivity activity;
    private User user;
    /**
     * Conversation ID: it picks the header in bindHeader and is the recipient of rating messages.
     */
    private String receiverId;
    /**
     * May be null; it decides whether the long-press menu starts from its fragment with request
     * code 4 or from the activity with code 3.
     */
    private ChatMessageAdapter chatHost;

    // 已提交评价 / 已取消评价的邀请ID列表
    private List<String> inviteIds;
    /**
     * Like inviteIds, this stays null until isCancelled or rememberCancelled first runs; its
     * stored copy lives under the key cancel_enquiry_invite_id.
     */
    private List<String> cancelIds;

    /**
     * Stores the collaborators without checks; user, skillListener and chatHost are tested for
     * null at some of their uses.
     */
    public ReceivedTextDelegate(BaseActivity activity,
                                User user,
                                String receiverId,
                                ChatRowCallback skillListener,
                                ChatMessageAdapter chatHost) {
        this.activity = activity;
        this.user = user;
        this.receiverId = receiverId;
        this.skillListener = skillListener;
        this.chatHost = chatHost;
    }

    @Override
    public boolean isForViewType(EMMessage item, int position) {
        // A missing message_source attribute defaults to the empty string and so passes: a
        // received TXT message with no such attribute is accepted, while one whose source is
        // employee_card is not.
        return
                item.getType() == EMMessage.Type.TXT
                && item.direct == EMMessage.Direct.RECEIVE
                && !item.getStringAttribute("message_source", "").equals("employee_card");
    }

    @Override
    public void convert(ViewHolder viewHolder, List<EMMessage> mDatas, int position) {
        message = mDatas.get(position);
        timestampView = viewHolder.getView(R.id.timestamp);
        nameView = viewHolder.getView(R.id.tv_userid);
        avatarView = viewHolder.getView(R.id.iv_userhead);
        contentView = viewHolder.getView(R.id.tv_chatcontent);
        // Resets the avatar to the launcher icon first, because bindHeader leaves it untouched
        // when none of its branches matches.
        viewHolder.setImageResource(R.id.iv_userhead, R.drawable.ic_launcher);

        // These calls come after the field assignments above because bindContent and
        // bindEnquiryHint work on message and contentView.
        bindHeader();
        bindContent(position);
        updateTimestamp(mDatas, position);
    }

    /**
     * Branches are checked in order. With a non-null user, every receiverId except ojzh-guanjia1
     * gets the user's photo and nickname. ojzh-guanjia1 always gets the house-keeper avatar and
     * name. ojzh-gonggao is reached only when user is null, and there it hides the name. For
     * example, a null user with any other receiverId changes nothing here.
     */
    private void bindHeader() {
        if(user != null && !"ojzh-guanjia1".equals(receiverId)) {
            ImageLoaderUtils.displayImageWithPlaceholder(user.getUserPhoto(), avatarView, R.drawable.icon_morentouxiang_40pt);
            nameView.setText(user.getNickname());
            return;
        }
        if("ojzh-guanjia1".equals(receiverId)) {
            avatarView.setImageResource(R.drawable.personal_house_keeper);
            nameView.setText(R.string.private_house_keeper_nick);
            return;
        }
        if("ojzh-gonggao".equals(receiverId)) {
            avatarView.setImageResource(R.drawable.ic_area_notice_normal);
            nameView.setVisibility(View.GONE);
        }
    }

    private void updateTimestamp(List<EMMessage> datas, int position) {
        EMMessage message = datas.get(position);
        // The first row has no predecessor, so its time is always shown.
        if (position == 0) {
            timestampView.setText(DateUtils.getTimestampString(new Date(message.getMsgTime())));
            timestampView.setVisibility(View.VISIBLE);
        } else {
            // 两条消息时间离得如果稍长，显示时间
            EMMessage prevMessage = datas.get(position - 1);
            // A null predecessor is treated like a distant one and also shows the time.
            if (prevMessage == null || !DateUtils.isCloseEnough(message.getMsgTime(), prevMessage.getMsgTime())) {
                timestampView.setText(DateUtils.getTimestampString(new Date(message.getMsgTime())));
                timestampView.setVisibility(View.VISIBLE);
            } else {
                timestampView.setVisibility(View.GONE);
            }

        }
    }

    private void bindContent(final int position){
        // The text is the HTML body reduced to plain characters by fromHtml(...).toString(),
        // followed by the xml string from message_body. For example, a body of <b>Hi</b> with xml
        // <a/> gives Hi<a/> to RichTextParser, and its result then gets smiley spans.
        String xmlMsgBody = getXmlBody(message);
        Spanned fromHtml = Html.fromHtml(((TextMessageBody) message.getBody()).getMessage());
        Spannable span = SmileUtils.getSmiledText(activity, new RichTextParser(activity, fromHtml.toString() + xmlMsgBody).parse());

        contentView.setText(span, TextView.BufferType.SPANNABLE);
        contentView.setClickable(true);
        // LinkMovementMethod makes clickable spans in the parsed text respond to taps.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());

        // Long press opens ContextMenu with the row position and the TXT type ordinal; returning
        // true consumes the press so no plain click follows.
        contentView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (chatHost != null) {
                    chatHost.getFragment().startActivityForResult(
                            (new Intent(activity, ContextMenu.class)).putExtra("position", position)
                                    .putExtra("type", EMMessage.Type.TXT.ordinal()), 4);
                } else {
                    activity.startActivityForResult((new Intent(activity, ContextMenu.class))
                            .putExtra("position", position).putExtra("type", EMMessage.Type.TXT.ordinal()),
                            3);
                }

                return true;
            }
        });

        // Runs last because, for enquiry messages, it may overwrite the text set above.
        bindEnquiryHint(span);
    }

    private void bindEnquiryHint(Spannable span) {
        // Non-enquiry messages keep the text from bindContent.
        if (!isEnquiryMessage(message)) {
            return;
        }

        final EnquiryEntity entity = parseEnquiry(message);
        // A payload that cannot be read yields null and leaves the original text.
        if(entity == null) return;

        // An empty summary means the row shows the note with a jump link, and the dialog may open.
        if(TextUtils.isEmpty(entity.getSummary())) {
            // This local String shadows the message field until the branch ends.
            String message = activity.getString(R.string.service_enquiry_note);
            message += " <jump target=\"ojzh://showEnquiryDialog\">" + "查看详情>>" + "</jump>";

            // The entity and this delegate are passed to RichTextParser under these keys, together
            // with the jump target in the text.
            HashMap<String, Object> args = new HashMap<>();
            args.put("EnquiryEntity", entity);
            args.put("TextReceiverMessageType", this);
            RichTextParser parser = new RichTextParser(activity, message, args);

            contentView.setText(parser.parse(), TextView.BufferType.SPANNABLE);

            // Already rated or dismissed invites keep the link but do not open the dialog again.
            // isInvited is checked first, so isCancelled loads its list only when the invite is
            // not rated.
            if(isInvited(entity) || isCancelled(entity)) {
                return;
            }

            // 主界面当前页序号为2时才显示评价对话框
            if(activity instanceof MainActivity
                    && ((MainActivity) activity).getCurrentPage() == 2){
                showEnquiryDialog(entity);
            }
        } else if(!TextUtils.isEmpty(entity.getDetail())){
            // With a summary set, the detail is appended after "! ". Concatenating the Spannable
            // yields a plain String, so the spans of the earlier text are not carried over.
            contentView.setText(span + "! " + entity.getDetail(), TextView.BufferType.SPANNABLE);
        }
    }

    /**
     * 判断该评价邀请是否已提交过评价
     * @param enquiry 评价邀请
     * @return 已提交
     */
    public boolean isInvited(EnquiryEntity enquiry) {
        // The list is loaded once from SPUtils and split on commas. For example, a stored value of
        // 12,34 gives [12, 34], and invite ID 34 then matches through its decimal string.
        if(inviteIds == null) {
            inviteIds = new ArrayList<>();
            String ids = SPUtils.getInstance().getString("enquiry_invite_id", "");
            if(!TextUtils.isEmpty(ids)) {
                String[] invites = ids.split(",");
                inviteIds.addAll(Arrays.asList(invites));
            }
        }
        String enquiryId = Integer.toString(enquiry.getInviteId());

        return inviteIds != null && inviteIds.contains(enquiryId);
    }

    private boolean isCancelled(EnquiryEntity enquiry) {
        // Same lazy load as isInvited, but from cancel_enquiry_invite_id.
        if(cancelIds == null) {
            cancelIds = new ArrayList<>();
            String ids = SPUtils.getInstance().getString("cancel_enquiry_invite_id", "");
            if(!TextUtils.isEmpty(ids)) {
                String[] ids2 = ids.split(",");
                cancelIds.addAll(Arrays.asList(ids2));
            }
        }
        String enquiryId = Integer.toString(enquiry.getInviteId());

        return cancelIds != null && cancelIds.contains(enquiryId);
    }

    /**
     * Appends the invite ID only when it is absent, then rewrites the whole stored value by
     * joining the list with commas, e.g. [12, 34] becomes 12,34. If the list was never loaded it
     * starts empty, so the written value holds only the IDs added since.
     */
    private void rememberCancelled(EnquiryEntity enquiry) {
        String enquiryId = Integer.toString(enquiry.getInviteId());
        if(cancelIds == null) {
            cancelIds = new ArrayList<>();
        }
        if(!cancelIds.contains(enquiryId)) {
            cancelIds.add(enquiryId);
            StringBuilder builder = new StringBuilder();
            builder.append(cancelIds.get(0));
            for(int i = 1; i < cancelIds.size(); i++) {
                builder.append(",");
                builder.append(cancelIds.get(i));
            }
            SPUtils.getInstance().putString("cancel_enquiry_invite_id", builder.toString());
        }
    }

    /**
     * Returns the xml field of the JSON in message_body, e.g. {"xml":"<a/>"} gives <a/>. A missing
     * attribute, a missing key or unparsable JSON all give the empty string.
     */
    private String getXmlBody(EMMessage message) {
        // xml文本藏在message_body中
        String body = message.getStringAttribute("message_body", "");
        if(!TextUtils.isEmpty(body)) {
            try {
                JSONObject json = new JSONObject(body);
                if(json.has("xml")) {
                    return json.optString("xml", "");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    public void showEnquiryDialog(final EnquiryEntity enquiry) {
        // The dialog and its listeners are created once. Its cancel handler records the enquiry
        // most recently shown, which later calls update along with the dialog's enquiry.
        if(enquiryDialog == null) {
            // The enquiry parameter of onSubmit is the one the dialog passes back, not the
            // argument of this call.
            enquiryDialog = new EnquiryDialog(activity, new EnquiryDialog.OnEnquirySubmitListener() {
                @Override
                public void onSubmit(int level, String evaluation, EnquiryEntity enquiry) {
                    try {
                        // Recorded first, so the invite counts as rated even if building or
                        // sending below throws.
                        rememberInvited(enquiry);
                        EMMessage message = buildEvaluationMessage(level, evaluation, enquiry);
                        // With no skill listener, the message is added to chatHost's list, sent,
                        // and the list refreshed. Otherwise activity must be a ChatActivity for
                        // the cast, and the skill listener is told after sending.
                        if(skillListener == null) {
                            chatHost.appendMessage(message);
                            // Sent without a callback, so no success or error is reported here.
                            EMChatManager.getInstance().sendMessage(message, null);
                            chatHost.refreshAndScroll();
                        } else {
                            ((ChatActivity)activity).pointToSkillGroup(message);
                            EMChatManager.getInstance().sendMessage(message, null);

                            skillListener.onSkillSelected();
                        }
                        activity.setResult(Activity.RESULT_OK);

                        // Ratings of 4 or 5 open the web page; the user ID is added only when
                        // login info exists.
                        if (level >= 4) {
                            Intent intent = new Intent(activity, WebBrowserActivity.class);
                            Map<String, Object> params = new HashMap<>();
                            LoginJsonBean loginInfo = ZJHApplication.getInstance().getLoginInfo();
                            if(loginInfo != null) {
                                params.put("userID", loginInfo.getUserID());
                            }
                            intent.putExtra("extra_url", UrlBuilder.build("https://h5.app.example/share", params));
                            activity.startActivity(intent);
                        }

                    } catch (Exception e) {
                        // Any failure is printed, and the submit steps after the failing one are
                        // skipped.
                        e.printStackTrace();
                    }
                }
            }, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    rememberCancelled(shownEnquiry);
                }
            });
        }

        // A call while the dialog is showing changes nothing, so shownEnquiry stays paired with
        // the visible enquiry.
        if(!enquiryDialog.isShowing()) {
            shownEnquiry = enquiry;
            enquiryDialog.setEnquiry(enquiry);
            enquiryDialog.show();
        }
    }

    private void rememberInvited(EnquiryEntity enquiry) {
        // Same add-and-rewrite rule as rememberCancelled, stored under enquiry_invite_id.
        String enquiryId = Integer.toString(enquiry.getInviteId());
        if(inviteIds == null) {
            inviteIds = new ArrayList<>();
        }
        if(!inviteIds.contains(enquiryId)) {
            inviteIds.add(enquiryId);
            StringBuilder builder = new StringBuilder();
            builder.append(inviteIds.get(0));
            for(int i = 1; i < inviteIds.size(); i++) {
                builder.append(",");
                builder.append(inviteIds.get(i));
            }
            SPUtils.getInstance().putString("enquiry_invite_id", builder.toString());
        }
    }

    private EMMessage buildEvaluationMessage(int level,
                                             String evaluation,
                                             EnquiryEntity enquiry) {
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        String[] scoreLevels = activity.getResources().getStringArray(R.array.user_evaluation_level);
        // The text comes from the level-name array counted from the top: level 5 uses index 0 and
        // level 1 uses index 4, so the array needs an entry at 5 - level.
        TextMessageBody body = new TextMessageBody(scoreLevels[5 - level]);
        message.addBody(body);
        // Addressed to the conversation this delegate renders.
        message.setReceipt(receiverId);

        // The payload sent back has ctrlType enquiry, with ctrlArgs holding inviteId,
        // serviceSessionId, the written evaluation as detail and the level as summary.
        JSONObject ctrlJson = new JSONObject();
        JSONObject ctrlArgsJson = new JSONObject();
        try {
            ctrlArgsJson.put("inviteId", enquiry.getInviteId());
            ctrlArgsJson.put("serviceSessionId", enquiry.getServiceSessionId());
            ctrlArgsJson.put("detail", evaluation);
            ctrlArgsJson.put("summary", level);

            ctrlJson.put("ctrlType", "enquiry");
            ctrlJson.put("ctrlArgs", ctrlArgsJson);
        } catch (JSONException e) {
            // If a put fails, the partly filled object is still attached to the message.
            e.printStackTrace();
        }
        message.setAttribute("weichat", ctrlJson);

        return message;
    }

    private EnquiryEntity parseEnquiry(EMMessage message) {
        try {
            // Any exception, such as a missing weichat attribute or unreadable ctrlArgs, is
            // printed and gives null.
            JSONObject jsonObject = message.getJSONObjectAttribute("weichat");

            if (jsonObject.has("ctrlType")) {
                String ctrlType = jsonObject.getString("ctrlType");

                if (!TextUtils.isEmpty(ctrlType)) {
                    if (ctrlType.equalsIgnoreCase("inviteEnquiry")
                            || ctrlType.equalsIgnoreCase("enquiry")) {

                        // getString returns a nested ctrlArgs object as its JSON text, which Gson
                        // then maps onto EnquiryEntity.
                        String ctrlArgs = jsonObject.getString("ctrlArgs");

                        Gson gson = new Gson();
                        EnquiryEntity entity = gson.fromJson(ctrlArgs, EnquiryEntity.class);

                        return entity;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Accepts inviteEnquiry or enquiry in any letter case, e.g. InviteEnquiry. A missing attribute
     * or any other error is swallowed and gives false.
     */
    private boolean isEnquiryMessage(EMMessage message) {
        try {
            JSONObject jsonObject = message.getJSONObjectAttribute("weichat");

            if (jsonObject.has("ctrlType")) {
                try {
                    String ctrlType = jsonObject.getString("ctrlType");

                    if (!TextUtils.isEmpty(ctrlType)) {
                        return ctrlType.equalsIgnoreCase("inviteEnquiry") || ctrlType.equalsIgnoreCase("enquiry");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
        }

        return false;
    }

    /**
     * Every message this delegate accepts uses the received-message row layout.
     */
    @Override
    public int getLayoutId() {
        return R.layout.row_received_message;
    }
}
