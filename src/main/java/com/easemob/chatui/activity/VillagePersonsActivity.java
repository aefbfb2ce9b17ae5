/*
 * Shows the users of the current village as a searchable list grouped by letter. onCreate asks
 * ContactService for the users of the village id that the application holds. It sorts the result
 * with PinyinComparator into mUserList and copies it into mSearchedUserList, which is the only
 * list PersonsAdapter reads. Typing in the search field rebuilds mSearchedUserList through
 * filterData, and touching the side bar jumps to the first row with the touched letter. Sorting,
 * section headers, search and side-bar jumps all depend on getFirstCharacter, so a change there
 * shifts all four together.
 */
package com.easemob.chatui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.db.bean.User;
import com.elvafen.rh.http.portBusiness.BusinessCallback;
import com.elvafen.rh.http.portBusiness.ResponseException;
import com.elvafen.rh.http.services.ContactService;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.ui.activity.user.ContactInfoActivity;
import com.elvafen.rh.ui.view.SideBar;
import com.elvafen.rh.utils.CharacterParser;
import com.elvafen.rh.utils.ImageLoaderUtils;
import com.elvafen.rh.utils.KeyboardUtils;
import com.elvafen.rh.utils.NetworkUtils;
import com.elvafen.rh.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import okhttp3.Request;

