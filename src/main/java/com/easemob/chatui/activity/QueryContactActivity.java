/*
 * Finds a user by the account typed into the field, checks whether that user is already a contact,
 * and opens ContactInfoActivity with the result. The chain runs searchContact, then
 * queryUserByAccount, then on a hit stores mToAddUserID and calls queryIfIsMyFriends, which runs
 * checkIsContact. The progress dialog shown by searchContact stays up across both requests.
 * addContact sends a friend request to the last user found. queryVilliagePersons lets the user
 * pick a village and opens VillagePersonsActivity for it.
 */
package com.easemob.chatui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.bridge.LoginJsonBean;
import com.elvafen.rh.bridge.PropertyBean;
import com.elvafen.rh.db.bean.User;
import com.elvafen.rh.http.CallbackHandler;
import com.elvafen.rh.http.HttpCallback;
import com.elvafen.rh.http.portBusiness.BusinessCallback;
import com.elvafen.rh.http.portBusiness.ResponseException;
import com.elvafen.rh.http.services.ContactService;
import com.elvafen.rh.http.services.VillageCottageService;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.ui.activity.user.ContactInfoActivity;
import com.elvafen.rh.ui.view.dialog.CustomListDialogFragment;
import com.elvafen.rh.ui.view.dialog.OnListItemSelectedListener;
import com.elvafen.rh.utils.ToastUtils;

import java.util.List;

import okhttp3.Request;

/**
 * 可以添加未知好友
 * 
 */
public class QueryContactActivity extends BaseActivity {
    @Override
    protected int getContentRes() {
        return R.layout.activity_add_contact;
    }

