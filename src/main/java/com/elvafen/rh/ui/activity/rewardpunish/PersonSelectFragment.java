/*
 * Runs a person picker for a village: it loads residents through PortBusinessApi, removes
 * duplicates, gives each person a first letter from the pinyin of their name and sorts them into
 * lettered sections. The main list, the search box and the letter sidebar all work on
 * displayedPersons. allPersons keeps every loaded person and holds their selected flags, and
 * selectedPersons lists the people shown as avatars in the horizontal strip. Tapping a row or an
 * avatar changes the flags and the selected list together, then refreshes both adapters. The host
 * must be a PersonSelectActivity, which passes screen touches back so the keyboard can be hidden.
 */
package com.elvafen.rh.ui.activity.rewardpunish;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elvafen.rh.R;
import com.elvafen.rh.bridge.DynamicPersonInfoBean;
import com.elvafen.rh.http.portBusiness.BusinessCallback;
import com.elvafen.rh.http.portBusiness.PortBusinessApi;
import com.elvafen.rh.http.portBusiness.ResponseException;
import com.elvafen.rh.ui.activity.BaseFragment;
import com.elvafen.rh.ui.activity.property.EmployeeInfoDetailActivity;
import com.elvafen.rh.ui.view.HorizontalListView;
import com.elvafen.rh.ui.view.RoundImageView;
import com.elvafen.rh.ui.view.SideBar;
import com.elvafen.rh.utils.ImageLoaderUtils;
import com.elvafen.rh.utils.CharacterParser;
import com.elvafen.rh.utils.KeyboardUtils;
import com.elvafen.rh.utils.ScreenUtils2;
import com.elvafen.rh.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

import okhttp3.Request;

/**
 * The views are built in initViews before the adapters exist, but every listener that uses
 * personAdapter or selectedAdapter fires only after initAdapters has run right after it.
 */
@SuppressLint("InflateParams")
public class PersonSelectFragment extends BaseFragment {

    private View rootView;

    /**
     * Read from the arguments in onCreate and needed by loadPersons, which stops early without a
     * request when it is null.
     */
    private Long villageId;
    /**
     * Sent with the resident request, and decides whether role names are shown in the rows: only
     * when it equals 1.
     */
    private Long type = 1L;
    private ListView listView;
    private PersonListAdapter personAdapter;
    private SelectedPersonAdapter selectedAdapter;
    private HorizontalListView selectedPhotoList;
    private LayoutInflater inflater;
    private CharacterParser pinyinConverter;//用于转换成拼音
    /**
     * Every loaded person, deduplicated and sorted; the selected flags set on these instances are
     * what getSelectedPersons reads.
     */
    private List<DynamicPersonInfoBean> allPersons = new ArrayList<DynamicPersonInfoBean>();
    /**
     * Either allPersons itself or a filtered list holding the same instances, so a flag set
     * through one list can be seen through the other.
     */
    private List<DynamicPersonInfoBean> displayedPersons = new ArrayList<DynamicPersonInfoBean>();
    /**
     * Starts as the list passed in, but once loading finishes its entries are replaced by the
     * matching instances from allPersons; row taps keep it at 10 or fewer.
     */
    private ArrayList<DynamicPersonInfoBean> selectedPersons = new ArrayList<DynamicPersonInfoBean>();

    private EditText searchEditText;
    private ImageView searchClearImage;

