/*
 * Wraps contact and user-profile work: the local user cache in UserDao, profile lookups through
 * PortBusinessApi, and the chat SDK's contact list, login and logout. Results come back
 * asynchronously, either through an HttpCallback given an HttpResponse2 whose error flag is set,
 * or through a BusinessCallback's onSuccess/onError. Remote profile lookups go through queryUsers
 * or queryUsersByIds, which call convertNickNameSpell on each user before passing the list on.
 * syncContacts, checkIsContact and queryVillageUsers turn the SDK's contact user names into user
 * IDs with DensityUtils.accountToUserId and match them against those IDs. logout2 clears stored
 * session state, then opens the login screen, guarded by the static isLoggingOut flag.
 */
package com.elvafen.rh.http.services;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chatui.activity.VillagePersonsActivity.UserExVo;
import com.easemob.exceptions.EaseMobException;
import com.elvafen.rh.ChatSdkHelper;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.db.bean.User;
import com.elvafen.rh.db.dao.UserDao;
import com.elvafen.rh.http.HttpCallback;
import com.elvafen.rh.http.HttpCallback.HttpResponse2;
import com.elvafen.rh.http.HttpExecutor;
import com.elvafen.rh.http.UrlBuilder;
import com.elvafen.rh.http.portBusiness.BusinessCallback;
import com.elvafen.rh.http.portBusiness.PortBusinessApi;
import com.elvafen.rh.http.portBusiness.ResponseException;
import com.elvafen.rh.ui.activity.register.LoginActivity;
import com.elvafen.rh.utils.DensityUtils;
import com.elvafen.rh.utils.Logger;
import com.elvafen.rh.utils.SPUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Request;

public class ContactService {
	public static final String LOG_TAG = "c";

	private static ContactService instance;

	/**
	 * Creates the singleton on first call; the private constructor binds it to the UserDao
	 * singleton, which every cache method below shares.
	 */
	public static ContactService getInstance() {
		if (instance == null) {
			instance = new ContactService();
		}
		return instance;
	}

	private UserDao userDao;

	private ContactService() {
		userDao = UserDao.getInstance();
	}

