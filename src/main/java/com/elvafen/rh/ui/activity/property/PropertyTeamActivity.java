/*
 * Lists the property staff of one village, grouped by department, with a search box that filters
 * by pinyin and a title subtitle that switches villages. Villages come from VillageCottageService
 * in initTitle. initData builds the picker labels from them and loads the first village's
 * departments through PortBusinessApi; the callback stores the result in departments and hands it
 * to DepartmentAdapter. Each text change posts message 1 to ActivityHandler, which filters
 * departments into a new list for the adapter and leaves departments unchanged. Each department
 * row holds a grid of employees, and tapping one opens EmployeeInfoDetailActivity with that
 * employee's user ID.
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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.elvafen.rh.R;
import com.elvafen.rh.bridge.PropertyBean;
import com.elvafen.rh.bridge.PropertyTeamBean;
import com.elvafen.rh.http.portBusiness.BusinessCallback;
import com.elvafen.rh.http.portBusiness.PortBusinessApi;
import com.elvafen.rh.http.portBusiness.ResponseException;
import com.elvafen.rh.http.services.VillageCottageService;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.ui.view.CasualRoundCornerImageView;
import com.elvafen.rh.ui.view.GridViewForScrollView;
import com.elvafen.rh.ui.view.dialog.CustomListDialogFragment;
import com.elvafen.rh.ui.view.dialog.OnListItemSelectedListener;
import com.elvafen.rh.utils.CharacterParser;
import com.elvafen.rh.utils.ImageLoaderUtils;
import com.elvafen.rh.utils.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * <p>Description: 物业团队</p>
 */
public class PropertyTeamActivity extends BaseActivity {
    private ListView listView;
    private EditText searchEdit;
    private ImageButton clearButton;

    /**
     * Full, unfiltered department list from the last load. Searches read it and pass filtered
     * copies to the adapter; a successful load replaces it and an error clears it.
     */
    private List<PropertyTeamBean> departments = new ArrayList<PropertyTeamBean>();
    private DepartmentAdapter departmentAdapter;
    /**
     * Converter that search uses to turn the query and each department, role and employee name
     * into pinyin before comparing them.
     */
    private CharacterParser pinyinUtils;

    /**
     * Villages filled in initTitle. Index i here matches villageNames[i], and the picker relies on
     * that to map a chosen position back to a village.
     */
    private List<PropertyBean> properties;

    /**
     * Picker labels built in initData; stays null when no village is available.
     */
    private String[] villageNames;

    /**
     * 小区名称
     */
    private TextView tvVillageName;
    /**
     * Id of the village last chosen in the picker; the first load does not set it and uses the
     * first village's id directly.
     */
    private Long villageId;

    /**
     * Runs search work on the main looper; it keeps only a weak reference back to this activity.
     */
    private ActivityHandler handler = new ActivityHandler(this);

