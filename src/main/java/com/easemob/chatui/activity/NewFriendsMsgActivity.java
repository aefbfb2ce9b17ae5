/*
 * Shows the friend invitations loaded from InviteService and lets the user accept or refuse the
 * pending ones. onCreate starts an async load into mInviteMsgs. It also registers an observer with
 * InviteMessageDao that reloads the whole list on every change, and onDestroy unregisters it. The
 * adapter draws each InviteMessage according to its status and wires agree/ignore buttons to
 * service calls that show a progress dialog until the response arrives. A successful accept also
 * sends a text chat message to the inviter through EMChatManager. onResume clears a
 * shared-preference flag each time the screen becomes visible.
 */
package com.easemob.chatui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.bridge.LoginJsonBean;
import com.elvafen.rh.db.bean.InviteMessage;
import com.elvafen.rh.db.dao.DataObserver;
import com.elvafen.rh.db.dao.InviteMessageDao;
import com.elvafen.rh.http.CallbackHandler;
import com.elvafen.rh.http.HttpCallback;
import com.elvafen.rh.http.services.InviteService;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.utils.DensityUtils;
import com.elvafen.rh.utils.ImageLoaderUtils;
import com.elvafen.rh.utils.SPUtils;
import com.elvafen.rh.utils.StringUtils;
import com.elvafen.rh.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

/**
 * 新朋友消息界面
 */
public class NewFriendsMsgActivity extends BaseActivity {
    @Override
    protected int getContentRes() {
        return R.layout.activity_new_friends_msg;
    }
    /**
     * Backing list shared by the adapter and both load callbacks. Each load clears and refills it
     * in place, so the adapter always reads the same list object.
     */
    private List<InviteMessage> mInviteMsgs = new ArrayList<InviteMessage>();
    private NewFriendsMsgAdapter mInviteAdapter = new NewFriendsMsgAdapter();
    /**
     * Reused for the initial load and for every observer-triggered reload; accept and refuse
     * instead create a new InviteService per call.
     */
    private InviteService mInviteMsgService = new InviteService();
    /**
     * Created while the activity is being constructed, so it is bound to that thread's looper; it
     * is handed to the CallbackHandler of both loads.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.addTitleRes(R.string.new_friend);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView lv = (ListView) findViewById(R.id.list);
        lv.setAdapter(mInviteAdapter);
        // 异步加载邀请消息
        mInviteMsgService.loadInvites(new CallbackHandler(mHandler) {
            @Override
            public void callbackOnHandler(HttpCallback.HttpResponse2<?> result) {
                // The list is cleared before the data check, so a response whose data is null
                // leaves the screen empty rather than showing stale invites.
                mInviteMsgs.clear();
                List<?> folders = (List<?>) result.data;
                if (folders != null) {
                    mInviteMsgs.addAll((List<InviteMessage>) folders);
                }
                mInviteAdapter.notifyDataSetChanged();
            }
        });
        
        // From here on, every change the DAO reports triggers another full reload through
        // mInviteMsgObserver, until onDestroy removes the observer.
        InviteMessageDao.getInstance().addObserver(mInviteMsgObserver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 置为false，取消NEW新标识
        SPUtils.getInstance().putBoolean("new_friend_msg", false);
    }

    public class NewFriendsMsgAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // A null list is treated as empty.
            return mInviteMsgs == null ? 0 : mInviteMsgs.size();
        }

        @Override
        public InviteMessage getItem(int position) {
            return mInviteMsgs.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so item ids cannot tell rows apart.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(NewFriendsMsgActivity.this, R.layout.listitem_invite_msg, null);
                holder.avatorIv = (ImageView) convertView.findViewById(R.id.iv_avatar);
                holder.reasonTv = (TextView) convertView.findViewById(R.id.tv_reason);
                holder.nickNameTv = (TextView) convertView.findViewById(R.id.tv_nickname);
                holder.agreeBtn = (TextView) convertView.findViewById(R.id.btn_agree);
                holder.ignoreBtn = (TextView) convertView.findViewById(R.id.btn_ignore);
                holder.actionContainerLL = (LinearLayout) convertView.findViewById(R.id.btn_container);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
			// Rows are recycled, so each branch below must set every view it uses; the reason text
			// is left unchanged when the reason is empty and the status is not BEINVITEED, and
			// click listeners are cleared on the status label of handled rows.
			final InviteMessage msg = getItem(position);
            if (msg != null) {
            	ImageLoaderUtils.displayImageWithPlaceholder(msg.fromUserPhoto, holder.avatorIv, R.drawable.ic_user_defaut);
            	holder.nickNameTv.setText(TextUtils.isEmpty(msg.nickname) ? msg.account : msg.nickname);
    			if (!TextUtils.isEmpty(msg.getReason())) {
    				// 原因
    				String sss = "rehe" + msg.fromUserID ;
    				if(msg.getReason().contains(sss)){
    					String str = msg.getReason().replaceAll(sss, Matcher.quoteReplacement(TextUtils.isEmpty(msg.nickname) ? msg.account : msg.nickname));
    	            	holder.reasonTv.setText(str);
    				}else{
    	            	holder.reasonTv.setText(msg.getReason());
    				}
    				holder.reasonTv.setSelected(true);
    			}
    			
    			// Any status other than the three handled cases leaves the buttons as the recycled
    			// view last had them.
    			switch (msg.getStatus()) {
    			case BEINVITEED:
    				holder.agreeBtn.setVisibility(View.VISIBLE);
    				holder.ignoreBtn.setVisibility(View.VISIBLE);
    				holder.agreeBtn.setText(R.string.agree);
    				holder.ignoreBtn.setText(R.string.ignore);
    				if (TextUtils.isEmpty(msg.getReason())) {
    					// 原因
    					holder.reasonTv.setText(R.string.Request_to_add_you_as_a_friend);
    				}
    				
    				// The listeners capture the final msg, so a click acts on this row's sender
    				// even after the view is reused for another row.
    				holder.agreeBtn.setOnClickListener(new View.OnClickListener() {
    					@Override
    					public void onClick(View v) {
    						// Nothing here changes msg or the list; the row shows its new status
    						// only after mInviteMsgs is reloaded.
    						acceptInvitation(msg.fromUserID);
    					}
    				});
    				holder.ignoreBtn.setOnClickListener(new View.OnClickListener() {
    					@Override
    					public void onClick(View v) {
							refuseInvitation(msg.fromUserID);
    					}
    				});
    				break;
    			case AGREED:
    				holder.agreeBtn.setVisibility(View.GONE);
    				holder.ignoreBtn.setVisibility(View.VISIBLE);
    				holder.ignoreBtn.setText(R.string.agreed);
    				holder.ignoreBtn.setOnClickListener(null);
    				break;
    			case REFUSED:
    				holder.agreeBtn.setVisibility(View.GONE);
    				holder.ignoreBtn.setVisibility(View.VISIBLE);
    				holder.ignoreBtn.setText(R.string.ignored);
    				holder.ignoreBtn.setOnClickListener(null);
    				break;
    			default:
    				break;
    			}
            }
            return convertView;
        }

		/**
		 * Shows the wait dialog, sends the refusal, and reports only failure. Success produces no
		 * message here.
		 */
		private void refuseInvitation(final Long userId) {

			showSubmitDialog(R.string.please_wait);
			final InviteService service = new InviteService();
			service.refuseInvite(userId, new CallbackHandler(new Handler()) {
				@Override
				public void callbackOnHandler(HttpCallback.HttpResponse2<?> result) {
					// If the activity is finishing when the response arrives, the callback returns
					// before touching the dialog or showing a toast.
					if (isFinishing()) {
						return;
					}
					dismissSubmitDialog();
					// A null result is treated the same as an error response.
					if (result == null || result.error) {
						ToastUtils.show(NewFriendsMsgActivity.this, R.string.action_failure);
					}
				}
			});
		}
		
