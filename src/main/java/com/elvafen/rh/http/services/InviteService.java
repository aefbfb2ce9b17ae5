/*
 * Keeps friend-invitation records in InviteMessageDao and drives the chat SDK's accept and refuse
 * calls. addInvite turns an incoming invite, given as an account string and a reason, into a
 * stored InviteMessage, filled in with profile fields from ContactService.queryUsers when that
 * lookup succeeds. acceptInvite and refuseInvite call the SDK on a new thread and then update the
 * stored record's status, reporting through HttpResponse2.error.
 */
package com.elvafen.rh.http.services;

import com.easemob.chat.EMChatManager;
import com.elvafen.rh.db.bean.InviteMessage;
import com.elvafen.rh.db.bean.InviteMessage.InviteMesageStatus;
import com.elvafen.rh.db.bean.User;
import com.elvafen.rh.db.dao.InviteMessageDao;
import com.elvafen.rh.http.HttpCallback;
import com.elvafen.rh.http.HttpCallback.HttpResponse2;
import com.elvafen.rh.http.HttpExecutor;
import com.elvafen.rh.http.portBusiness.BusinessCallback;
import com.elvafen.rh.http.portBusiness.ResponseException;
import com.elvafen.rh.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class InviteService {

	private InviteMessageDao inviteDao;
	private ContactService contactService;

	/**
	 * Each instance shares the InviteMessageDao and ContactService singletons, so several
	 * InviteService objects see the same data.
	 */
	public InviteService() {
		inviteDao = InviteMessageDao.getInstance();
		contactService = ContactService.getInstance();
	}

	public void saveInvite(InviteMessage inviteMsg) {
		inviteDao.save(inviteMsg);
	}

	public InviteMessage getInvite(Long userID) {
		return inviteDao.queryByFromUser(userID);
	}

	public void loadInvites(final HttpCallback callback) {
		// The query and the callback both run on an HttpExecutor thread; error is always false.
		HttpExecutor.execute(new Runnable() {

			@Override
			public void run() {
				HttpResponse2<List<InviteMessage>> respons = new HttpResponse2<List<InviteMessage>>();
				List<InviteMessage> list = inviteDao.queryAll();
				respons.error = false;
				respons.data = list;
				if (callback != null) {
					callback.callback(respons);
				}
			}
		});
	}

	public void deleteInvite(Long fromUserId) {
		inviteDao.deleteFromUserAndNotify(fromUserId);
	}

	public void deleteInvites(List<Long> fromUserIds) {
		inviteDao.deleteByUserIds(fromUserIds);
	}

	public void addInvite(String fromUser, final String reason2) {
		List<Long> userIds = new ArrayList<Long>();
		final Long fromUserId = DensityUtils.accountToUserId(fromUser);
		userIds.add(fromUserId);
		// The lookup is asynchronous, so the invite is stored only when a callback arrives, not
		// before this method returns.
		contactService.queryUsers(userIds, null, new BusinessCallback<List<User>>() {

			@Override
			public void onSuccess(List<User> result) {
				// A null or empty result stores nothing, so the invite is dropped. The onError
				// branch below stores it anyway.
				if (result == null || result.size() <= 0) {
					return;
				}
				User user = result.get(0);
				Long id = fromUserId;
				InviteMessage msg = getInvite(id);

				// An existing record from this sender is deleted first, so a repeated invite
				// replaces the earlier record instead of adding a second one.
				if (msg != null) {
					deleteInvite(id);
				}

				msg = new InviteMessage();
				msg.fromUserID = id;
				msg.reason = reason2;
				msg.status = InviteMesageStatus.BEINVITEED;
				msg.time = System.currentTimeMillis();
				msg.fromUserPhoto = user.userPhoto;
				msg.nickname = user.getNickname();
				msg.account = user.getAccount();
				saveInvite(msg);
			}

			@Override
			public void onError(Request response, ResponseException exception) {
				// When the lookup fails, the invite is still kept, but without photo, nickname or
				// account. It does not delete an earlier record the way onSuccess does.
				InviteMessage msg = new InviteMessage();
				msg.fromUserID = fromUserId;
				msg.reason = reason2;
				msg.status = InviteMesageStatus.BEINVITEED;
				msg.time = System.currentTimeMillis();
				saveInvite(msg);
			}
		});
	}

	/**
	 * The SDK accept runs first, and the stored status becomes AGREED only if it returns. Any
	 * exception, from the SDK or the DAO, reports error = true from the worker thread.
	 */
	public void acceptInvite(final Long userId, final HttpCallback callback) {

		final HttpResponse2<Void> response = new HttpResponse2<>();
		new Thread(new Runnable() {
			public void run() {

				try {
					// 调用sdk的同意方法
					EMChatManager.getInstance().acceptInvitation(DensityUtils.userIdToAccount(userId));
					InviteMessage msg = getInvite(userId);
					if (msg != null) {
						msg.status = InviteMesageStatus.AGREED;
						// 更新db
						saveInvite(msg);

					}
					response.error = false;
					if (callback != null) {
						callback.callback(response);
					}

				} catch (Exception e) {
					response.error = true;
					if (callback != null) {
						callback.callback(response);
					}
				}

			}
		}).start();
	}

	/**
	 * Mirrors acceptInvite, but marks the stored record as REFUSED.
	 */
	public void refuseInvite(final Long userId, final HttpCallback callback) {

		final HttpResponse2<Void> response = new HttpResponse2<>();
		new Thread(new Runnable() {
			public void run() {

				try {
					// 调用sdk的拒绝方法
					EMChatManager.getInstance().refuseInvitation(DensityUtils.userIdToAccount(userId));
					InviteMessage msg = getInvite(userId);
					if (msg != null) {
						msg.status = InviteMesageStatus.REFUSED;
						// 更新db
						saveInvite(msg);
					}

					response.error = false;
					if (callback != null) {
						callback.callback(response);
					}
				} catch (Exception e) {
					response.error = true;
					if (callback != null) {
						callback.callback(response);
					}
				}

			}
		}).start();
	}
}
