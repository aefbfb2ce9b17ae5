/*
 * Shows the residents returned by the residents-list request in a list and lets the user pass or
 * reject each one. onCreate binds the views, installs an adapter with no items and sends the
 * request, whose callback moves entries with status 1 to the front and hands the list to the
 * adapter. When that list is not empty, the field associatedPersons and the adapter share one list
 * object. Row positions taken in getView therefore index it directly when submitReview sends a
 * decision and then removes the reviewed rows.
 */
package com.elvafen.rh.ui.activity.property;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvafen.rh.R;
import com.elvafen.rh.bridge.AssociatedPersonBean;
import com.elvafen.rh.http.portBusiness.BusinessCallback;
import com.elvafen.rh.http.portBusiness.PortBusinessApi;
import com.elvafen.rh.http.portBusiness.ResponseException;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.ui.view.dialog.ISimpleDialogListener;
import com.elvafen.rh.utils.NetworkUtils;
import com.elvafen.rh.utils.ToastUtils;

import java.util.List;

import okhttp3.Request;

public class ExamineMemberActivity extends BaseActivity {

    @BindView(R.id.list_examine_member)
    ListView mUserList;
    @BindView(R.id.rl_none)
    RelativeLayout mRlNone;

    /**
     * Assigned in initAdapter from this activity; getView inflates every row with it, so it must
     * be set before the list asks for views.
     */
    private static LayoutInflater layoutInflater;
    private ExamineMemberAdapter adapter;

