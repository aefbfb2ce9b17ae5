/*
 * Shows the user's contacts in a list with a "new friends" header row, a letter sidebar for
 * jumping and a search box that filters by nickname or its spelling. Users are loaded through
 * ContactService when the screen is created, and again whenever UserDao notifies userDataObserver.
 * Both paths call refresh, which refills mContactList in place, sorts it by first spelling letter
 * and hands it to ContactAdapter. Searching passes a filtered, re-sorted list to the same adapter,
 * while the sidebar searches mContactList. A preference listener toggles the header's new-friend
 * badge, and both listeners are removed in onDestroy.
 */
package com.easemob.chatui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.bridge.PropertyBean;
import com.elvafen.rh.db.bean.User;
import com.elvafen.rh.db.dao.DataObserver;
import com.elvafen.rh.db.dao.UserDao;
import com.elvafen.rh.http.CallbackHandler;
import com.elvafen.rh.http.HttpCallback.HttpResponse2;
import com.elvafen.rh.http.services.ContactService;
import com.elvafen.rh.http.services.VillageCottageService;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.ui.activity.community.UserDynamicInfoActivity;
import com.elvafen.rh.ui.view.SideBar;
import com.elvafen.rh.ui.view.dialog.CustomListDialogFragment;
import com.elvafen.rh.ui.view.dialog.SelectDialog;
import com.elvafen.rh.ui.view.dialog.OnListItemSelectedListener;
import com.elvafen.rh.utils.CharacterParser;
import com.elvafen.rh.utils.ImageLoaderUtils;
import com.elvafen.rh.utils.KeyboardUtils;
import com.elvafen.rh.utils.SPUtils;
import com.elvafen.rh.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 通信录
 * 
 */
public class ContactlistActivity extends BaseActivity {

    public static final String TAG = "ContactlistActivity";
    /**
     * Preference key for the flag that drives the badge in the header row; it is read once in
     * addHeadView and then watched by prefsChangedListener.
     */
    public static final String NEW_FRIEND_MSG = "new_friend_msg";

    private ListView mListView;
    private SideBar mSidebar;
    private EditText mSearchInput;
    private ImageButton mClearBtn;
    private ImageView mNewMsgTipIv;


    /**
     * Full contact list; refresh clears and refills this same object, and when the search box is
     * empty the adapter is given this object itself rather than a copy.
     */
    private List<User> mContactList = new ArrayList<User>();
    private ContactAdapter mContactAdapter;

    private CharacterParser mCharacterParser;

    private ContactService mUserService = ContactService.getInstance();

