/*
 * Binds each EMConversation to a row that shows a name, avatar, latest text, time and unread
 * count. Three fixed usernames get their own title and icon and fetch their latest entry from
 * PortBusinessApi asynchronously: village notices (only when the village id is non-zero), morning
 * papers and the debt list. Any other conversation uses its last local message, shortened to a
 * digest by getMessageDigest. ViewHolder.username records which conversation a row currently
 * shows, so the notice and morning-paper callbacks can drop results for a row that has since been
 * rebound.
 */
package com.easemob.chatui.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.chatui.utils.SmileUtils;
import com.easemob.util.DateUtils;
import com.easemob.util.EMLog;
import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.bridge.ListDebtBean;
import com.elvafen.rh.bridge.VillageNoticeListBean;
import com.elvafen.rh.http.portBusiness.BusinessCallback;
import com.elvafen.rh.http.portBusiness.PortBusinessApi;
import com.elvafen.rh.http.portBusiness.ResponseException;
import com.elvafen.rh.utils.richtext.RichTextParser;

import java.util.Date;
import java.util.List;

import okhttp3.Request;

public class ConversationAdapter extends ArrayAdapter<EMConversation> {

	private static final String TAG = "ConversationAdapter";
	private LayoutInflater mInflater;
	private Context mContext;