	/**
	 * The DAO read and the callback both run on the AsyncTask's background thread, so a UI caller
	 * must post back to the main thread itself. error is always false here.
	 */
	public void loadAllUsers(final HttpCallback callback) {

		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				List<User> list = userDao.getUsers();
				HttpResponse2<List<User>> respons = new HttpResponse2<List<User>>();
				respons.error = false;
				respons.data = list;
				if (callback != null) {
					callback.callback(respons);
				}
				return null;
			}

		}.execute();

	}

	/**
	 * Reads the local cache synchronously on the caller's thread, with no network call.
	 */
	public User getUser(Long userId) {
		return userDao.getUser(userId);
	}

	/**
	 * Reuses queryUsers with a null ID list, so only the account drives the lookup.
	 */
	public void queryUserByAccount(String account, final BusinessCallback<User> callback) {
		queryUsers(null, account, new BusinessCallback<List<User>>() {

			@Override
			public void onSuccess(List<User> result) {
				User user = null;
				// A list [A, B] yields A; a null or empty list yields onSuccess(null), not
				// onError.
				if (result != null && result.size() > 0) {
					user = result.get(0);
				}
				if (callback != null) {
					callback.onSuccess(user);
				}

			}

			@Override
			public void onError(Request response, ResponseException exception) {
				if (callback != null) {
					callback.onError(response, exception);
				}
			}

		});
	}

	public void queryUsers(List<Long> idList, String account, final BusinessCallback<List<User>> callback) {

		// A null callback is tolerated in every branch, so this can be called just for its side
		// effects.
		PortBusinessApi.getInstance().queryUsersByIdsOrAccount(idList, account, new BusinessCallback<List<User>>() {

			@Override
			public void onSuccess(List<User> result) {
				// A null result is passed on to callback as null, without nickname spellings.
				if (result == null) {
					if (callback != null) {
						callback.onSuccess(null);
					}
					return;
				}
				// Each user is converted before delivery, so callers receive users whose nickname
				// spellings are already set.
				for (User user : result) {
					user.convertNickNameSpell();
				}
				if (callback != null) {
					callback.onSuccess(result);
				}
			}

			@Override
			public void onError(Request response, ResponseException exception) {
				if (callback != null) {
					callback.onError(response, exception);
				}
			}

		});
	}

	public void addContact2(Long userID, final String reason, final HttpCallback callback) {
		// A zero or negative ID returns at once and the callback is never called.
		if (userID <= 0) {
			return;
		}
		final String account = DensityUtils.userIdToAccount(userID);
		final HttpResponse2<Void> response = new HttpResponse2<>();
		// The SDK call blocks, so it runs on a new thread, and the callback is made from that
		// thread. Any exception sets error to true; no errorMsg or errorCode is filled in.
		new Thread(new Runnable() {
			public void run() {
				try {
					EMContactManager.getInstance().addContact(account, reason);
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
	 * Pulls the SDK's contact names, maps them to user IDs, fetches their profiles and writes them
	 * to the local cache. Nothing is reported to the caller, and failures are only printed or
	 * logged.
	 */
	public void syncContacts() {
		new Thread(new Runnable() {
			public void run() {
				try {
					// 从服务器获取自己的联系人列表

					List<String> easemobUsernames = EMContactManager.getInstance().getContactUserNames();
					Logger.logInfo("EMlog", "contact list is " + DensityUtils.listToString(easemobUsernames));
					// The contact list is fetched before this check, so a logged-out session still
					// makes that SDK call but then stops before any profile query.
					if (!EMChat.getInstance().isLoggedIn()) {
						return;
					}
					List<Long> userIDList = new ArrayList<Long>();
					for (String name : easemobUsernames) {
						userIDList.add(DensityUtils.accountToUserId(name));
					}
					// With no contacts, no remote query is made and the local cache is left as it
					// was.
					if (userIDList.size() > 0) {
						queryUsers(userIDList, null, new BusinessCallback<List<User>>() {

							@Override
							public void onSuccess(List<User> result) {
								// A null or empty result, or an error, writes nothing to the
								// cache.
								if (result != null && result.size() > 0) {
									userDao.saveUsers(result);
								}

							}

							@Override
							public void onError(Request response, ResponseException exception) {
								Logger.logError("im", "queryContactsFromServer", "sync contact failure");
							}
						});
					}
				} catch (EaseMobException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	public void saveUsers(List<User> list) {
		userDao.saveUsers(list);
	}

	public void deleteUsers(List<Long> ids) {
		userDao.deleteUsersByIds(ids);
	}

	/**
	 * The SDK delete runs first, and the local row is removed only if it returns without an
	 * exception. Only EaseMobException is caught and reported as error = true; the callback is
	 * made from the worker thread.
	 */
	public void deleteContact2(final Long userId, final HttpCallback callback) {
		final HttpResponse2<Void> response = new HttpResponse2<Void>();
		new Thread(new Runnable() {
			public void run() {

				try {
					EMContactManager.getInstance().deleteContact(DensityUtils.userIdToAccount(userId));

					response.error = false;
					List<Long> delIdList = new ArrayList<Long>();
					delIdList.add(userId);
					deleteUsers(delIdList);
					if (callback != null) {
						callback.callback(response);
					}

				} catch (EaseMobException e) {
					e.printStackTrace();
					response.error = true;
					if (callback != null) {
						callback.callback(response);
					}
				}
			}
		}).start();
	}

	public void queryUsersByIds(List<Long> idList, final BusinessCallback<List<User>> callback) {
		// Unlike queryUsers, this goes through queryUsersByVillage with only an ID list. A null
		// result is passed on as null.
		PortBusinessApi.getInstance().queryUsersByVillage(idList, new BusinessCallback<List<User>>() {

			@Override
			public void onSuccess(List<User> result) {
				if (result != null) {
					for (User user : result) {
						user.convertNickNameSpell();
					}
				}

				if (callback != null) {
					callback.onSuccess(result);
				}

			}

			@Override
			public void onError(Request response, ResponseException exception) {
				if (callback != null) {
					callback.onError(response, exception);
				}
			}

		});
	}

	public void checkIsContact(final Long userID, final HttpCallback callback) {
		// Runs on HttpExecutor, and the callback comes from that thread. A null name list counts
		// as having no contacts, so isContact is false.
		HttpExecutor.execute(new Runnable() {

			@Override
			public void run() {
				HttpResponse2<Boolean> response = new HttpResponse2<Boolean>();
				try {
					List<String> easemobUsernames = EMContactManager.getInstance().getContactUserNames();
					List<Long> userIdList = new ArrayList<Long>();
					if (easemobUsernames != null) {
						for (String name : easemobUsernames) {
							userIdList.add(DensityUtils.accountToUserId(name));
						}
					}
					// contains compares by Long.equals, so values match, not references. For
					// example, contacts mapping to [5, 9] with userID 9 gives isContact true.
					if (userIdList.contains(userID)) {
						response.error = false;
						response.isContact = true;
					}else {
						response.error = false;
						response.isContact = false;
					}
					if(callback != null) {
						callback.callback(response);
					}

				} catch (EaseMobException e) {
					e.printStackTrace();
					response.error = true;
					response.isContact = false;
					if(callback != null) {
						callback.callback(response);
					}
				}
			}
		});
	}

	/**
	 * Merges village user profiles with the current contact list. An EaseMobException while
	 * reading contacts is reported through onError.
	 */
	public void queryVillageUsers(List<Long> userIds, final BusinessCallback<List<UserExVo>> callback) {
		queryUsersByIds(userIds, new BusinessCallback<List<User>>() {

			@Override
			public void onSuccess(List<User> result) {
				try {
					// The contact list is read fresh on each success, on whatever thread
					// queryUsersByIds calls back on.
					List<String> easemobUsernames = EMContactManager.getInstance().getContactUserNames();
					List<Long> userIdList = new ArrayList<Long>();
					if (easemobUsernames != null) {
						for (String name : easemobUsernames) {
							userIdList.add(DensityUtils.accountToUserId(name));
						}
					}
					List<UserExVo> userList = new ArrayList<UserExVo>();
					if (result != null) {
						for (User user : result) {
							if (user == null) {
								continue;
							}
							UserExVo exVo = new UserExVo(user);
							// For example, contacts mapping to [3, 7] and result users 3 and 4
							// give isMyFriend true for 3 and false for 4. Null users are skipped,
							// so the output can be shorter than the result.
							exVo.isMyFriend = userIdList.contains(user.userID);
							userList.add(exVo);
						}
					}
					if (callback != null) {
						callback.onSuccess(userList);
					}
				} catch (EaseMobException e) {
					e.printStackTrace();
					if (callback != null) {
						// The request is null because this failure comes from the local SDK call,
						// not from an HTTP request.
						callback.onError(null, new ResponseException(e.getMessage()));
					}
				}

			}

			@Override
			public void onError(Request response, ResponseException exception) {
				if (callback != null) {
					callback.onError(response, exception);
				}
			}

		});
	}

	/**
	 * Checks run in order: userID, password, then the mapped username. Each failure calls back
	 * with error = true and a fixed errorMsg, and never reaches the SDK login.
	 */
	public void loginEasemob(final Long userID, String password, final HttpCallback callback) {

		final HttpResponse2<Void> response = new HttpResponse2<Void>();
		// 登录前先退出当前已登录的用户
		if (EMChat.getInstance().isLoggedIn()) {
			EMChatManager.getInstance().logout();
		}
		if(userID == null) {
			Logger.logDebug("loginEasemob","userID is null");
			response.error = true;
			response.errorMsg = "userID is null";
			if(callback != null) {
				callback.callback(response);
			}
			return;
		}
		if(password == null) {
			Logger.logDebug("loginEasemob", "password is null");
			response.error = true;
			response.errorMsg = "password is null";
			if(callback != null) {
				callback.callback(response);
			}
			return;
		}
		final String username = DensityUtils.userIdToAccount(userID);
		if (username == null) {
			Logger.logDebug("loginEasemob", "username is null");
			response.error = true;
			response.errorMsg = "username is null";
			if (callback != null) {
				callback.callback(response);
			}
			return;
		}
		Logger.logDebug(LOG_TAG,
				Logger.getCallerThreadAndMethod() + " username = " + username);
		// The login runs asynchronously in the SDK, and the callback is made from the SDK's
		// callback.
		EMChatManager.getInstance().login(username, password, new EMCallBack() {

			@Override
			public void onSuccess() {

				Logger.logDebug(LOG_TAG, Logger.getCallerThreadAndMethod() + "easemob login success");

				// Auto-login is turned on only after a successful login and turned off on any
				// failure, together with the SDK's errorCode and errorMsg.
				EMChat.getInstance().setAutoLogin(true);

				response.error = false;
				if (callback != null) {
					callback.callback(response);
				}

			}

			@Override
			public void onProgress(int progress, String status) {
			}

			@Override
			public void onError(int errorCode, String errorMsg) {

				Logger.logDebug(LOG_TAG, Logger.getCallerThreadAndMethod() + "easemob login fail errorCode = " + errorCode
						+ " errorMsg = " + errorMsg);

				EMChat.getInstance().setAutoLogin(false);

				response.error = true;
				response.errorCode = errorCode;
				response.errorMsg = errorMsg;
				if (callback != null) {
					callback.callback(response);
				}
			}
		});
	}

	/**
	 * Once gotoLogin sets this flag, later gotoLogin calls return early; this class never sets it
	 * back to false.
	 */
	public static boolean isLoggingOut = false;

	public void logout2(final Context context) {
		Logger.logDebug(LOG_TAG, Logger.getCallerThreadAndMethod());
		// The local cleanup below runs only when the SDK logout succeeds. On error it only logs,
		// and the user stays on the current screen with their data intact.
		ChatSdkHelper.getInstance().logout(new EMCallBack() {

			@Override
			public void onSuccess() {
				Logger.logDebug(LOG_TAG, Logger.getCallerThreadAndMethod());

				// The preferences entry keyed by the current user's ID is removed before
				// clearUserData runs. After that come service, URL and door-record resets, then
				// navigation.
				SPUtils.getInstance().remove(String.valueOf(ZJHApplication.getInstance().getUserID()));
				ZJHApplication.getInstance().clearUserData();
				VillageCottageService.getInstance().logout();
				ZJHApplication.getInstance().logout();
				UrlBuilder.reset();
				DoorDataManager.getInstance().clearDoorRecords();
				DoorDataManager.getInstance().clearAndroidId();
				gotoLogin(context);
			}

			@Override
			public void onError(int errorCode, String error) {
				Logger.logDebug(LOG_TAG,
						Logger.getCallerThreadAndMethod() + " error code = " + errorCode + " error msg = " + error);
			}

			@Override
			public void onProgress(int progressNumber, String phase) {
			}

		});

	}

	private void gotoLogin(Context context) {
		if (isLoggingOut) {
			return;
		}

		isLoggingOut = true;

		Intent intent = new Intent(context, LoginActivity.class);
		try {
			// NEW_TASK allows starting from a non-Activity context. Combined with CLEAR_TASK, it
			// clears the existing task, so the login screen becomes its only activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			context.startActivity(intent);
			// Stores epoch milliseconds, and only when startActivity did not throw.
			SPUtils.getInstance().putLong("lastLogin", new Date().getTime());

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void fetchToken(BusinessCallback<String> businessCallback) {
		// Passes the current village ID to sendWelcome and hands businessCallback to it unchanged.
		PortBusinessApi.getInstance().sendWelcome(ZJHApplication.getInstance().getVillageId(), businessCallback);
	}
}