    @Override
    protected void initTitle() {
        super.initTitle();
        // One listener serves both title buttons and tells them apart by view id: the left one
        // closes the screen and the right one opens the village members screen.
        mTitleBuilder.addMainTitle(R.drawable.icon_back,R.string.address_book,R.drawable.icon_addperson, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()){
                    case R.id.title_ib_left:
                        ContactlistActivity.this.finish();
                        break;
                    case R.id.title_ib_right:
                        // A positive village id from the application wins; only otherwise is the
                        // cached village list consulted.
                        long villageId = ZJHApplication.getInstance().getVillageId();
                        if (villageId > 0) {
                            Intent intent = new Intent(ContactlistActivity.this, VillagePersonsActivity.class);
                            intent.putExtra("village_id", villageId);
                            startActivity(intent);
                            return;
                        }
                        final List<PropertyBean> list = VillageCottageService.getInstance().getVillages();
                        // size stays 0 when the list is null, so a null list and an empty list
                        // both reach the toast branch.
                        int size = 0;
                        if (null != list) {
                            size = list.size();
                        }
                        switch (size) {
                            case 0:
                                ToastUtils.show(ContactlistActivity.this, "未获取到您的项目信息");
                                break;
                            case 1:
                                // With exactly one village it is opened directly; a null village
                                // id makes the tap do nothing.
                                Long vid = list.get(0).getVillage_id();
                                if (vid != null) {
                                    Intent intentPersons = new Intent(ContactlistActivity.this, VillagePersonsActivity.class);
                                    intentPersons.putExtra("village_id", vid);
                                    startActivity(intentPersons);
                                }
                                break;
                            default:
                                // Dialog items are the village names in list order, so the
                                // position given back to onListItemSelected indexes the same final
                                // list.
                                String[] items = new String[list.size()];
                                for (int i = 0; i < list.size(); i++) {
                                    items[i] = list.get(i).getVillage_name();
                                }
                                CustomListDialogFragment.show(ContactlistActivity.this, getString(R.string.please_select_village), items, new OnListItemSelectedListener() {
                                    @Override
                                    public void onListItemSelected(String text, int position) {
                                        Long vid = list.get(position).getVillage_id();
                                        if (vid != null) {
                                            Intent intent = new Intent(ContactlistActivity.this, VillagePersonsActivity.class);
                                            intent.putExtra("village_id", vid);
                                            startActivity(intent);
                                        }
                                    }
                                });
                                break;
                        }
                        break;
                }
            }
        });
    }

    /**
     * On any UserDao change the whole user set is reloaded from the service; the change list
     * passed in is not inspected.
     */
    private DataObserver userDataObserver = new DataObserver() {

        @Override
        public void onChangeOnUiThread(List<Change> msg) {

            mUserService.loadAllUsers(new CallbackHandler(new Handler()) {

                @Override
                public void callbackOnHandler(HttpResponse2<?> response) {
                    // Responses that arrive after the activity has started finishing are dropped,
                    // so nothing is bound to a closing screen.
                    if (isFinishing()) {
                        return;
                    }
                    if (response != null && !response.error) {
                        // Unchecked cast: a successful loadAllUsers response is expected to carry
                        // a List<User> in data.
                        List<User> users = (List<User>) response.data;
                        refresh(users);
                    }
                }
            });
        }
    };

    SPUtils.PrefsChangeListener prefsChangedListener = new SPUtils.PrefsChangeListener() {

        @Override
        public void onPrefsChanged(SharedPreferences preferences, String key) {

            // Only the new-friend key matters; mNewMsgTipIv already exists here because
            // addHeadView runs in initView, before initData registers this listener.
            if (NEW_FRIEND_MSG.equals(key)) {

                if (preferences.getBoolean(NEW_FRIEND_MSG, false)) {
                    mNewMsgTipIv.setVisibility(View.VISIBLE);
                }
                else {
                    mNewMsgTipIv.setVisibility(View.GONE);
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: initView creates mListView and the header, initData needs mListView for
        // the adapter, and initListener attaches to views created by initView.
        initView();
        initData();

        initListener();

    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_contact_list;
    }

    private void initView() {
        mListView = (ListView) findViewById(R.id.list);
        mSidebar = (SideBar) findViewById(R.id.sidebar);
        mSidebar.setTextView((TextView) findViewById(R.id.person_select_dialog));

        mSearchInput = (EditText) findViewById(R.id.edit_search);
        mClearBtn = (ImageButton) findViewById(R.id.search_clear);

        // The header is added here, before initData sets the real adapter.
        addHeadView();
    }

    private void initData() {
        mCharacterParser = CharacterParser.getInstance();

        mContactAdapter = new ContactAdapter();
        mListView.setAdapter(mContactAdapter);

        // Initial load; it is handled the same way as the reload in userDataObserver, with the
        // same finishing guard and the same call to refresh.
        mUserService.loadAllUsers(new CallbackHandler(new Handler()) {

            @Override
            public void callbackOnHandler(HttpResponse2<?> response) {
                if (isFinishing()) {
                    return;
                }
                if (response != null && !response.error) {
                    List<User> users = (List<User>) response.data;
                    refresh(users);
                }
            }
        });

        // Both registrations are undone in onDestroy.
        UserDao.getInstance().addObserver(userDataObserver);

        SPUtils.getInstance().registerPrefsChangedListener(prefsChangedListener);
    }

    private void initListener() {
        mSidebar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {

                // The first character of the touched letter is compared, case-sensitively, with
                // the first character of each nickNameSpell, and the first match wins. The header
                // count is added because ListView positions include header rows. Example: one
                // header and the first "b" user at index 3 gives setSelection(4). Users with an
                // empty spelling are never matched.
                if (TextUtils.isEmpty(s))
                    return;

                char c = s.charAt(0);

                for (int i = 0, len = mContactList.size(); i < len; i++) {

                    User user = mContactList.get(i);
                    if (user != null && !TextUtils.isEmpty(user.nickNameSpell)) {

                        if (c == user.nickNameSpell.charAt(0)) {
                            mListView
                                    .setSelection(i + mListView.getHeaderViewsCount());
                            break;
                        }
                    }
                }
            }
        });

        // 设置item需要长按的点击事件
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
                                           int position, long id) {

                // Position 0 is the single header row added in addHeadView, which has no
                // ViewHolder with a user.
                if (position != 0) { // 排除点击headerview

                    // getView stores a ViewHolder as the row tag, and its user field is the User
                    // bound to that row.
                    ViewHolder vh = (ViewHolder) arg1.getTag();
                    if (vh != null) {
                        User user = vh.user;
                        if (user != null) {
                            showSelectDialog(user.userID);
                        }
                    }
                }

                // Returning true consumes the long press, so the ordinary click listener does not
                // also fire.
                return true;
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // The header row opens the new friends screen; any other row opens the profile of
                // the user bound to it.
                if (position == 0) {// 点击新的朋友

                    startActivity(new Intent(ContactlistActivity.this,
                            NewFriendsMsgActivity.class));

                }
                else {
                    ViewHolder vh = (ViewHolder) view.getTag();
                    if (vh != null) {
                        User user = vh.user;
                        if (user != null) {
                            Intent intent = new Intent(ContactlistActivity.this, UserDynamicInfoActivity.class);
                            intent.putExtra("user_info_name", user.getNickname());
                            intent.putExtra("user_info_id", user.getUserID());
                            startActivity(intent);
                        }
                    }

                }
            }
        });

        mSearchInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filtering runs on every text change, including the change to "" made by the
                // clear button.
                filterData(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is shown only while the box holds text.
                if (!TextUtils.isEmpty(s)) {
                    mClearBtn.setVisibility(View.VISIBLE);
                }
                else {
                    mClearBtn.setVisibility(View.GONE);

                }
            }
        });

        mClearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text triggers the watcher, which restores the full list through
                // filterData("") and hides this button.
                mSearchInput.setText("");

            }
        });
    }


    /**
     * Empty input uses mContactList itself, so the sort below reorders the stored list in place.
     * Other input keeps users whose nickname contains the text or whose spelling from
     * CharacterParser starts with it. Both tests are case-sensitive, and users with a null
     * nickname are skipped. Example: "zh" keeps a user whose nickname's spelling begins with "zh"
     * even if the nickname itself does not contain "zh".
     */
    private void filterData(String filterStr) {
        List<User> filterDateList = new ArrayList<User>();


        if (TextUtils.isEmpty(filterStr)) {
            filterDateList = mContactList;
        }
        else {
            filterDateList.clear();
            for (User query : mContactList) {

                String nickname = query.getNickname();
                if (nickname == null) {
                    continue;
                }

                if (nickname.contains(filterStr)
                        || mCharacterParser.getSpelling(nickname).startsWith(filterStr)) {
                    filterDateList.add(query);
                }
            }
        }

        // 根据a-z进行排序
        Collections.sort(filterDateList, new PinyinComparator());
        // The adapter keeps this list by reference, so the filtered result stays on screen until
        // the next filter or refresh.
        mContactAdapter.loadDataForListView(filterDateList);
    }

    /**
     * mContactList is cleared and refilled rather than replaced, so an adapter already holding
     * this object sees the new contents. A null argument leaves it empty. Sorting uses only the
     * first character of nickNameSpell, with '#' for an empty spelling. Because '#' has a lower
     * code than letters, those users come first. Example: 'a' minus '#' is 97 - 35 = 62, so the
     * user starting with 'a' sorts after. A null on either side compares equal. Collections.sort
     * is stable, so users with the same letter keep their load order.
     */
    public void refresh(List<User> users) {
        // 排序
        mContactList.clear();
        if (users != null)
            mContactList.addAll(users);

        Collections.sort(mContactList, new Comparator<User>() {
            @Override
            public int compare(User lhs, User rhs) {
                if (lhs != null && rhs != null) {
                    char left = !TextUtils.isEmpty(lhs.nickNameSpell) ? lhs.nickNameSpell
                            .charAt(0) : '#';
                    char right = !TextUtils.isEmpty(rhs.nickNameSpell) ? rhs.nickNameSpell
                            .charAt(0) : '#';
                    return left - right;
                }

                return 0;
            }
        });

        mContactAdapter.loadDataForListView(mContactList);
    }

    /**
     * 排序规则
     * 
     */
    private static class PinyinComparator implements Comparator<User> {
        @Override
        public int compare(User user1, User user2) {

            // An empty spelling counts as "#". Equal first letters tie. A "#" entry sorts before
            // everything and an "@" entry after everything, and the order is symmetric. Example:
            // "#" vs "a" gives -1, "@" vs "a" gives 1, and "#" vs "@" gives -1. Any other pair is
            // ordered by String.compareTo.
            String pinyin1 = TextUtils.isEmpty(user1.nickNameSpell) ? "#" : user1.nickNameSpell.substring(0, 1);
            String pinyin2 = TextUtils.isEmpty(user2.nickNameSpell) ? "#" : user2.nickNameSpell.substring(0, 1);

            // The "@" and "#" checks come before compareTo. Equal first letters return 0.
            if (pinyin1.equals(pinyin2)) {
                return 0;
            }
            else if (pinyin1.equals("@") || pinyin2.equals("#")) {
                return 1;
            }
            else if (pinyin1.equals("#") || pinyin2.equals("@")) {
                return -1;
            }
            else {
                return pinyin1.compareTo(pinyin2);
            }
        }
    }

    /**
     * 数据适配器
     * 
     */
    public class ContactAdapter extends BaseAdapter implements SectionIndexer {

        /**
         * Holds whatever list the caller passed last, possibly mContactList itself, and never
         * copies it.
         */
        private List<User> mUsers = new ArrayList<User>();

        public ContactAdapter() {
        }

        /**
         * Stores the reference and redraws at once; later changes the caller makes to that same
         * list appear on the next notifyDataSetChanged.
         */
        public void loadDataForListView(List<User> data) {
            mUsers = data;
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder;
            // Rows are recycled: a new row is inflated and tagged with its holder only when
            // convertView is null, and otherwise the holder is taken from the tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(ContactlistActivity.this).inflate(
                        R.layout.listitem_contact, parent, false);
                viewHolder.avatar = ((ImageView) convertView
                        .findViewById(R.id.iv_avatar));
                viewHolder.nameTextview = ((TextView) convertView
                        .findViewById(R.id.tv_nickname));
                viewHolder.tvHeader = ((TextView) convertView.findViewById(R.id.tv_span));
                viewHolder.mDivider = convertView.findViewById(R.id.contact_header_divider);
                convertView.setTag(viewHolder);
            }
            else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            User user = getItem(position);
            if (user == null) {

                return null;
            }

            // The holder records the bound user so the click and long-click listeners can read it
            // back from the row tag.
            viewHolder.user = user;
            // 取得首字母
            viewHolder.tvHeader.setText(!TextUtils.isEmpty(user.nickNameSpell) ? user.nickNameSpell
                    .charAt(0)
                    + "" : "#");

            // The letter header is shown on the first row and wherever the first spelling letter
            // differs from the previous row. If either spelling is empty, the header and divider
            // are hidden. Example: a previous row "li" and a current row "liu" share 'l', so both
            // are hidden; "li" followed by "ma" shows both.
            if (position == 0) {
                viewHolder.tvHeader.setVisibility(View.VISIBLE);
            }
            else {
                // 前一个数据
                User prevUser = getItem(position - 1);
                if (prevUser == null)
                    return null;
                String preHeader = user.nickNameSpell;
                String header = prevUser.nickNameSpell;

                if (!TextUtils.isEmpty(header) && !TextUtils.isEmpty(preHeader)) {
                    if (header.charAt(0) == preHeader.charAt(0)) {
                        viewHolder.tvHeader.setVisibility(View.GONE);
                        viewHolder.mDivider.setVisibility(View.GONE);
                    }
                    else {
                        viewHolder.tvHeader.setVisibility(View.VISIBLE);
                        viewHolder.mDivider.setVisibility(View.VISIBLE);
                    }
                } else {
                    viewHolder.tvHeader.setVisibility(View.GONE);
                    viewHolder.mDivider.setVisibility(View.GONE);
                }
            }
            // Falls back to the account name when the nickname is empty.
            viewHolder.nameTextview.setText(
                    TextUtils.isEmpty(user.getNickname()) ?
                            user.getAccount() : user.getNickname());

            ImageLoaderUtils.displayImageWithPlaceholder(user.userPhoto,
                    viewHolder.avatar, R.drawable.ic_user_defaut);

            return convertView;
        }

        @Override
        public User getItem(int position) {
            // Positions here exclude the header, because ListView wraps this adapter when header
            // views are present.
            return mUsers.get(position);
        }

        @Override
        public int getCount() {
            // getCount returns 0 when mUsers is null.
            return mUsers == null ? 0 : mUsers.size();
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public Object[] getSections() {
            return null;
        }

        @Override
        public int getPositionForSection(int sectionIndex) {
            return 0;
        }

        @Override
        public int getSectionForPosition(int position) {
            return 0;
        }
    }

    /**
     * Builds the fixed "new friends" row. Its badge starts from the stored NEW_FRIEND_MSG flag,
     * and prefsChangedListener keeps it updated afterwards.
     */
    private void addHeadView() {

        @SuppressLint("InflateParams") View headview = getLayoutInflater().inflate(R.layout.listitem_contact_head, null);
        ImageView iv_avatar = (ImageView) headview.findViewById(R.id.iv_avatar);
        TextView tv_nickname = (TextView) headview.findViewById(R.id.tv_nickname);
        mNewMsgTipIv = (ImageView) headview.findViewById(R.id.iv_new_msg_tip);

        if(SPUtils.getInstance().getBoolean(NEW_FRIEND_MSG, false)){
            mNewMsgTipIv.setVisibility(View.VISIBLE);
        }else {
            mNewMsgTipIv.setVisibility(View.GONE);
        }

        iv_avatar.setImageResource(R.drawable.new_friends_icon);
        tv_nickname.setText(R.string.new_friend);
        // The adapter is cleared before the header is added; initData sets the real adapter after
        // this.
        mListView.setAdapter(null);
        mListView.addHeaderView(headview);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Removing both listeners stops UserDao and preference callbacks from reaching this
        // activity after it is destroyed.
        UserDao.getInstance().removeObserver(userDataObserver);
        SPUtils.getInstance().unregisterPrefsChangedListener(prefsChangedListener);
    }

    /**
     * 显示选择对话框
     */
    public void showSelectDialog(final Long userID) {
        // The dialog offers a single "delete contact" item, so position 0 is the only choice. The
        // loading dialog is shown before the request and dismissed in the callback. On success the
        // user is removed through deleteUsers, and no refresh call is made here.
        final SelectDialog psd = new SelectDialog(ContactlistActivity.this);
        List<String> names = new ArrayList<String>();
        names.add(getString(R.string.delete_contact));
        psd.setItems(names);
        psd.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                if (position == 0) {
                    psd.dismiss();

                    showSubmitDialog(R.string.isloading);

                    mUserService.deleteContact2(userID,
                            new CallbackHandler(new Handler()) {

                                @Override
                                public void callbackOnHandler(HttpResponse2<?> response) {
                                    // If the activity is finishing, the response is dropped before
                                    // the loading dialog is dismissed.
                                    if (isFinishing()) {
                                        return;
                                    }
                                    dismissSubmitDialog();

                                    if (response == null || response.error) {
                                        ToastUtils.show(ContactlistActivity.this,
                                                R.string.delete_contact_failure);
                                    }
                                    else {

                                        List<Long> userIDs = new ArrayList<Long>();
                                        userIDs.add(userID);

                                        mUserService.deleteUsers(userIDs);
                                    }
                                }
                            });
                }
            }
        });
        psd.show();
    }

    /**
     * Per-row view cache stored as the row tag; user is the contact currently bound to the
     * recycled row.
     */
    private static class ViewHolder {
        ImageView avatar;
        TextView nameTextview;
        TextView tvHeader;
        User user;
        View mDivider;
    }

    /**
     * 点击搜索框以外的区域时隐藏软键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Raw screen coordinates are compared with the search box's on-screen visible rectangle,
        // and only ACTION_DOWN is checked. The event is always passed on, so list taps and clicks
        // still work after the keyboard is hidden.
        float x = ev.getRawX();
        float y = ev.getRawY();

        Rect rect = new Rect();
        mSearchInput.getGlobalVisibleRect(rect);

        if(ev.getAction() == MotionEvent.ACTION_DOWN){
            if (!rect.contains((int)x, (int)y)) {
                KeyboardUtils.hideSoftInput(this,mSearchInput);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

}