	public ConversationAdapter(Context context, int resource, List<EMConversation> objects) {
		super(context, resource, objects);
		mInflater = LayoutInflater.from(context);
		mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listitem_conversation, parent, false);
		}

		// The holder is found through the tag rather than only at inflation, so a convertView that
		// has no tag still gets one.
		ViewHolder holder = (ViewHolder) convertView.getTag();
		if (holder == null) {
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.unreadLabel = (TextView) convertView.findViewById(R.id.unread_msg_number);
			holder.message = (TextView) convertView.findViewById(R.id.message);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
			holder.msgState = convertView.findViewById(R.id.msg_state);
			convertView.setTag(holder);
		}

		EMConversation conversation = getItem(position);

		final String username = conversation.getUserName();
		// Set before any request starts; the callbacks compare it with their captured username to
		// detect that the row now shows another conversation.
		holder.username = username;
		conversation.getLastMessage();
		if ("ojzh-guanjia1".equals(username)) {	// 人管家
			holder.name.setText(R.string.private_house_keeper);
			holder.avatar.setImageResource(R.drawable.personal_house_keeper);
		} else if ("ojzh-gonggao".equals(username)) { // 小区公告
			holder.name.setText(R.string.private_house_annoucement);
			holder.avatar.setImageResource(R.drawable.icon_notice_pt);

			long villageId = ZJHApplication.getInstance().getVillageId();
			// Without a village id, no notice request is sent and the preview line is hidden.
			if (villageId == 0) {
				holder.message.setVisibility(View.GONE);
			} else {
				// The callback writes into the holder only while it still shows this conversation,
				// since a recycled row may by then show another one.
				final ViewHolder finalHolder = holder;
				// Requests one notice starting from 0; only the first row of the result is shown.
				PortBusinessApi.getInstance().getVillageNotices(villageId, 0L, 1, new BusinessCallback<VillageNoticeListBean>() {

					@Override
					public void onSuccess(VillageNoticeListBean beans) {
						if (!username.equals(finalHolder.username)) {
							return;
						}
						if (beans != null && beans.getRows() != null && beans.getRows().size() > 0) {
							finalHolder.message.setVisibility(View.VISIBLE);
							finalHolder.message.setText(beans.getRows().get(0).getTitle().trim());
							// createTime is parsed as seconds and multiplied by 1000 because Date
							// takes milliseconds; for example, "1000" becomes 1,000,000 ms.
							finalHolder.time.setText(DateUtils.getTimestampString(new Date(Long.parseLong(beans.getRows().get(0).getCreateTime()) * 1000)));
						} else {
							finalHolder.message.setVisibility(View.GONE);
						}
					}

					@Override
					public void onError(Request call, ResponseException e) {
						if (!username.equals(finalHolder.username)) {
							return;
						}
						finalHolder.message.setVisibility(View.GONE);
					}
				});
			}

		} else if ("ojzh-zaobao".equals(username)) {	// 小区早报
			holder.name.setText(R.string.private_house_morningpaper);
			holder.avatar.setImageResource(R.drawable.icon_message_40pt);

			final ViewHolder finalHolder = holder;
			// Uses the same single-item fetch and preview handling as the notices, but needs no
			// village id.
			PortBusinessApi.getInstance().getMorningPapers(0L, 1, new BusinessCallback<VillageNoticeListBean>() {

				@Override
				public void onSuccess(VillageNoticeListBean beans) {
					if (!username.equals(finalHolder.username)) {
						return;
					}
					if (beans != null && beans.getRows() != null && beans.getRows().size() > 0) {
						finalHolder.message.setVisibility(View.VISIBLE);
						finalHolder.message.setText(beans.getRows().get(0).getTitle().trim());
						finalHolder.time.setText(DateUtils.getTimestampString(new Date(Long.parseLong(beans.getRows().get(0).getCreateTime()) * 1000)));
					} else {
						finalHolder.message.setVisibility(View.GONE);
					}
				}

				@Override
				public void onError(Request call, ResponseException e) {
					if (!username.equals(finalHolder.username)) {
						return;
					}
					finalHolder.message.setVisibility(View.GONE);
				}
			});
		} else if ("ojzh-zhangdan".equals(username)) { // 账单消息
			holder.name.setText(R.string.private_bill_notice);
			holder.avatar.setImageResource(R.drawable.icon_lisnotice);

			final ViewHolder finalHolder = holder;
			// Fetches the first debt record and shows its main content as the preview.
			PortBusinessApi.getInstance().getDebtList(1, 1, new BusinessCallback<ListDebtBean>() {
				@Override
				public void onSuccess(ListDebtBean beans) {
					if (beans != null && beans.getList() != null && beans.getList().size() > 0) {
						finalHolder.message.setVisibility(View.VISIBLE);
						finalHolder.message.setText(beans.getList().get(0).getCard_maincontent().trim());
						// Card_addtime goes to Date without scaling, so it is read as
						// milliseconds, unlike createTime in the branches above.
						finalHolder.time.setText(DateUtils.getTimestampString(new Date(Long.parseLong(beans.getList().get(0).getCard_addtime()))));
					} else {
						finalHolder.message.setVisibility(View.GONE);
					}
				}

				@Override
				public void onError(Request call, ResponseException e) {
					finalHolder.message.setVisibility(View.GONE);
				}
			});
		} else {
			// Ordinary conversations show the raw username as their title.
			holder.name.setText(username);
			EMMessage lastMessage = conversation.getLastMessage();
			if (lastMessage != null) {
				holder.message.setVisibility(View.VISIBLE);
				holder.message.setText(getMessageDigest(lastMessage, mContext));
				holder.time.setText(DateUtils.getTimestampString(new Date(lastMessage.getMsgTime())));
			} else {
				// The time is cleared as well, so a recycled row does not keep another
				// conversation's time.
				holder.message.setVisibility(View.GONE);
				holder.time.setText("");
			}
		}

		// Applies to every branch, including the three fixed usernames.
		if (conversation.getUnreadMsgCount() > 0) {
			// 显示与此用户的消息未读数
			holder.unreadLabel.setText(String.valueOf(conversation.getUnreadMsgCount()));
			holder.unreadLabel.setVisibility(View.VISIBLE);
		} else {
			holder.unreadLabel.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	/**
	 * 根据消息内容和消息类型获取消息内容提示
	 */
	private String getMessageDigest(EMMessage message, Context context) {
		// Media types map to a fixed label. Text becomes either the voice-call label followed by
		// the body, or the body with its HTML removed, run through RichTextParser and SmileUtils,
		// and flattened back to plain text. Unknown types are logged and give an empty string.
		String digest = "";
		switch (message.getType()) {
		case LOCATION: // 位置消息
			digest = getStrng(context, R.string.location_recv);
			break;
		case IMAGE: // 图片消息
            digest = getStrng(context, R.string.picture);
			break;
		case VOICE:// 语音消息
			digest = getStrng(context,R.string.voice);
			break;
		case VIDEO: // 视频消息
			digest = getStrng(context, R.string.video);
			break;
		case TXT: // 文本消息
			// The voice-call flag is a message attribute; when it is missing, the message counts
			// as ordinary text.
			if (message.getBooleanAttribute("is_voice_call",
					false)){

				TextMessageBody txtBody = (TextMessageBody) message.getBody();
				digest = getStrng(context, R.string.voice_call) + txtBody.getMessage();
			}else{
				// Html.fromHtml drops the markup so the preview shows plain text.
				Spanned result = Html.fromHtml(((TextMessageBody) message.getBody()).getMessage());
				digest = SmileUtils.getSmiledText(mContext, new RichTextParser(mContext,result.toString()).parse()).toString();
			}
			break;
		case FILE: // 普通文件消息
			digest = getStrng(context, R.string.file);
			break;
		default:
			EMLog.e(TAG, "unknow type");
			return "";
		}

		return digest;
	}

	String getStrng(Context context, int resId) {
		return context.getResources().getString(resId);
	}

	/**
	 * Stored as each row view's tag and reused whenever that view is recycled.
	 */
	private static class ViewHolder {
		/** 和谁的聊天记录 **/
		TextView name;
		/** 消息未读数 **/
		TextView unreadLabel;
		/** 最后一条消息的内容 **/
		TextView message;
		/** 最后一条消息的时间 **/
		TextView time;
		/** 用户头像 **/
		ImageView avatar;
		/** 最后一条消息的发送状态 **/
		View msgState;
		/** 当前显示的会话 **/
		String username;
	}
}