    /**
     * 注册用户列表
     */
    private List<AssociatedPersonBean> associatedPersons;

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.addTitle("审核列表");
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_examine_member;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must come first, because initAdapter calls setAdapter on the bound mUserList.
        ButterKnife.bind(this);
        initAdapter();
        loadData();
    }

    private void initAdapter() {
        layoutInflater = LayoutInflater.from(this);
        // A null list makes getCount report zero rows until the request returns.
        adapter = new ExamineMemberAdapter(null);
        mUserList.setAdapter(adapter);
    }

    private void loadData() {
        requestMembers();
    }

    /**
     * 获取成员列表
     */
    private void requestMembers() {
        // Without a network the method returns silently, with no loading dialog, no request and no
        // change to the empty-state views.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            return;
        }
        showLoadingDialog();
        PortBusinessApi.getInstance().getResidentsList(null, new BusinessCallback<List<AssociatedPersonBean>>() {
            @Override
            public void onSuccess(List<AssociatedPersonBean> result) {
                onListLoaded(result);
            }

            // A null result shows the empty-state layout instead. Otherwise each entry with status
            // 1 is moved to index 0, and a null status counts as 3 and stays in place. Removing at
            // i and inserting at 0 keeps the size and leaves the next entry at i+1, so the loop
            // continues correctly. Example: statuses [3,1,2] become [1,3,2] at i=1, then i=2 finds
            // status 2 and stops.
            void onListLoaded(List<AssociatedPersonBean> list) {
                dismissLoadingDialog();
                if (list == null) {
                    mRlNone.setVisibility(View.VISIBLE);
                    mUserList.setVisibility(View.GONE);
                    return;
                }
                int size = list.size();
                for (int i = 0; i < size; i++) {
                    AssociatedPersonBean bean = list.get(i);
                    int status = bean.getStatus() == null ? 3 : bean.getStatus();
                    if (status == 1) { //待审核的放在最前面
                        list.remove(i);
                        list.add(0, bean);
                    } else if (status == 2) {           //审核通过的后面的不需要遍历，因为后面的都是审核通过的了
                        break;
                    }
                }
                // Set before updating the adapter, because click handlers later index this same
                // list by row position.
                associatedPersons = list;
                adapter.updateItems(associatedPersons);
            }

            @Override
            public void onError(Request response, ResponseException e) {
                // Only the dialog is dismissed, and the list keeps what it showed before.
                dismissLoadingDialog();
            }
        });
    }


    /**
     * 为审核按钮绑定事件
     */
    private void bindActionButton(final int position, ViewHolder holder, final AssociatedPersonBean person) {
        // Set again on every getView call, so a recycled row's button always uses its current
        // position.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null name becomes an empty string in the prompt.
                confirmReview(position, "是否通过\"" + (person.getUser_truename() == null ? "" : person.getUser_truename()) + "\"的申请？", R.string.pass, R.string.no_pass);
            }
        });
    }

    /**
     * 弹出确认窗口
     */
    private void confirmReview(final int position, String content, int positiveRes, int negativeRes) {
        // The positive button sends status 2 and the negative one status 1 for the same row;
        // requestCode is ignored.
        showConfirmDialog(content, null, true, positiveRes, negativeRes, new ISimpleDialogListener() {
            @Override
            public void onPositiveClick(int requestCode) {
                submitReview(2, position);
            }

            @Override
            public void onNegativeClick(int requestCode) {
                submitReview(1, position);
            }
        });
    }

    /**
     * 提交审核
     */
    private void submitReview(int status, final int position) {
        // Unlike requestMembers, this case tells the user with a toast.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.show(getApplicationContext(), R.string.network_unavailable);
            return;
        }
        // Both values are read before the request; mobile is final so the callback can match other
        // rows by it.
        final String mobile = associatedPersons.get(position).getUser_mobile();
        long room_id = associatedPersons.get(position).getRoom_id();
        showLoadingDialog();
        PortBusinessApi.getInstance().checkResident(room_id, mobile, status, new BusinessCallback<String>() {
            @Override
            public void onSuccess(String result) {
                onReviewed(result);
            }

            void onReviewed(String message) {
                dismissLoadingDialog();
                // The reviewed row is removed by position, then the loop removes at most one more
                // entry with the same mobile, the first found. Example: mobiles [A,B,A] with
                // position 0 become [B,A] and then [B].
                associatedPersons.remove(position);
                int size = associatedPersons.size();
                for (int i = 0; i < size; i++) {
                    if (associatedPersons.get(i).getUser_mobile().equals(mobile)) {
                        associatedPersons.remove(i);
                        break;
                    }
                }
                // If the list is now empty, updateItems only switches to the empty-state layout.
                adapter.updateItems(associatedPersons);
            }

            @Override
            public void onError(Request response, ResponseException e) {
                dismissLoadingDialog();
                // The server's error message is shown and no rows are removed.
                ToastUtils.show(ExamineMemberActivity.this, e.getMessage());
            }
        });
    }


    /**
     * Inner, not static, so it can reach the activity's views, resources and bindActionButton.
     */
    public class ExamineMemberAdapter extends BaseAdapter {
        List<AssociatedPersonBean> items;

        private ExamineMemberAdapter(List<AssociatedPersonBean> items) {
            this.items = items;
        }

        private void updateItems(List<AssociatedPersonBean> items) {
            // For a null or empty list only the visibility changes; items is not reassigned and
            // notifyDataSetChanged is not called.
            if (items == null || items.size() == 0) {
                mRlNone.setVisibility(View.VISIBLE);
                mUserList.setVisibility(View.GONE);
            } else {
                mRlNone.setVisibility(View.GONE);
                mUserList.setVisibility(View.VISIBLE);
                this.items = items;
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return getMember(position);
        }

        public AssociatedPersonBean getMember(int position) {
            return items == null ? null : items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the id, so ids shift when rows are removed.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Views are looked up once per inflated row and cached in its tag; recycled rows reuse
            // that holder.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = layoutInflater.inflate(R.layout.adduser_list_item, parent, false);
                viewHolder.userTypeView = (TextView) convertView.findViewById(R.id.item_tv_user_type);
                viewHolder.nameView = (TextView) convertView.findViewById(R.id.item_user_name);
                viewHolder.sexView = (ImageView) convertView.findViewById(R.id.item_tv_sex);
                viewHolder.deleteIconView = (ImageView) convertView.findViewById(R.id.item_iv_delete);
                viewHolder.phoneView = (TextView) convertView.findViewById(R.id.item_phone_number);
                viewHolder.addressView = (TextView) convertView.findViewById(R.id.item_address);
                viewHolder.remarkView = (TextView) convertView.findViewById(R.id.item_remark);
                viewHolder.deleteButton = (TextView) convertView.findViewById(R.id.item_btn_delete);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            //Null values will not be displayed
            final AssociatedPersonBean member = getMember(position);
            if (member == null) return convertView;

            // Each row is reset to the review style, so a recycled view keeps none of another
            // row's state.
            viewHolder.deleteButton.setText("审核");
            viewHolder.deleteButton.setBackgroundResource(R.drawable.shape_bg_white_stroke_blue);
            viewHolder.deleteButton.setTextColor(getResources().getColor(R.color.main_blue));
            viewHolder.deleteIconView.setVisibility(View.GONE);
            viewHolder.deleteButton.setVisibility(View.VISIBLE);

            String department = member.getDepartment() == null ? "" : member.getDepartment();
            String jobTitle = member.getJobtitle() == null ? "" : member.getJobtitle();
            // The remark line is hidden when both are empty; otherwise R.string.remark is filled
            // with department, then job title, either of which may be empty.
            if (TextUtils.isEmpty(department) && TextUtils.isEmpty(jobTitle)) {
                viewHolder.remarkView.setVisibility(View.GONE);
            } else {
                viewHolder.remarkView.setText(String.format(getString(R.string.remark), department, jobTitle));
                viewHolder.remarkView.setVisibility(View.VISIBLE);
            }

            viewHolder.nameView.setText(member.getUser_truename());
            // "GG" selects the man icon; any other value, null included, selects the girl icon.
            if ("GG".equals(member.getUser_sex())) {
                viewHolder.sexView.setImageResource(R.drawable.icon_man);
            } else {
                viewHolder.sexView.setImageResource(R.drawable.icon_girl);
            }
            // String.valueOf turns a null mobile into the text "null".
            viewHolder.phoneView.setText(String.valueOf(member.getUser_mobile()));
            viewHolder.addressView.setText(member.getAddress());
            viewHolder.userTypeView.setText("待审核");
            viewHolder.userTypeView.setBackgroundResource(R.drawable.shape_round_grey_bg);

            bindActionButton(position, viewHolder, member);
            return convertView;
        }
    }

    /**
     * Holds the eight views of one row; it is static because it needs no activity reference.
     */
    private static class ViewHolder {
        private TextView userTypeView;
        private TextView nameView;
        private ImageView sexView;
        private ImageView deleteIconView;
        private TextView phoneView;
        private TextView addressView;
        private TextView remarkView;
        private TextView deleteButton;
    }

}