    @Override
    protected void initTitle() {
        super.initTitle();
        // Tapping the subtitle opens the village picker; the subtitle starts as the first
        // village's name, which is the village initData loads first.
        mTitleBuilder.addSubtitleTitle(R.string.property_team, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showVillagePicker();
            }
        });
        // properties is filled here and not in initData, so initData only finds villages if
        // initTitle has already run for this activity.
        properties = VillageCottageService.getInstance().getVillages();
        if (properties != null && properties.size() > 0) {
            String villageName = properties.get(0).getVillage_name();
            mTitleBuilder.setSubtitle(villageName);
        }
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_property_team;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        bindViews();

        initData();

        setListeners();
    }

    private void setListeners() {
        //清空搜索框
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires afterTextChanged, which posts a search with an empty
                // filter; that restores the full list and hides the clear button.
                searchEdit.setText("");
                hideKeyboard();
            }
        });

        //搜索
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Filtering is posted as message 1 instead of running here; ActivityHandler reads
                // the box's text when it handles the message, not when it was posted.
                handler.sendEmptyMessage(1);
            }
        });

        //滑动隐藏输键盘
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Any change of scroll state, including the start of a drag, hides the soft
                // keyboard.
                hideKeyboard();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    /**
     * Hide keyboard.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
    }

    /**
     * Update clear button.
     *
     * @param editable the editable
     */
    private void updateClearButton(Editable editable) {
        // TextUtils.isEmpty treats null and zero length alike, so the clear button is visible only
        // while the box holds at least one character.
        if (!TextUtils.isEmpty(editable)) {
            clearButton.setVisibility(View.VISIBLE);
        } else {
            clearButton.setVisibility(View.GONE);
        }
    }

    /**
     * Filter data
     *
     * @param filterStr the filter str
     */
    private void filterDepartments(String filterStr) {
        // With nothing loaded there is nothing to filter, and the adapter keeps whatever it shows.
        if (departments == null || departments.size() <= 0) {
            return;
        }
        List<PropertyTeamBean> filterList;
        // The query is converted to pinyin and lowercased once, then reused for every department
        // and employee comparison below.
        String finalFilter = pinyinUtils.toPinyin(filterStr).toLowerCase();
        // An empty query gives the adapter the departments list itself, which restores the
        // unfiltered view.
        if (filterStr.isEmpty()) {
            filterList = departments;
        } else {
            filterList = new ArrayList<>();
            // A department whose pinyin name contains the query is kept whole, with all its
            // employees; only a department that does not match has its employees checked one by
            // one.
            for (PropertyTeamBean bean : departments) {
                // 匹配部门
                if (pinyinUtils.toPinyin(bean.getDepartment()).contains(finalFilter)) {
                    filterList.add(bean);
                } else {
                    filterEmployees(finalFilter, filterList, bean);
                }
            }
        }
        // Each call gives the adapter a freshly built list, so results from earlier searches do
        // not pile up.
        departmentAdapter.setDepartments(filterList);
    }

    /**
     * Filter employees.
     *
     * @param filterStr  the filter str
     * @param filterList the filter list
     * @param bean       the bean
     */
    private void filterEmployees(String filterStr, List<PropertyTeamBean> filterList, PropertyTeamBean bean) {
        // 匹配该部门下面的人
        List<PropertyTeamBean.EmployeeEntity> filterEmployees = new ArrayList<>();
        // A new bean is built instead of trimming the source, so departments keeps every employee
        // and the next search starts from the full data. For example, a department of three
        // employees where only one name matches yields a bean holding that one employee under the
        // same department name.
        PropertyTeamBean team = new PropertyTeamBean();
        for (int i = 0; i < bean.getEmployee().size(); i++) {
            String roleName = bean.getEmployee().get(i).getRoleName();
            String name = bean.getEmployee().get(i).getTruename();
            // An employee matches when the pinyin of either the role name or the real name
            // contains the query.
            if (pinyinUtils.toPinyin(roleName).contains(filterStr)  || pinyinUtils.toPinyin(name).contains(filterStr)) {
                filterEmployees.add(bean.getEmployee().get(i));
            }
        }
        // A department with no matching employee is left out of the results.
        if (filterEmployees.size() > 0) {
            team.setEmployee(filterEmployees);
            team.setDepartment(bean.getDepartment());
            filterList.add(team);
        }
    }

    /**
     * 搜索handler
     */
    public static class ActivityHandler extends Handler {
        /**
         * The Activityreference.
         */
        private WeakReference<PropertyTeamActivity> activityreference;

        /**
         * Instantiates a new Activity handler.
         *
         * @param activity the activity
         */
        public ActivityHandler(PropertyTeamActivity activity) {
            activityreference = new WeakReference<PropertyTeamActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PropertyTeamActivity activity = activityreference.get();
            // The text is read when the message is handled, so rapid typing filters by the box's
            // latest content.
            String filterStr = activity.searchEdit.getText().toString();
            // Message 1 is the only code acted on; it refreshes the list and then sets the clear
            // button from the same text.
            if (msg.what == 1) {
                activity.filterDepartments(filterStr);
                activity.updateClearButton(activity.searchEdit.getText());
            }
        }
    }

    private void initData() {
        // Set before any listener is attached in setListeners, since filterDepartments uses it on
        // every text change.
        pinyinUtils = CharacterParser.getInstance();

        // Labels are copied in the same order as properties, so one picked position indexes both.
        // With no villages a toast is shown, villageNames stays null and no load starts.
        if (properties != null && properties.size() > 0) {
            villageNames = new String[properties.size()];
            for (int i = 0; i < properties.size(); i++) {
                villageNames[i] = properties.get(i).getVillage_name();
            }
        } else {
            ToastUtils.show(this, getString(R.string.no_property_message));
        }

        // The adapter starts with no data, so the list stays empty until the first load answers.
        departmentAdapter = new DepartmentAdapter();
        listView.setAdapter(departmentAdapter);
        departmentAdapter.notifyDataSetChanged();
        if (properties != null && properties.size() > 0) {
            showLoadingDialog();
            loadDepartments(properties.get(0).getVillage_id());
        }
    }

    /**
     * 加载数据
     */
    private void loadDepartments(Long id) {

        // Both callbacks dismiss the loading dialog that each caller opens just before calling
        // here.
        PortBusinessApi.getInstance().getTeam(id, new BusinessCallback<List<PropertyTeamBean>>() {
            @Override
            public void onSuccess(List<PropertyTeamBean> responseObj) {
                // A response that arrives after the activity has begun finishing is dropped before
                // any view is touched.
                if (isFinishing()) {
                    return;
                }
                dismissLoadingDialog();
                // A null body leaves both departments and the shown list as they were.
                if (responseObj == null)
                    return;
                // The full response becomes the search base and is shown unfiltered, whatever the
                // search box holds.
                departments = responseObj;
                departmentAdapter.setDepartments(responseObj);
            }

            @Override
            public void onError(Request response, ResponseException responseException) {
                dismissLoadingDialog();
                // On error the search base and the shown list are both emptied, so the previous
                // village's staff are no longer shown after a failed switch.
                if (departments != null) {
                    departments.clear();
                }
                departmentAdapter.setDepartments(null);
            }
        });
    }

    private void bindViews() {
        // The subtitle view belongs to the title bar built by mTitleBuilder, not to the content
        // layout, so it is looked up from the title view.
        tvVillageName = (TextView) mTitleBuilder.getView().findViewById(R.id.title_sub_text);
        listView = (ListView) findViewById(R.id.list);
        searchEdit = (EditText) findViewById(R.id.edit_search);
        clearButton = (ImageButton) findViewById(R.id.search_clear);
    }

    /**
     * The type Department adapter.
     */
    private class DepartmentAdapter extends BaseAdapter {

        /**
         * The list this adapter shows, separate from the activity's departments field: the full
         * list, a filtered copy, or null after an error.
         */
        private List<PropertyTeamBean> departments;

        public void setDepartments(List<PropertyTeamBean> departments) {
            this.departments = departments;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows, which is how the error path empties the screen.
            return departments == null ? 0 : departments.size();
        }

        @Override
        public Object getItem(int position) {
            return departments == null ? null : departments.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DepartmentViewHolder holder;
            // Rows are recycled: a new row inflates the layout and stores its views in a holder
            // tag, and a reused row reads that holder back.
            if (convertView == null) {
                holder = new DepartmentViewHolder();
                convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.property_team_item, parent, false);
                holder.departmentView = (TextView) convertView.findViewById(R.id.property_item_department);
                holder.employeeGrid = (GridViewForScrollView) convertView.findViewById(R.id.item_grid_view);
                convertView.setTag(holder);
            } else {
                holder = (DepartmentViewHolder) convertView.getTag();
            }

            //布局
            holder.departmentView.setText(departments.get(position).getDepartment());
            // The grid is rebound on every call, because a recycled row may have shown another
            // department before.
            bindEmployeeGrid(holder, departments.get(position).getEmployee());
            return convertView;
        }
    }

    /**
     * 填充人员布局
     *
     * @param holder the holder
     * @param grids  the grids
     */
    private void bindEmployeeGrid(DepartmentViewHolder holder, final List<PropertyTeamBean.EmployeeEntity> grids) {
        // Each binding creates a new EmployeeAdapter over this department's employee list,
        // filtered or not.
        holder.employeeGrid.setAdapter(new EmployeeAdapter(grids));
        holder.employeeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(PropertyTeamActivity.this, EmployeeInfoDetailActivity.class);
                // The grid position i indexes the same list the grid adapter shows, so the tapped
                // cell and the user ID passed on belong to the same employee.
                intent.putExtra("userId2Employee", grids.get(i).getUserID());
                startActivity(intent);
            }
        });
    }

    /**
     * 部门人员网格适配器
     */
    private class EmployeeAdapter extends BaseAdapter {
        List<PropertyTeamBean.EmployeeEntity> employees;

        /**
         * Instantiates a new Employee adapter.
         *
         * @param employees the employees
         */
        public EmployeeAdapter(List<PropertyTeamBean.EmployeeEntity> employees) {
            this.employees = employees;
        }

        @Override
        public int getCount() {
            return employees == null ? 0 : employees.size();
        }

        @Override
        public Object getItem(int position) {
            return employees == null ? null : employees.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            EmployeeViewHolder holder;
            if (convertView == null) {
                holder = new EmployeeViewHolder();
                convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.property_team_grid_view, parent, false);
                holder.numberView = (TextView) convertView.findViewById(R.id.grid_view_num);
                holder.nameView = (TextView) convertView.findViewById(R.id.grid_view_name);
                holder.positionView = (TextView) convertView.findViewById(R.id.grid_view_station);
                holder.avatarView = (CasualRoundCornerImageView) convertView.findViewById(R.id.grid_view_img);
                convertView.setTag(holder);
            } else {
                holder = (EmployeeViewHolder) convertView.getTag();
            }

            //设置数据
            PropertyTeamBean.EmployeeEntity employee = employees.get(position);
            // The avatar is loaded from getIDPhoto with fail_img_add as placeholder, and
            // setRectAdius(5) is applied on every bind, recycled cells included.
            ImageLoaderUtils.displayImageWithPlaceholder(employee.getIDPhoto(), holder.avatarView, R.drawable.fail_img_add);
            holder.avatarView.setRectAdius(5);

            holder.nameView.setText(employee.getTruename());
            holder.numberView.setText(employee.getSerialNumber());
            holder.positionView.setText(employee.getRoleName());

            return convertView;
        }
    }

    /**
     * The type Department view holder.
     */
    public static class DepartmentViewHolder {
        /**
         * The Department view.
         */
        TextView departmentView;
        /**
         * The Employee grid.
         */
        GridViewForScrollView employeeGrid;
    }

    /**
     * The type Employee view holder.
     */
    public static class EmployeeViewHolder {
        /**
         * The Name view.
         */
        TextView nameView;
        /**
         * The Number view.
         */
        TextView numberView;
        /**
         * The Position view.
         */
        TextView positionView;
        /**
         * The Avatar view.
         */
        CasualRoundCornerImageView avatarView;
    }

    private void showVillagePicker() {
        // villageNames and properties share their order, so the picked position selects the
        // matching village in the callback.
        CustomListDialogFragment.show(this, getString(R.string.please_select_village), villageNames, new OnListItemSelectedListener() {
            @Override
            public void onListItemSelected(String value, int position) {
                villageId = properties.get(position).getVillage_id();
                tvVillageName.setText(properties.get(position).getVillage_name());
                // Clearing the search before loading means the new village's list, which is shown
                // unfiltered, matches an empty box; a village without an id still changes the
                // subtitle and clears the box but starts no load.
                searchEdit.setText("");
                if (villageId == null) {
                    return;
                }
                showLoadingDialog();
                loadDepartments(villageId);
            }
        });
    }
}