		/**
		 * Same dialog and finishing-guard pattern as refuseInvitation. Only a non-null, non-error
		 * result goes on to send the tip message.
		 */
		private void acceptInvitation(final Long userID) {
			showSubmitDialog(R.string.please_wait);
			final InviteService service = new InviteService();
			service.acceptInvite(userID, new CallbackHandler(new Handler()) {
				@Override
				public void callbackOnHandler(HttpCallback.HttpResponse2<?> result) {
					if (isFinishing()) {
						return;
					}
					dismissSubmitDialog();
					if (result != null && !result.error) {
						sendAgreeApplyTip(userID);
					}
					else {
						ToastUtils.show(NewFriendsMsgActivity.this, R.string.add_contact_failure);						
					}
				}
			});
		}

		/**
		 * Builds a text message to the inviter's chat username, obtained from
		 * DensityUtils.toUsername. When login info exists, it attaches the sender's nickname (or
		 * account if the nickname is empty) and avatar URL as attributes. The message is added to
		 * the local single-chat conversation before sending, so it is in the chat history whatever
		 * the send outcome. All three send callbacks are empty, so a failed send is not reported.
		 */
		private void sendAgreeApplyTip(final Long userId) {
			EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
			LoginJsonBean bean = ZJHApplication.getInstance().getLoginInfo();
			if(bean != null){
				message.setAttribute("userNickname", TextUtils.isEmpty(bean.nickname) ? bean.account : bean.nickname);
				message.setAttribute("extra_msg_field_avatarUrl", bean.userPhoto);
			}
			TextMessageBody txtBody = new TextMessageBody(StringUtils.getResString(R.string.agree_friends_apply_tip));
			// 设置消息body
			message.addBody(txtBody);
			message.setReceipt(DensityUtils.toUsername(userId));
			// 保存本地
			EMChatManager.getInstance().getConversationByType(DensityUtils.toUsername(userId), EMConversation.EMConversationType.Chat).addMessage(message);
			// 发送消息
			EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
				@Override
				public void onSuccess() {
				}
				
				@Override
				public void onProgress(int progress, String status) {
				}
				
				@Override
				public void onError(int code, String message) {
				}
			});
		}

		/**
		 * Caches the row's child views once per inflated row; it is stored in the row's tag and
		 * read back when the row is reused.
		 */
		private class ViewHolder {
			ImageView avatorIv;
			TextView reasonTv;
			TextView nickNameTv;
			TextView agreeBtn;
			TextView ignoreBtn;
			LinearLayout actionContainerLL;
		}
    }
    
	/**
	 * 消息监听器
	 */
	private DataObserver mInviteMsgObserver = new DataObserver() {
		// The change list is ignored; each notification reloads every invite and replaces
		// mInviteMsgs the same way as the initial load in onCreate.
		@Override
		public void onChangeOnUiThread(final List<Change> changes) {
			// 异步加载邀请消息
	        mInviteMsgService.loadInvites(new CallbackHandler(mHandler) {
				@Override
				public void callbackOnHandler(HttpCallback.HttpResponse2<?> result) {
					mInviteMsgs.clear();
					List<?> folders = (List<?>) result.data;
					if (folders != null) {
						mInviteMsgs.addAll((List<InviteMessage>) folders);
					}
					mInviteAdapter.notifyDataSetChanged();
				}
			});
		}
	};

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops the DAO from calling back into this destroyed activity and starting
        // further loads.
        InviteMessageDao.getInstance().removeObserver(mInviteMsgObserver);
    }
}
