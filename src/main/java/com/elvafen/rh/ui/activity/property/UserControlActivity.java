/*
 * Shows the people linked to one room and lets the user search them, approve or reject pending
 * applicants, and remove linked people. onCreate reads a CottageBean from the intent, builds views
 * whose labels depend on its identity, loads the room's residents from the server and wires the
 * listeners. The loaded list is kept in persons. Search text goes through SearchHandler to
 * filterPersons, which puts the visible subset in filteredPersons and hands it to PersonAdapter.
 * Row buttons open a confirm dialog whose answer calls the audit or delete API, and the success
 * callbacks patch both lists in place instead of reloading.
 */
package com.elvafen.rh.ui.activity.property;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elvafen.rh.R;
import com.elvafen.rh.bridge.AssociatedPersonBean;
import com.elvafen.rh.bridge.CottageBean;
import com.elvafen.rh.http.portBusiness.BusinessCallback;
import com.elvafen.rh.http.portBusiness.PortBusinessApi;
import com.elvafen.rh.http.portBusiness.ResponseException;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.ui.view.dialog.ISimpleDialogListener;
import com.elvafen.rh.utils.CharacterParser;
import com.elvafen.rh.utils.NetworkUtils;
import com.elvafen.rh.utils.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * 关联住户/职员管理列表
 *
 */
public class UserControlActivity extends BaseActivity {
    /**
     * Every search-text change posts message 1 here. It is built in the field initializer, on the
     * thread that creates the activity, so filtering runs on that thread's looper.
     */
    private final SearchHandler searchHandler = new SearchHandler(this);
    private CottageBean cottage;
    private int identity;
    private EditText searchEdit;
    private ImageButton clearButton;
    private PullToRefreshListView listView;
    private TextView addButton;
    private Long roomId;
    /**
     * The list the adapter currently shows, and the list that row positions index into. It stays
     * null until filterPersons first runs. After an empty keyword it is the same list object as
     * persons, not a copy, so a removal through either name affects both.
     */
    private List<AssociatedPersonBean> filteredPersons;
    /**
     * Full result of the last load, with pending-review entries moved toward the front. It stays
     * null until a load succeeds with a non-null list.
     */
    private List<AssociatedPersonBean> persons;
    private PersonAdapter adapter;
    /**
     * Chosen from identity in initViews. For any identity other than 1 or 5 it keeps this default
     * of true.
     */
    private boolean isStaff = true;
    private CharacterParser pinyinHelper;
    /**
     * City, estate name and room address joined with no separator. Every row shows this same text.
     */
    private String address;

    /**
     * Static and assigned in initViews. PersonAdapter.getView depends on it, so it must be set
     * before the list draws any rows.
     */
    private static LayoutInflater inflater = null;

    @Override
    protected void initTitle() {
        super.initTitle();
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_adduser;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra must be present. cottage is dereferenced on the next line, before the null
        // check in initData can run.
        cottage = (CottageBean) getIntent().getSerializableExtra("cottage_bean");
        identity = cottage.getIdentity();
        roomId = cottage.getRoom_id();
        // identity must be read before initViews, whose switch uses it. initViews must also run
        // before initData, because loadPersons touches listView and adapter.
        initViews();
        initData();
        bindListeners();
    }


    private void initViews() {
        inflater = LayoutInflater.from(this);
        searchEdit = (EditText) findViewById(R.id.edit_search);
        clearButton = (ImageButton) findViewById(R.id.search_clear);
        listView = (PullToRefreshListView) findViewById(R.id.list_add_user);
        // Only pull-down from the top is enabled, and each pull reloads the whole list through
        // bindListeners.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        addButton = (TextView) findViewById(R.id.top_add_user);
        TextView emptyView = (TextView) findViewById(R.id.xlistview_not_refresh_empty);
        listView.setEmptyView(findViewById(R.id.xlistview_not_refresh_empty));
        // Starts with no items. getCount then returns 0, so the empty view shows until a load
        // fills the list.
        adapter = new PersonAdapter(null);
        listView.setAdapter(adapter);
        // Identity 5 sets up staff labels and identity 1 sets up resident labels. Any other value
        // sets no title bar and leaves the default texts and isStaff as they are.
        switch (identity) {
            case 5:
                initTitleBar(R.string.employee_household);
                addButton.setText("+添加职员");
                emptyView.setText(getString(R.string.no_add_house_clerk));
                isStaff = true;
                break;

            case 1:
                addButton.setText("+添加住户");
                emptyView.setText(getString(R.string.no_add_house_person));
                isStaff = false;
                initTitleBar(R.string.manage_household);
                break;
        }
    }