    private EditText mEditText;
    /**
     * Singleton service used for searching, the contact check, the local friend lookup and the
     * friend request.
     */
    private ContactService mUserService = ContactService.getInstance();
    /**
     * Id of the last user found by searchContact; addContact sends its request for this id.
     */
    private Long mToAddUserID;
    /**
     * Fetched each time the picker opens and kept in a field, so the selection callback indexes
     * the same list the dialog names were built from.
     */
    private List<PropertyBean> mPropertyList;
    /**
     * Extra key under which the chosen village id is passed to VillagePersonsActivity.
     */
    public static final String VILLAGEID ="village_id";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mEditText = (EditText) findViewById(R.id.edit_note);
    }
    
    @Override
    protected void initTitle() {
        super.initTitle();
        // Back runs onBackPressed; the right-hand search button calls searchContact(null), which
        // does not use its View argument.
        mTitleBuilder.initTitleBar(0, null, new View.OnClickListener() {
                                       @Override
                                       public void onClick(View v) {
                                           onBackPressed();
                                       }
                                   }, getString(R.string.add_friend), 0, 0, getString(R.string.button_search), null, new View.OnClickListener() {
                                       @Override
                                       public void onClick(View v) {
    										searchContact(null);
                                       }
		}, null);
    }
    /***
     * 进入添加小区人员列表
     *
     * @param view
     */
    public void queryVilliagePersons(View view) {
        showSelectVillage();
    }
    private void showSelectVillage() {

          mPropertyList = VillageCottageService.getInstance().getVillages();

            if (mPropertyList != null && mPropertyList.size() > 0) {
            final String selectvillage = getString(R.string.please_select_village);
            // Names are filled in the same order as mPropertyList, so the position the dialog
            // returns maps straight back to a village.
            String arr[] = new String[mPropertyList.size()];
            for (int i = 0; i < mPropertyList.size(); i++) {
                arr[i] = mPropertyList.get(i).getVillage_name();
            }
            CustomListDialogFragment.show(this, selectvillage, arr, new OnListItemSelectedListener() {
                @Override
                public void onListItemSelected(String value, int position) {
                    // A village without an id is ignored and nothing opens.
                    Long villageID = mPropertyList.get(position).getVillage_id();
                    if (villageID != null) {
                        Intent intent = new Intent(QueryContactActivity.this, VillagePersonsActivity.class);
                        intent.putExtra(VILLAGEID, villageID);
                        startActivity(intent);
                    }

                }
            });
        } else {

            ToastUtils.show(this, "未获取到您的项目信息");
        }
    }

    /**
     * 查询联系人
     *
     * @param v
     */
    public void searchContact(View v) {
    	// Only an empty field is rejected before the server query is sent.
    	final String account = mEditText.getText().toString();
    	if (TextUtils.isEmpty(account)) {
    		ToastUtils.show(this, R.string.please_input_cellphone);
    		return;
    	}
        // 通过服务器查找此联系人
        showSubmitDialog(R.string.querying);
        mUserService.queryUserByAccount(account, new BusinessCallback<User>() {
            @Override
            public void onSuccess(final User user) {
            	if (isFinishing()) {
            		return;
            	}
            	// The dialog is dismissed here on success and in onError on failure.
            	dismissSubmitDialog();
                // A null user from a successful query means no account matched.
                if (user == null) {
                    // 未找到此联系人
                    ToastUtils.show(QueryContactActivity.this, R.string.contact_no_exist);
                    return;
                }
                // Stored before the contact check, so addContact can use it even if that check
                // later fails.
                mToAddUserID = user.userID;
                // 服务器找到此联系人，根据此id判断是否已是好友
                queryIfIsMyFriends(user);
            }

			@Override
			public void onError(Request httpObject, ResponseException exception) {
				if (isFinishing()) {
					return;
				}
				dismissSubmitDialog();
				ToastUtils.show(QueryContactActivity.this, R.string.find_contact_failure);
			}
        });
    }

    /**
     * 查询是否是我的好友
     * @param user 查询到的好友
     */
    private void queryIfIsMyFriends(final User user) {
		final Handler handler = new Handler();
		final CallbackHandler callHandler = new CallbackHandler(handler) {
			@Override
			public void callbackOnHandler(HttpCallback.HttpResponse2<?> result) {
				// Dismisses the dialog opened in searchContact, before the finishing check. A null
				// result then shows nothing.
				dismissSubmitDialog();
		    	if (result != null && !isFinishing()) {
		    		if (result.error) {
						ToastUtils.show(getApplicationContext(), R.string.find_contact_failure);
		    		}
		    		else {
		    			// 是否是我的好友
						Intent intent = new Intent(QueryContactActivity.this, ContactInfoActivity.class);
		    			intent.putExtra("extra_user_info", user);
		    			// isContact is cast to Boolean and passed on as the friend flag.
		    			intent.putExtra("extra_is_friend", (Boolean)result.isContact);
		    			startActivity(intent);
		    		}
		    	}
			}
		};
		mUserService.checkIsContact(user.userID, callHandler);
	}
    
    /**
     * 申请加好友
     * 
     */
    public void addContact(View view) {
    	// Compares the trimmed current field text with the logged-in account. This is the text in
    	// the field now, which may differ from what was searched if it has been edited since.
    	LoginJsonBean bean = ZJHApplication.getInstance().getLoginInfo();
    	if(bean != null && bean.account.equals(mEditText.getText().toString().trim())){
    		ToastUtils.show(this, R.string.not_add_myself);
    		return;
    	}

        // mToAddUserID is assigned when a search finds a user.
        if (mUserService.getUser(mToAddUserID) != null) {
            ToastUtils.show(this, R.string.This_user_is_already_your_friend);
            return;
        }
        Handler handler = new Handler();
        CallbackHandler callbackHandler = new CallbackHandler(handler) {
			@Override
			public void callbackOnHandler(HttpCallback.HttpResponse2<?> result) {
		    	if (isFinishing()) {
					return;
		    	}
	    		if (result != null) {
	    			if (result.error) {
	    				ToastUtils.show(QueryContactActivity.this, R.string.add_contact_failure);
	    			}
	    			else {
	    				ToastUtils.show(QueryContactActivity.this, R.string.send_successful);
	    			}
				}
			}
        };

        // No progress dialog is shown for this request; the response only produces a success or
        // failure toast.
        mUserService.addContact2(mToAddUserID, "", callbackHandler);
    }
}