public class VillagePersonsActivity extends BaseActivity implements
		View.OnClickListener {

	private ListView mListView;
	private LayoutInflater mLayoutInflater;
	private PersonsAdapter mAdapter;
	/**
	 * The full sorted result of the last successful query; filterData reads it to rebuild the
	 * visible list and never changes it.
	 */
	private List<UserExVo> mUserList = new ArrayList<UserExVo>();
	/**
	 * The rows currently displayed; PersonsAdapter reads only this list, so it must be updated
	 * before notifyDataSetChanged is called.
	 */
	private List<UserExVo> mSearchedUserList = new ArrayList<UserExVo>();
	private CharacterParser mCharacterParser;
	private EditText mEditText;
	
	public VillagePersonsActivity() {
		super();
		
		// The adapter is built in the constructor so it exists when onCreate binds it; it needs
		// mLayoutInflater only when getView runs, and the list stays empty until the query
		// returns.
		mAdapter = new PersonsAdapter();
	}
	
	@Override
	protected void initTitle() {
		super.initTitle();
		mTitleBuilder.addTitleRes(R.string.villiage_person);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		long villageId = ZJHApplication.getInstance().getVillageId();
		
		mListView = (ListView) this.findViewById(R.id.list);
		mListView.setAdapter(mAdapter);

		mLayoutInflater = this.getLayoutInflater();
		
		// When the village id is zero or less, the query is sent with an empty id list.
		List<Long> villageIds = new ArrayList<Long>();
		if (villageId>0) {
			villageIds.add(villageId);
		}
		mCharacterParser = CharacterParser.getInstance();
		
		if (NetworkUtils.isNetworkAvailable(this)) {
			this.showLoadingDialog();
			ContactService.getInstance().queryVillageUsers(villageIds, new BusinessCallback<List<UserExVo>>() {
				
				@Override
				public void onSuccess(List<UserExVo> beans) {
					// The callback can arrive after the activity has started finishing; in that
					// case it leaves the dialog and views alone.
					if (isFinishing()) return;
					VillagePersonsActivity.this.dismissLoadingDialog();
					
					if (beans==null) {
						ToastUtils.show(VillagePersonsActivity.this, R.string.query_villiage_person_failure);
						return;
					}
					mUserList.clear();
					mUserList.addAll(beans);
					// Sorting puts users with the same first letter next to each other, and both
					// getView's header logic and getPositionForSection depend on that order.
					Collections.sort(mUserList, new PinyinComparator());
					
					// The visible list starts as the full sorted list, which matches an empty
					// search box.
					mSearchedUserList.addAll(mUserList);
					mAdapter.notifyDataSetChanged();
				}
				
				@Override
				public void onError(Request call, ResponseException e) {
					if (isFinishing()) return;
					VillagePersonsActivity.this.dismissLoadingDialog();
					
					ToastUtils.show(VillagePersonsActivity.this, R.string.query_villiage_person_failure);
				}
			});
			
		} else {
			ToastUtils.show(this, R.string.please_check_network_connect);
		}

		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tag is the ViewHolder set in getView, and its user field holds the user
				// bound to this row, so no position lookup into the filtered list is needed.
				ViewHolder vh = (ViewHolder)view.getTag();
				if(vh ==null) return;
				
				UserExVo user = vh.user;
				if (user!=null) {
					Intent intent = new Intent(VillagePersonsActivity.this, ContactInfoActivity.class);
					intent.putExtra("extra_user_info", user);
					intent.putExtra("extra_is_friend", user.isMyFriend);
					startActivity(intent);
				}
			}
		});

		SideBar sideBar = (SideBar) this.findViewById(R.id.personselect_list_sidebar);
		TextView letter=(TextView) this.findViewById(R.id.person_select_dialog);
		sideBar.setTextView(letter);

		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

					@Override
					public void onTouchingLetterChanged(String s) {
						// Only the first character of the touched letter is used; -1 means no
						// visible user starts with it, and the list is not moved.
						int position = mAdapter.getPositionForSection(s.charAt(0));
						if (position != -1) {
							mListView.setSelection(position);
						}

					}
				});
		
		initSearchEditText();
	}
	
	private void initSearchEditText() {
		mEditText = (EditText) this.findViewById(R.id.edit_note);
		mEditText.setOnClickListener(this);

		mEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence text, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence text, int start,
					int count, int after) {

			}
			

			@Override
			public void afterTextChanged(Editable editable) {
				// Filtering runs after every edit on the trimmed text, so text made only of spaces
				// shows the full list.
				filterData(editable.toString().trim());
			}
		});
	}
	
	/**
	 * Rebuilds mSearchedUserList from mUserList and keeps the sorted order. A user matches when
	 * the nickname, real name or account contains the text (case-sensitive), or when the text
	 * equals the user's index letter ignoring case. For example, typing "w" keeps every user
	 * grouped under W even if no field contains "w". Empty fields become "#", so typing "#"
	 * matches any user with an empty field.
	 */
	private void filterData(String inputValue) {

		mSearchedUserList.clear();

		if (TextUtils.isEmpty(inputValue)) {
			mSearchedUserList.addAll(mUserList);
		} else {
			for (UserExVo user : mUserList) {
				String cellValue1 = TextUtils.isEmpty(user.getNickname()) ? "#" : user.getNickname();
				String cellValue2 = TextUtils.isEmpty(user.getTruename()) ? "#" : user.getTruename();
				String cellValue3 = TextUtils.isEmpty(user.getAccount()) ? "#" : user.getAccount();
				if (cellValue1.contains(inputValue) || cellValue2.contains(inputValue) || cellValue3.contains(inputValue) || getFirstCharacter(user).equalsIgnoreCase(inputValue)) {
					mSearchedUserList.add(user);
				}
			}
		}

		mAdapter.notifyDataSetChanged();

	}

	@Override
	protected int getContentRes() {
		return R.layout.activity_villiage_persons;
	}

	/**
	 * A copy of User that adds isMyFriend; it is passed to ContactInfoActivity in the
	 * extra_user_info extra.
	 */
	public static class UserExVo extends User {
		private static final long serialVersionUID = 8254008929379556196L;
		public boolean isMyFriend;
		
		/**
		 * Copies the listed fields from source; isMyFriend keeps its default of false.
		 */
		public UserExVo(User source) {
			this.id = source.id;
			this.userID = source.userID;
			this.account = source.account;
			this.setNickname(source.getNickname());
			this.token = source.token;
			this.truename = source.truename;
			this.sex = source.sex;
			this.birthdate = source.birthdate;
			this.IDcard = source.IDcard;
			this.userPhoto = source.userPhoto;
			this.villageID = source.villageID;
			this.userType = source.userType;
			this.loginTime = source.loginTime;
			this.setTags(source.getTags());
			this.sign = source.sign;
			this.unReadMsgCount = source.unReadMsgCount;
			this.nickNameSpell = source.nickNameSpell;
		}
	}
	
	/**
	 * Orders users by index letter only, so users that share a letter compare as equal and keep
	 * their relative order, because Collections.sort is stable. Comparing "#" with "A" reaches the
	 * second branch and returns -1, so users without a letter come first. A "@" on the left
	 * returns 1. Other letters are compared as strings.
	 */
	private class PinyinComparator implements Comparator<UserExVo> {

		@Override
		public int compare(UserExVo b1, UserExVo b2) {
			if (getFirstCharacter(b1).equals(getFirstCharacter(b2))) {
				return 0;
			}
			if ("@".equals(getFirstCharacter(b1))|| "#".equals(getFirstCharacter(b2))) {
				return 1;
			} else if ("#".equals(getFirstCharacter(b1)) || "@".equals(getFirstCharacter(b2))) {
				return -1;
			}
			return getFirstCharacter(b1).compareTo(getFirstCharacter(b2));
		}

	}
	
	/**
	 * Row view cache stored as the row's tag; user is set on every bind and read by the item click
	 * listener.
	 */
	public class ViewHolder {
		public TextView mHeader, mNicknameTv, mSignTv;
		public View mDivider;
		public ImageView mAvatarIv, mSexIv;
		public UserExVo user;
	}

	private class PersonsAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mSearchedUserList.size();
		}

		@Override
		public UserExVo getItem(int position) {
			return mSearchedUserList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are not used; every row reports 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh = null;
			// A recycled row already carries its ViewHolder as its tag, so the findViewById
			// lookups run only when a row is first inflated.
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(R.layout.listitem_villiage_persons, parent, false);
				vh = new ViewHolder();
				vh.mHeader = (TextView) convertView.findViewById(R.id.tv_span);
				vh.mDivider = convertView.findViewById(R.id.header_divider);
				vh.mAvatarIv = (ImageView) convertView.findViewById(R.id.iv_avatar);
				vh.mNicknameTv = (TextView) convertView.findViewById(R.id.tv_nickname);
				vh.mSignTv = (TextView) convertView.findViewById(R.id.tv_sign);
				vh.mSexIv = (ImageView) convertView.findViewById(R.id.iv_sex);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder)convertView.getTag();
			}

			UserExVo user = getItem(position);
			if (user!=null) {
				String firstChar = getFirstCharacter(user);
				// A header shows when the row starts a new letter group: always at position 0,
				// otherwise when the previous visible user has a different letter. For letters A,
				// A, B, headers show on rows 0 and 2. Visibility is set in both directions because
				// rows are recycled.
				if (position == 0) {
					vh.mHeader.setVisibility(View.VISIBLE);
					vh.mDivider.setVisibility(View.VISIBLE);
				} else {
					if (getFirstCharacter(getItem(position-1)).equals(firstChar)) {
						vh.mHeader.setVisibility(View.GONE);
						vh.mDivider.setVisibility(View.GONE);
					} else {
						vh.mHeader.setVisibility(View.VISIBLE);
						vh.mDivider.setVisibility(View.VISIBLE);
					}
				}
				vh.mHeader.setText(firstChar);
				ImageLoaderUtils.displayImageWithPlaceholder(user.userPhoto, vh.mAvatarIv, R.drawable.ic_user_defaut);
				// Falls back to the account when the nickname is empty.
				vh.mNicknameTv.setText(TextUtils.isEmpty(user.getNickname()) ? user.account : user.getNickname());
				vh.mSignTv.setText(user.sign);
				// Only "GG" selects the male icon; any other value, including null, shows the
				// female icon.
				if ("GG".equals(user.sex)) {
					vh.mSexIv.setImageResource(R.drawable.sex_male);
				} else {
					vh.mSexIv.setImageResource(R.drawable.sex_female);
				}
				vh.user = user;
			}
			return convertView;
		}

		@SuppressLint("DefaultLocale")
		public int getPositionForSection(int section) {
			for (int i = 0; i < getCount(); i++) {
				String sortNickName = getFirstCharacter(mSearchedUserList.get(i));
				if (!TextUtils.isEmpty(sortNickName) && sortNickName.toUpperCase().charAt(0) == section) {
					return i;
				}
			}
			return -1;
		}

	}
	
	/**
	 * Gives the index letter used for sorting, headers, search and the side bar. It is the
	 * upper-case first letter of the nickname's pinyin, or "#" when the nickname is null, when the
	 * pinyin is empty, or when it does not start with A–Z. For example, a pinyin of "zhang" gives
	 * "Z", and "3abc" gives "#".
	 */
	private String getFirstCharacter(UserExVo user) {
		String firstChar;
		if (user.getNickname() == null) {
			return "#";
		}
		String sortString = mCharacterParser.toPinyin(user.getNickname().trim());
		if (TextUtils.isEmpty(sortString) || sortString.length() <= 0) {
			sortString = "#";
		}
		firstChar = sortString.substring(0, 1).toUpperCase();
		
		if (firstChar.matches("[A-Z]")) {
			firstChar = firstChar.toUpperCase();
		} else {
			firstChar = "#";
		}
		
		return firstChar;
	}


	/**
	 * A touch-down outside the search field's visible rectangle hides the keyboard. The event is
	 * always passed on, so the list and other views still receive it. This relies on mEditText
	 * having been set in onCreate.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		float dx = ev.getRawX();
		float dy = ev.getRawY();
		
		Rect itemRect = new Rect();
		mEditText.getGlobalVisibleRect(itemRect);
		
		if (ev.getAction()==MotionEvent.ACTION_DOWN) {
			if (!itemRect.contains((int)dx, (int)dy)) {
				KeyboardUtils.hideSoftInput(this, mEditText);
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onClick(View view) {
		// Tapping the search field makes its cursor visible.
		if (view.getId()==R.id.edit_note) {
			setEditCursor(true);
		}
	}

	private void setEditCursor(boolean isColor){
		if(isColor)
			mEditText.setCursorVisible(true);
		else
			mEditText.setCursorVisible(false);
	}
}