    /**
     * Stores the preselected list, village id and type in the argument bundle, which onCreate
     * reads back when the fragment is created or recreated.
     */
    public static PersonSelectFragment newInstance(ArrayList<DynamicPersonInfoBean> selectedList, Long villageId, Long type) {
        PersonSelectFragment fragment = new PersonSelectFragment();
        Bundle args = new Bundle();
        args.putSerializable("selectedList", selectedList);// 传递数据
        args.putLong("village_id", villageId);
        args.putLong("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressLint("ValidFragment")
    public PersonSelectFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            ArrayList selectedList = args.getParcelableArrayList("selectedList");
            villageId = args.getLong("village_id");
            type = args.getLong("type");
            // An empty or absent list keeps the field's own empty ArrayList, so selectedPersons
            // never becomes null here.
            if (selectedList != null && selectedList.size() > 0) {
                selectedPersons = selectedList;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_person_select_page, null);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initViews must run first: initAdapters binds the adapters to the list views that it
        // looks up.
        initViews();
        initAdapters();
    }

    private void initViews() {
        inflater = LayoutInflater.from(getActivity());
        //人物列表
        listView = (ListView) rootView.findViewById(R.id.personselect_listvew);
        //已选择人员头像列表
        selectedPhotoList = (HorizontalListView) rootView.findViewById(R.id.user_photo_container);
        //侧边栏
        SideBar sidebar = (SideBar) rootView.findViewById(R.id.personselect_list_sidebar);
        //显示当前查询字母
        TextView tvDialog = (TextView) rootView.findViewById(R.id.person_select_dialog);

        //查询框
        searchEditText = (EditText) rootView.findViewById(R.id.person_select_search);
        //取消查询
        searchClearImage = (ImageView) rootView.findViewById(R.id.searchbar_clear_image);
        //设置分割线
        selectedPhotoList.setDividerWidth(5);
        //没有数据时显示
        listView.setEmptyView(rootView.findViewById(R.id.listview_empty));
        //设置侧边栏中央给一个字母提示框
        sidebar.setTextView(tvDialog);
        //清空查询框
        searchClearImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing the text fires the TextWatcher below, which gives filterPersons an
                // empty string and so restores the full list.
                searchEditText.setText("");
            }
        });
        sidebar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                int position = personAdapter.getPositionForSection(s.charAt(0));
                // -1 means no displayed person has that letter, so the list stays where it is.
                if (position != -1) {
                    listView.setSelection(position);
                }
            }
        });


        // Filters on every change to the text; afterTextChanged only shows the clear icon when
        // there is text and hides it otherwise.
        searchEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
                filterPersons(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s)) {
                    searchClearImage.setVisibility(View.VISIBLE);
                } else {
                    searchClearImage.setVisibility(View.GONE);
                }
            }
        });


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes displayedPersons, the list the adapter currently shows,
                // which may be a filtered view.
                DynamicPersonInfoBean item = displayedPersons.get(position);
                for (DynamicPersonInfoBean person : allPersons) {
                    // item and person are normally the same instance, because the displayed list
                    // holds elements of allPersons, but both flags are set in case equals matches
                    // a different object.
                    if (person.equals(item)) {
                        if (item.isSelected) {
                            item.setSelected(false);
                            person.setSelected(false);
                            selectedPersons.remove(item);
                        } else {
                            // The limit only blocks new selections; deselecting always works, so a
                            // user at 10 can remove one person and add another.
                            if (selectedPersons.size() >= 10) {
                                ToastUtils.show(getActivity(), "最多只能选择10人", 1);
                            } else {
                                item.setSelected(true);
                                person.setSelected(true);
                                selectedPersons.add(item);
                            }
                        }
                    }
                }
                // Both adapters are refreshed so the row checkmark and the avatar strip stay in
                // step.
                personAdapter.notifyDataSetChanged();
                selectedAdapter.refreshSelected();
            }
        });
        //点击已经选择 cancel选择
        selectedPhotoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes selectedPersons, the list that backs the avatar strip.
                DynamicPersonInfoBean removeObject = selectedPersons.get(position);
                for (DynamicPersonInfoBean person : allPersons) {
                    // Matching here compares toString output rather than equals, the same rule
                    // loadPersons uses to match preselected people.
                    if (removeObject.toString().equals(person.toString())) {
                        person.setSelected(false);
                    }
                }
                // Called with an int, so this removes by index, which is the entry that was just
                // looked up.
                selectedPersons.remove(position);
                selectedAdapter.refreshSelected();
                personAdapter.notifyDataSetChanged();
            }
        });
    }

    private void initAdapters() {
        // The converter is created here, before loadPersons, because sortPersons and filterPersons
        // both use it.
        pinyinConverter = CharacterParser.getInstance();
        personAdapter = new PersonListAdapter();
        listView.setAdapter(personAdapter);
        selectedAdapter = new SelectedPersonAdapter();
        selectedPhotoList.setAdapter(selectedAdapter);
        loadPersons();
    }

    public void updateSelectedListLayout() {
        // Sizes the avatar strip from the selection count, capped at three fifths of the screen
        // width. Example at 2 px per dp with 3 people: 110 × 3 − 10 = 320 px; on a 1080 px screen
        // the cap is 648, so the width is 320 px.
        int maxWidth = ScreenUtils2.getScreenWidth(getActivity()) * 3 / 5;
        int totalWidth = ScreenUtils2.dp2px(getActivity(), 55.0F) * selectedPersons.size()
                - ScreenUtils2.dp2px(getActivity(), 5.0F);
        totalWidth = totalWidth > maxWidth ? maxWidth : totalWidth;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(totalWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        selectedPhotoList.setLayoutParams(params);
    }

    private void loadPersons() {
        // The loading dialog is shown before the id check; both callbacks dismiss it only if the
        // fragment is still attached to an activity.
        showLoadingDialog();
        if (villageId == null) return;
        PortBusinessApi.getInstance().getVillageResidents(villageId, type, new BusinessCallback<List<DynamicPersonInfoBean>>() {
            @Override
            public void onSuccess(List<DynamicPersonInfoBean> obj) {
                onPersonsLoaded(obj);
            }

            public void onPersonsLoaded(List<DynamicPersonInfoBean> list) {
                // A response can arrive after the fragment has left its activity; returning early
                // stops it from touching views or the dialog then.
                if (getActivity() == null) {
                    return;
                }
                dismissLoadingDialog();
                if (list == null) {
                    return;
                }
                List<DynamicPersonInfoBean> tempList = new ArrayList<DynamicPersonInfoBean>();
                // Duplicates are removed as the bean's equals and hashCode define them; the set
                // loses the server order, but sortPersons restores letter order afterwards.
                tempList.addAll(new HashSet<DynamicPersonInfoBean>(list));
                ArrayList<DynamicPersonInfoBean> selectedPersonList = new ArrayList<DynamicPersonInfoBean>();
                //加载传进来的已选择人(如果有就设予选中状态)
                if (selectedPersons != null && selectedPersons.size() > 0) {
                    for (DynamicPersonInfoBean person : selectedPersons) {
                        for (DynamicPersonInfoBean allPerson : tempList) {
                            if (person.toString().equals(allPerson.toString())) {
                                allPerson.setSelected(true);
                                selectedPersonList.add(allPerson);
                                break;
                            }
                        }
                    }
                }

                allPersons.clear();
                allPersons.addAll(sortPersons(tempList));
                personAdapter.setData(allPersons);
                // The selection is refilled with the loaded instances, so later equals checks and
                // flag changes act on the same objects as allPersons.
                selectedPersons.clear();
                selectedPersons.addAll(selectedPersonList);
                selectedAdapter.refreshSelected();
            }

            @Override
            public void onError(Request call, ResponseException exception) {
                if (getActivity() == null) {
                    return;
                }
                dismissLoadingDialog();
            }
        });
    }

    /**
     * 把联系人变成拼音方式
     *
     * @param list
     * @return
     */
    private List<DynamicPersonInfoBean> sortPersons(List<DynamicPersonInfoBean> list) {
        List<DynamicPersonInfoBean> mSortList = new ArrayList<DynamicPersonInfoBean>();
        for (int i = 0; i < list.size(); i++) {
            DynamicPersonInfoBean person = list.get(i);
            // The name is trimmed before conversion and a null name counts as empty, which gives
            // the '#' section.
            String pinyin = pinyinConverter.convert(person.getTruename() == null ? "" : person.getTruename().trim());
            if (!TextUtils.isEmpty(pinyin) && pinyin.length() > 0) {
                // Only the first character of the pinyin counts: a pinyin starting "zh" gives "Z",
                // and one starting with a digit or other symbol gives "#".
                String sortString = pinyin.substring(0, 1).toUpperCase();
                if (sortString.matches("[A-Z]")) {
                    person.setSortLetter(sortString.toUpperCase());
                } else {
                    person.setSortLetter("#");
                }
            } else {
                person.setSortLetter("#");
            }
            mSortList.add(person);
        }
        // 根据a-z进行排序源数据
        Collections.sort(mSortList, new SortLetterComparator());
        return mSortList;
    }

    /**
     * 过滤查询框
     *
     * @param filterStr
     */
    private void filterPersons(String filterStr) {
        List<DynamicPersonInfoBean> filterDateList = new ArrayList<DynamicPersonInfoBean>();

        // With an empty filter the adapter gets allPersons itself, not a copy; sorting it again
        // leaves the already sorted order as it is.
        if (TextUtils.isEmpty(filterStr)) {
            filterDateList = allPersons;
        } else {
            filterDateList.clear();
            for (DynamicPersonInfoBean person : allPersons) {
                String name = person.getTruename();
                // A person matches if the filter appears anywhere in the name, or if the name's
                // pinyin begins with the filter text.
                if (name.contains(filterStr) || pinyinConverter.convert(name).startsWith(filterStr)) {
                    filterDateList.add(person);
                }
            }
        }
        // 根据a-z进行排序
        Collections.sort(filterDateList, new SortLetterComparator());
        personAdapter.setData(filterDateList);
    }

    /**
     * Builds a new list from the flags in allPersons, so the result is in list order (by letter),
     * not in the order people were tapped.
     */
    public ArrayList<DynamicPersonInfoBean> getSelectedPersons() {
        ArrayList<DynamicPersonInfoBean> personList = new ArrayList<DynamicPersonInfoBean>();
        for (int i = 0; i < allPersons.size(); i++) {
            if (allPersons.get(i).isSelected()) {
                personList.add(allPersons.get(i));
            }
        }
        return personList;
    }

    /**
     * Section headers are worked out on the fly: a row shows its letter only when it is the first
     * displayed row with that letter.
     */
    public class PersonListAdapter extends BaseAdapter {
        public Object getItem(int position) {
            return getPersonAt(position);
        }

        /**
         * 为ListView填充数据
         *
         * @param list
         */
        public void setData(List<DynamicPersonInfoBean> list) {
            // The list given here is kept as displayedPersons, not copied, so the item click
            // handler and the sidebar see the same list that is drawn.
            displayedPersons = list;
            notifyDataSetChanged();
        }

        public int getCount() {
            return displayedPersons.size();
        }

        public DynamicPersonInfoBean getPersonAt(int position) {
            return displayedPersons.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("NewApi")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            PersonViewHolder viewHolder;
            // Recycled rows reuse the holder stored in the view's tag, so each new row looks up
            // its views only once.
            if (convertView == null) {
                viewHolder = new PersonViewHolder();
                convertView = inflater.inflate(R.layout.person_select_page_listitem, null);
                viewHolder.letterView = (TextView) convertView.findViewById(R.id.person_select_list_span);
                viewHolder.letterDivider = convertView.findViewById(R.id.person_select_list_span_divider);
                viewHolder.avatarView = (RoundImageView) convertView.findViewById(R.id.iv_person_select_list_avatar);
                viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_person_select_list_nickname);
                viewHolder.roleView = (TextView) convertView.findViewById(R.id.tv_person_select_list_role);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (PersonViewHolder) convertView.getTag();
            }

            final DynamicPersonInfoBean person = getPersonAt(position);
            // Head icon
            ImageLoaderUtils.displayImageWithPlaceholder(person.userPhoto, viewHolder.avatarView, R.drawable.default_headicon);
            // The id is copied into a final local so the click listener opens the detail screen
            // for this row, even after the view is recycled for another person.
            final Long userId = person.getUserID();
            viewHolder.avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openEmployeeDetail(userId);
                }
            });
            // Truename
            String truename = person.getTruename() == null ? "" : person.getTruename();
            viewHolder.nameView.setText(truename);
            viewHolder.roleView.setText(type == 1L ? person.roleName : "");

            // The selected state is drawn as a checkmark at the right end of the role text, so
            // every redraw reflects the flags changed by the click handlers.
            if (person.isSelected()) {
                viewHolder.roleView.setCompoundDrawablesWithIntrinsicBounds(null, null, getContext().getResources().
                        getDrawable(R.drawable.btn_choice_yes_normal), null);
            } else {
                viewHolder.roleView.setCompoundDrawablesWithIntrinsicBounds(null, null, getContext().getResources().
                        getDrawable(R.drawable.btn_frame_choice_normal), null);
            }

            // 根据position获取分类的首字母的Char ascii值
            int section = getSectionCharAt(position);
            // 如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现 显示当前列表首字母分类
            if (position == getPositionForSection(section)) {
                // getPositionForSection scans from the top for each row. Example: with letters A,
                // A, B, row 1 finds A at 0 and hides its header, and row 2 finds B at 2 and shows
                // "B".
                viewHolder.letterView.setVisibility(View.VISIBLE);
                viewHolder.letterDivider.setVisibility(View.VISIBLE);
                viewHolder.letterView.setText(person.getSortLetter());
            } else {
                viewHolder.letterView.setVisibility(View.GONE);
                viewHolder.letterDivider.setVisibility(View.GONE);
            }
            return convertView;
        }

        /**
         * 打开用户详细
         *
         * @param userId
         */
        public void openEmployeeDetail(Long userId) {
            // The id goes in as a string extra and is left out when it is null, so the detail
            // screen then gets no id.
            Intent addIntent = new Intent(getActivity(), EmployeeInfoDetailActivity.class);
            if (userId != null) {
                addIntent.putExtra("userId2Employee", String.valueOf(userId));
            }
            getActivity().startActivity(addIntent);
        }

        /**
         * 提取联系人列表中的首字母
         *
         * @param position
         * @return
         */
        public int getSectionCharAt(int position) {
            // Returns the character code of the person's sort letter, or 0 when it is empty.
            String sortStr = displayedPersons.get(position).getSortLetter();
            if (!TextUtils.isEmpty(sortStr)) {
                return sortStr.charAt(0);
            }
            return 0;
        }

        /**
         * 搜索字母首次出现位置
         *
         * @param sortLetter
         * @return
         */
        @SuppressLint("DefaultLocale")
        public int getPositionForSection(int sortLetter) {
            // A linear scan that returns the first displayed row whose uppercased sort letter
            // equals the given character code, or -1 when there is none.
            for (int i = 0; i < getCount(); i++) {
                String sortStr = displayedPersons.get(i).getSortLetter();
                if (!TextUtils.isEmpty(sortStr) && sortStr.toUpperCase().charAt(0) == sortLetter) {
                    return i;
                }
            }
            return -1;
        }
    }

    public class PersonViewHolder {
        TextView letterView;
        View letterDivider;
        RoundImageView avatarView;
        TextView nameView;
        TextView roleView;
    }

    /**
     * The "#" group sorts before every other letter and "@" sorts after all of them; other letters
     * compare as strings. Example: "A" against "#" returns 1, so "#" comes first.
     */
    public class SortLetterComparator implements Comparator<DynamicPersonInfoBean> {
        @Override
        public int compare(DynamicPersonInfoBean o1, DynamicPersonInfoBean o2) {
            return compareBySortLetter(o1, o2);
        }

        public int compareBySortLetter(DynamicPersonInfoBean o1, DynamicPersonInfoBean o2) {
            // Equal letters, including two null letters, compare as equal, which keeps the stable
            // sort's order within a section.
            if (TextUtils.equals(o1.getSortLetter(), o2.getSortLetter())) {
                return 0;
            } else if ("@".equals(o1.getSortLetter()) || "#".equals(o2.getSortLetter())) {
                return 1;
            } else if ("#".equals(o1.getSortLetter()) || "@".equals(o2.getSortLetter())) {
                return -1;
            } else {
                return o1.getSortLetter().compareTo(o2.getSortLetter());
            }
        }
    }

    /**
     * 已选择框
     */
    public class SelectedPersonAdapter extends BaseAdapter {
        public Object getItem(int position) {
            return getPersonAt(position);
        }

        public int getCount() {
            return selectedPersons.size();
        }

        public DynamicPersonInfoBean getPersonAt(int position) {
            return selectedPersons.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * The strip is resized before notifying so it is laid out to fit the new count, and is
         * then scrolled to the last, most recently added avatar.
         */
        public void refreshSelected() {
            updateSelectedListLayout();
            notifyDataSetChanged();
            selectedPhotoList.setSelection(selectedPersons.size() - 1);
        }

        /**
         * Each cell only shows the photo, with the default head icon as placeholder; taps are
         * handled by the strip's item click listener set in initViews.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            SelectedViewHolder holder;
            if (view == null) {
                holder = new SelectedViewHolder();
                view = LayoutInflater.from(getActivity()).inflate(R.layout.simple_round_imageview, null);
                holder.avatar = (RoundImageView) view.findViewById(R.id.selected_person);
                view.setTag(holder);
            } else {
                holder = (SelectedViewHolder) view.getTag();
            }

            DynamicPersonInfoBean person = getPersonAt(position);
            ImageLoaderUtils.displayImageWithPlaceholder(person.userPhoto, holder.avatar, R.drawable.default_headicon);
            return view;
        }
    }

    public class SelectedViewHolder {
        public RoundImageView avatar;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity is cast to PersonSelectActivity, so attaching this fragment to any
        // other activity fails here.
        if (touchListener != null && getActivity() != null) {
            ((PersonSelectActivity) getActivity()).addTouchListener(touchListener);
        }
    }

    PersonSelectActivity.TouchListener touchListener = new PersonSelectActivity.TouchListener() {

        @Override
        public boolean onTouch(MotionEvent event) {
            // On each ACTION_DOWN, the raw screen position is compared with the search field's
            // visible rectangle, and the keyboard is hidden when the touch falls outside it.
            Rect rect = new Rect();
            searchEditText.getGlobalVisibleRect(rect);
            int x = (int) event.getRawX();
            int y = (int) event.getRawY();

            if (event.getAction() == MotionEvent.ACTION_DOWN) {// 点击区域不在控件内
                if (!rect.contains(x, y)) {
                    KeyboardUtils.hideKeyboard(getActivity(), searchEditText);
                }
            }
            // true is returned for every event, whether or not the keyboard was hidden.
            return true;
        }

    };
}