    /**
     * 显示标题栏
     */
    private void initTitleBar(int string) {
        // One listener serves both title buttons and tells them apart by view id. The left button
        // closes the screen. The right button opens PropertyCodeActivity and passes it the cottage
        // name, address and QR-code string as extras.
        mTitleBuilder.addMainTitle(R.drawable.icon_back, string, R.drawable.icon_cord, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.title_ib_left:
                        finish();
                        break;
                    case R.id.title_ib_right:
                        // 展示二维码
                        Intent intent = new Intent(getApplicationContext(), PropertyCodeActivity.class);
                        intent.putExtra("property_name", cottage.getName());
                        intent.putExtra("room_name", cottage.getAddress());
                        intent.putExtra("photo_url", cottage.getRoom_qrcode_string());
                        startActivity(intent);
                        break;
                }
            }
        });
    }

    private void initData() {
        pinyinHelper = CharacterParser.getInstance();
        // The loading result does not depend on address, so it can be built after loadPersons has
        // been started.
        if (cottage != null) {
            loadPersons();
            address = cottage.getCityName() + cottage.getName() + cottage.getAddress();
        }
    }

    private void bindListeners() {
        // A pull-to-refresh runs the same full reload as the first load. Any search filter is then
        // cleared in handleResult.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                loadPersons();
            }
        });
        // 添加按钮
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserControlActivity.this, AddHouseHoldActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("cottage_bean", cottage);
                intent.putExtras(bundle);
                // Request code 1 is matched in onActivityResult, which reloads the list when this
                // activity returns RESULT_OK.
                startActivityForResult(intent, 1);
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires the TextWatcher below. That hides this button, resets
                // the hint and re-filters with an empty keyword, which shows the full list again.
                searchEdit.setText("");
                hideKeyboard();
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateClearButton(s);
                // The filter runs through the handler as a message, not inside the watcher call
                // itself.
                searchHandler.sendEmptyMessage(1);

            }
        });
    }

    private void loadPersons() {
        Long roomId = cottage.getRoom_id();
        // With no room id or no network it returns quietly. No dialog is shown and no message
        // appears.
        if (roomId == null) {
            return;
        }

        if (!NetworkUtils.isNetworkAvailable(this)) {

            return;
        }
        showLoadingDialog();
        PortBusinessApi.getInstance().getRoomResidents(roomId, new BusinessCallback<List<AssociatedPersonBean>>() {

            @Override
            public void onSuccess(List<AssociatedPersonBean> data) {
                handleResult(data);
            }

            public void handleResult(List<AssociatedPersonBean> content) {
                // Both result paths must end the pull-to-refresh spinner and close the loading
                // dialog. Otherwise the list stays stuck in its refreshing state.
                listView.onRefreshComplete();
                dismissLoadingDialog();
                if (content == null) {
                    return;
                }
                // 把待审核的放最前面去
                int size = content.size();
                // Moves status-1 entries to the front and stops at the first status-2 entry. A
                // null status counts as 3 and is left in place. Example: [A(0), B(1), C(2)]
                // becomes [B, A, C]. B is removed at index 1 and inserted at 0, then C ends the
                // loop.
                for (int i = 0; i < size; i++) {
                    AssociatedPersonBean p = content.get(i);
                    int status = p.getStatus() == null ? 3 : p.getStatus();
                    if (status == 1) {
                        content.remove(i);
                        // 放第一位去
                        content.add(0, p);
                    } else if (status == 2) {
                        break;
                    }
                }
                persons = content;
                adapter.setItems(persons);
                // Setting the text to empty fires afterTextChanged. The filter message that
                // follows sets filteredPersons to this same list, so later row positions refer to
                // it.
                searchEdit.setText("");
                clearButton.setVisibility(View.GONE);
                updateSearchHint();
            }

            @Override
            public void onError(Request call, ResponseException exception) {
                listView.onRefreshComplete();
                dismissLoadingDialog();
            }

        });

    }

    /**
     * The hint shows the total number of loaded people, not the number matching the filter.
     * Example: three staff give "搜索全部3名职员". An empty or missing list shows the "none added" string
     * instead.
     */
    private void updateSearchHint() {
        if (isStaff) {  // 职员
            if (persons == null || persons.size() == 0) {
                searchEdit.setHint(R.string.no_add_house_clerk);
            } else {
                searchEdit.setHint("搜索全部" + persons.size() + "名职员");
            }
        } else {    // 住户
            if (persons == null || persons.size() == 0) {
                searchEdit.setHint(R.string.no_add_house_person);
            } else {
                searchEdit.setHint("搜索全部" + persons.size() + "名住户");
            }
        }
    }

    /**
     * position is the row index in filteredPersons, and later clicks use it to look up the person
     * again. In getView, actionButton is visible only for status 1 and deleteIcon only for other
     * statuses, so each row offers just one of these two dialogs.
     */
    private void bindItemActions(final int position, final ViewHolder vh, final AssociatedPersonBean p) {
        vh.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null name is shown as empty text in the approval question.
                String name = p.getUser_truename() == null ? "" : p.getUser_truename();
                showConfirm(position, "是否通过\"" + name + "\"的申请？", R.string.pass, R.string.no_pass);
            }
        });

        vh.deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isStaff) {
                    showConfirm(position, "确定要删除该关联职员吗？", R.string.sure_ok, R.string.cancel);
                } else {
                    showConfirm(position, "确定要删除该关联住户吗？", R.string.sure_ok, R.string.cancel);
                }
            }
        });
    }

    private void bindStatus(ViewHolder vh, AssociatedPersonBean p) {
        // A null status is treated as 3 here, as in the load path, so it matches no case.
        switch (p.getStatus() == null ? 3 : p.getStatus()) {
            case 0:
                vh.typeText.setText("待认证");
                vh.typeText.setBackgroundResource(R.drawable.shape_round_blue_bg);
                break;
            case 1://待审核
                vh.typeText.setText("待审核");
                vh.typeText.setBackgroundResource(R.drawable.shape_round_grey_bg);
                break;
            case 2:
                // Status 2 picks a label from the user's identity: 6, 2 and 3 each have a label.
                // Any other identity leaves typeText with whatever it showed before.
                switch (p.getUser_identity()) {
                    case 6:
                        vh.typeText.setText(R.string.employee);
                        vh.typeText.setBackgroundResource(R.drawable.shape_round_blue_bg);
                        break;
                    case 2:
                        vh.typeText.setText(R.string.tenant);
                        vh.typeText.setBackgroundResource(R.drawable.shape_round_blue_bg);
                        break;
                    case 3:
                        vh.typeText.setText(R.string.family_member);
                        vh.typeText.setBackgroundResource(R.drawable.shape_round_blue_bg);
                        break;
                }
                break;
        }

    }

    private void showConfirm(final int position, String text, int ok, int cancel) {
        // The status is read once, when the dialog opens. Here a null status counts as 0, so for
        // such a person the positive button deletes.
        final Integer status = filteredPersons.get(position).getStatus() == null ? 0 : filteredPersons.get(position).getStatus();
        showConfirmDialog(text, null, true, ok, cancel, new ISimpleDialogListener() {
            @Override
            public void onPositiveClick(int requestCode) {
                // For a pending entry, positive approves (action 2) and negative rejects (action
                // 1). For any other status, positive deletes and negative only closes the dialog.
                if (status == 1) {
                    auditPerson(2, position);
                } else {
                    deletePerson(position);
                }
            }

            @Override
            public void onNegativeClick(int requestCode) {
                if (status == 1) {
                    auditPerson(1, position);
                }
            }
        });
    }


    private void deletePerson(final int position) {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.show(this, getString(R.string.network_unavailable));
            return;
        }
        showLoadingDialog();
        // The server call takes the person's id as a string. The local list updates below match by
        // mobile number instead.
        PortBusinessApi.getInstance().removeResident(String.valueOf(filteredPersons.get(position).getId()), new BusinessCallback<String>() {

            @Override
            public void onSuccess(String data) {
                handleDeleted(data);
            }

            public void handleDeleted(String content) {
                dismissLoadingDialog();
                ToastUtils.show(UserControlActivity.this, "删除成功");

                // The mobile number must be read before the entry is removed from filteredPersons,
                // because it is used to find the entry in persons.
                String mobile = filteredPersons.get(position).getUser_mobile();
                filteredPersons.remove(position);
                int size = persons.size();
                for (int i = 0; i < size; i++) {
                    String name = persons.get(i).getUser_mobile();
                    // A null mobile in persons never matches. Only the first match is removed, so
                    // duplicates of the same number stay in the list.
                    if (name != null && name.equals(mobile)) {
                        persons.remove(i);
                        break;
                    }
                }
                // The adapter is handed filteredPersons, so any active search filter stays in
                // place after the delete.
                adapter.setItems(filteredPersons);
                updateSearchHint();
            }

            @Override
            public void onError(Request call, ResponseException exception) {
                dismissLoadingDialog();
            }

        });

    }


    private void auditPerson(final int action, final int position) {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.show(getApplicationContext(), R.string.network_unavailable);
            return;
        }
        // The mobile number is captured before the request because the success callback uses it to
        // find the entry in persons.
        final String mobile = filteredPersons.get(position).getUser_mobile();
        showLoadingDialog();
        PortBusinessApi.getInstance().checkResident(roomId, mobile, action, new BusinessCallback<String>() {

            @Override
            public void onSuccess(String data) {
                handleAudit(data);
            }

            public void handleAudit(String content) {
                dismissLoadingDialog();
                int size;
                // Action 1 is the rejection path. The applicant is dropped from both lists, the
                // same way a delete drops someone.
                if (action == 1) {
                    filteredPersons.remove(position);
                    size = persons.size();
                    for (int i = 0; i < size; i++) {
                        String name = persons.get(i).getUser_mobile();
                        if (name != null && name.equals(mobile)) {
                            persons.remove(i);
                            break;
                        }
                    }
                } else {
                    // Approval sets the status to 2 on the same object and moves it to the end of
                    // filteredPersons. It appends first and then removes at position, so the index
                    // of the original still holds. Example: [P, Q] at position 0 becomes [P, Q,
                    // P], then [Q, P].
                    AssociatedPersonBean p = filteredPersons.get(position);
                    p.setStatus(2);
                    filteredPersons.add(p);
                    filteredPersons.remove(position);

                    size = persons.size();
                    for (int i = 0; i < size; i++) {
                        String name = persons.get(i).getUser_mobile();
                        if (name != null && name.equals(mobile)) {
                            persons.remove(i);
                            break;
                        }
                    }
                    // In persons the approved entry is also moved to the end, after the first
                    // entry with the same mobile number is removed.
                    persons.add(p);

                }

                adapter.setItems(filteredPersons);
                updateSearchHint();
            }

            @Override
            public void onError(Request call, ResponseException exception) {
                dismissLoadingDialog();
                // Audit failures show the server message. Delete failures only close the dialog.
                ToastUtils.show(UserControlActivity.this, exception.getMessage());
            }

        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if (resultCode == RESULT_OK)
                loadPersons();
        }

    }

    private void updateClearButton(Editable s) {
        // The hint is refreshed only when the text becomes empty, because a hint is not visible
        // while the field has text.
        if (!TextUtils.isEmpty(s)) {
            clearButton.setVisibility(View.VISIBLE);
        } else {
            clearButton.setVisibility(View.GONE);
            updateSearchHint();
        }
    }

    private void filterPersons(String keyword) {
        // With nothing loaded the filter does nothing, so filteredPersons keeps its previous
        // value, which may still be null.
        if (persons == null || persons.size() == 0)
            return;
        if (TextUtils.isEmpty(keyword)) {
            filteredPersons = persons;
            adapter.setItems(filteredPersons);
            return;
        }
        filteredPersons = new ArrayList<>();
        String mode = "";
        // The keyword type chooses the match mode. An all-ideograph keyword matches names. An
        // all-letter keyword, or a mixed one, matches the pinyin spelling of the name. An
        // all-digit keyword matches mobile or name. Example: "138" fails the first two tests and
        // uses number mode. "a1" falls through to pinyin mode.
        if (isChinese(keyword)) { // 中文模式
            mode = "chinese_input";
            matchPersons(filteredPersons, keyword, mode);
        } else if (isLetters(keyword)) { // 英文字母
            mode = "other_input";
            matchPersons(filteredPersons, keyword, mode);
        } else if (isNumeric(keyword)) {   // 数字
            mode = "number_input";
            matchPersons(filteredPersons, keyword, mode);
        } else {
            mode = "other_input";
            matchPersons(filteredPersons, keyword, mode);
        }
        adapter.setItems(filteredPersons);
    }

    /**
     * Appends matches to items, which is also the list it returns. filterPersons ignores the
     * return value. Matching uses String.contains, so pinyin matching is case-sensitive. The loop
     * stops at the first null entry, and nothing after that entry is checked.
     */
    private List<AssociatedPersonBean> matchPersons(List<AssociatedPersonBean> items, String keyword, String mode) {
        int size = persons.size();
        for (int i = 0; i < size; i++) {
            AssociatedPersonBean p = persons.get(i);
            if (p == null) {
                break;
            }
            String r = p.getUser_truename() == null ? "" : p.getUser_truename();
            String n = p.getUser_mobile() == null ? "" : p.getUser_mobile();
            switch (mode) {
                case "chinese_input":
                    if (r.contains(keyword)) {
                        items.add(p);
                    }
                    break;
                case "other_input":    // 拼音
                    // The name's pinyin spelling comes from CharacterParser. A missing name counts
                    // as empty text.
                    if (pinyinHelper.getSpelling(r).contains(keyword)) {
                        items.add(p);
                    }
                    break;
                case "number_input":
                    if (n.contains(keyword) || r.contains(keyword)) {
                        items.add(p);
                    }
                    break;
            }
        }
        return items;

    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The window token comes from the search field, so this works while that field holds
        // focus.
        imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
    }

    private boolean isChinese(String keyword) {
        if (TextUtils.isEmpty(keyword))
            return false;
        // True only when every character falls in U+4E00 to U+9FA5, the common CJK ideograph
        // block. A mixed string such as "张a" is false.
        return keyword.matches("[\u4e00-\u9fa5]+");
    }

    private boolean isNumeric(String keyword) {
        if (TextUtils.isEmpty(keyword))
            return false;
        // Empty input was already rejected above, so the star here in practice requires at least
        // one digit.
        return keyword.matches("[0-9]*");
    }

    private boolean isLetters(String keyword) {
        if (TextUtils.isEmpty(keyword))
            return false;
        // Letters only, checked against ASCII A-Z in either case. Accented or full-width letters
        // do not count.
        return keyword.matches("[a-zA-Z]*");
    }

    private static class ViewHolder {
        private TextView typeText;
        private TextView nameText;
        private ImageView sexIcon;
        private ImageView deleteIcon;
        private TextView phoneText;
        private TextView addressText;
        private TextView remarkText;
        private TextView actionButton;
    }

    private static class SearchHandler extends Handler {
        /**
         * A weak reference, so queued messages do not keep a finished activity from being
         * garbage-collected.
         */
        private WeakReference<UserControlActivity> activityRef;

        private SearchHandler(UserControlActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            UserControlActivity activity = activityRef.get();
            if (msg.what == 1) {
                // The keyword is read from the field when the message is handled, not when it is
                // posted.
                String keyword = activity.searchEdit.getText().toString();
                activity.filterPersons(keyword);
            }
        }
    }

    public class PersonAdapter extends BaseAdapter {

        /**
         * Holds a reference to the caller's list, not a copy. Later changes to that list show up
         * on the next notifyDataSetChanged.
         */
        List<AssociatedPersonBean> items;

        private PersonAdapter(List<AssociatedPersonBean> items) {
            this.items = items;
        }

        private void setItems(List<AssociatedPersonBean> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        public AssociatedPersonBean getPerson(int position) {
            return items == null ? null : items.get(position);
        }

        @Override
        public Object getItem(int position) {
            return getPerson(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions, so they change whenever the list is filtered or changed.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            // Rows are recycled. Every field set below must also be set in the other branch, or a
            // reused row keeps the previous person's values.
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = inflater.inflate(R.layout.adduser_list_item, parent, false);
                vh.typeText = (TextView) convertView.findViewById(R.id.item_tv_user_type);
                vh.nameText = (TextView) convertView.findViewById(R.id.item_user_name);
                vh.sexIcon = (ImageView) convertView.findViewById(R.id.item_tv_sex);
                vh.deleteIcon = (ImageView) convertView.findViewById(R.id.item_iv_delete);
                vh.phoneText = (TextView) convertView.findViewById(R.id.item_phone_number);
                vh.addressText = (TextView) convertView.findViewById(R.id.item_address);
                vh.remarkText = (TextView) convertView.findViewById(R.id.item_remark);
                vh.actionButton = (TextView) convertView.findViewById(R.id.item_btn_delete);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            AssociatedPersonBean p = getPerson(position);
            if (p == null) {
                return convertView;
            }
            // 状态
            if (p.getStatus() != null && p.getStatus() == 1) {
                vh.actionButton.setText("审核");
                vh.actionButton.setBackgroundResource(R.drawable.shape_bg_white_stroke_blue);
                vh.actionButton.setTextColor(getResources().getColor(R.color.main_blue));
                vh.deleteIcon.setVisibility(View.GONE);
                vh.actionButton.setVisibility(View.VISIBLE);
            } else {
                vh.deleteIcon.setVisibility(View.VISIBLE);
                vh.actionButton.setVisibility(View.GONE);
                vh.actionButton.setText("删除");
                vh.actionButton.setBackgroundResource(R.drawable.shape_red_btn);
                vh.actionButton.setTextColor(getResources().getColor(R.color.red));
            }

            // 备注
            String department = p.getDepartment() == null ? "" : p.getDepartment();
            String job = p.getJobtitle() == null ? "" : p.getJobtitle();
            // The remark row is hidden only when both department and job title are empty. If
            // either one is present, the remark format string is filled with both, and a missing
            // one is shown as empty text.
            if (TextUtils.isEmpty(department) && TextUtils.isEmpty(job)) {
                vh.remarkText.setVisibility(View.GONE);
            } else {
                vh.remarkText.setText(String.format(getString(R.string.remark), department, job));
                vh.remarkText.setVisibility(View.VISIBLE);
            }

            vh.nameText.setText(p.getUser_truename());
            // The literal "GG" selects the man icon. Any other value, null included, selects the
            // girl icon.
            if ("GG".equals(p.getUser_sex())) {
                vh.sexIcon.setImageResource(R.drawable.icon_man);
            } else {
                vh.sexIcon.setImageResource(R.drawable.icon_girl);
            }
            vh.phoneText.setText(String.valueOf(p.getUser_mobile()));
            vh.addressText.setText(address);
            bindStatus(vh, p);
            // Click listeners are bound again on every call, so a recycled row always acts on its
            // current position and person.
            bindItemActions(position, vh, p);
            return convertView;
        }

    }
}
