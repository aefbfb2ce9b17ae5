/*
 * Shows one row per house with its address and, for a row whose auth status is 2 and house type is
 * 5, fetches that house's approval users page by page on a background task and fills a nested list
 * with them. The nested UserListAdapter puts an owner header before the users and marks which one
 * is approved. A button tap posts the choice to the server, then updates the local statuses on the
 * UI thread. fitListViewHeight sizes each nested list to show all its rows, and maskPhone and
 * isApproved serve both adapters.
 */
package com.elvafen.rh.ui.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torsano.core.callback.Callback;
import com.torsano.core.callback.Result;
import com.torsano.core.module.CacheManager;
import com.torsano.core.network.ApprovalApi;
import com.torsano.core.network.HttpRequest;
import com.torsano.core.network.bean.ApprovalUser;
import com.torsano.core.network.bean.BaseResponse;
import com.torsano.core.network.bean.House;
import com.torsano.core.util.ApiHelper;
import com.torsano.core.util.Logger;
import com.torsano.core.util.TaskExecutor;
import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.bridge.SubmitApprovalRequest;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Adapter over a list of houses; each row can hold a nested list of users for that house, loaded
 * into a list of its own.
 */
public class HouseListAdapter extends BaseAdapter {

    /**
     * Used to inflate rows, read the cache and post work back to the UI thread.
     */
    private Activity activity;

    private LayoutInflater inflater;

    /**
     * Kept as given; a null list gives a count of zero.
     */
    private List<House> houses;

    /**
     * Shared by all rows; getView sets it to 1 before each load, so it does not track any one
     * row's progress.
     */
    private int page = 0;

    public HouseListAdapter(Activity activity, List<House> h) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        houses = h;
    }

    @Override
    public int getCount() {
        return houses == null ? 0 : houses.size();
    }

    @Override
    public Object getItem(int position) {
        return houses.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift if the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HouseViewHolder holder;
        final House house = houses.get(position);
        // Recycled rows take their holder from the view tag, so findViewById runs only when a row
        // is first inflated.
        if (convertView == null) {
            // Inflating with a null parent means the root's layout params from XML are not
            // applied.
            convertView = inflater.inflate(R.layout.item_house_list, null);
            holder = new HouseViewHolder();
            holder.addressView = (TextView) convertView
                    .findViewById(R.id.tv_house_address);
            holder.userList = (ListView) convertView
                    .findViewById(R.id.lv_user_group);
            convertView.setTag(holder);
        } else {
            holder = (HouseViewHolder) convertView.getTag();
        }
        // The address reads as the community name, two spaces, then building and room joined by a
        // dash; for example, community "A", building "3" and room "101" give "A  3-101".
        holder.addressView.setText(house.getCommunityName() + String.format("  %s-%s", new Object[] {
                        house.getBuildingName(),
                        house.getRoomName()}));
        int khys = house.getHouseType();
        // Final copy so the anonymous callback below can reach this row's nested list.
        final HouseViewHolder houseHolder = holder;
        // Only rows with auth status 2 and house type 5 show and load the user list; other rows
        // hide it.
        if (2 == house.getAuthStatus()
                && 5 == khys) {
            holder.userList.setVisibility(View.VISIBLE);
            // Reset to the first page and give this row a list of its own, so that loads of other
            // rows cannot mix into it.
            page = 1;
            final List<ApprovalUser> users = new LinkedList<>();
            // Each getView call starts a new network load, so a row scrolled back into view
            // fetches again.
            try {
                // Passes the cached xid and this house's unit, building and room codes, page 1
                // both as page and as status, and a page size of 10, which matches the full-page
                // check in loadUsers.
                loadUsers(activity, house, users, page,
                        CacheManager.getInstance(activity).getXid(),
                        house.getUnitId(), house.getBuilding(), house.getRoomCode(), page, 10, new Callback<String>() {

                            @Override
                            public void onResult(Result<String> result) {
                                // The adapter is built once the whole chain of pages ends and only
                                // on success; on failure the nested list keeps whatever adapter it
                                // had.
                                if(result.isSuccess()) {
                                    UserListAdapter adapter = new UserListAdapter(users, house);
                                    houseHolder.userList.setAdapter(adapter);
                                    // Runs after setAdapter, since fitListViewHeight reads the
                                    // adapter back from the list.
                                    fitListViewHeight(houseHolder.userList);
                                }
                            }
                        });
            } catch (Throwable t) {
                // Only failures while starting the load land here; errors inside the background
                // task are caught in loadUsers.
                t.printStackTrace();
            }
        } else {
            holder.userList.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Loads one page on a background task and appends it to the given users list. A page of
     * exactly 10 items triggers a recursive load of the next page; the callback fires only once,
     * on the last page, on an empty page or on a non-200 response. Exceptions are printed and the
     * callback is then never called.
     */
    public void loadUsers(final Activity activity, final House house, final List<ApprovalUser> users, final int page, final String xid, final String unit, final String building, final String room,
                          final int status, final int pageSize, final Callback<String> callback) {
        // The request runs off the calling thread, and users is changed from that background task.
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                BaseResponse<List<ApprovalUser>> response = null;
                try {
                    response = ApprovalApi.getApprovalList(activity, page, xid, unit, building, room, status, pageSize);
                    // A null response or any code other than "200" skips the list and goes
                    // straight to dispatch with that response, which may be null.
                    if (response != null && response.getCode().equals("200")) {
                        // Page 1 starts the row's list afresh.
                        if (page == 1) {
                            users.clear();
                        }
                        Logger.log("cgj", "AuthAccountsActivity getApproval has data 222");
                        if (response.getData() != null && !"".equals(response.getData())) {
                            List<ApprovalUser> userList = response.getData();
                            // Pages are appended in order, so after page 3 the list holds pages 1
                            // to 3 back to back.
                            users.addAll(userList);
                            // Uses the literal 10. For example, pages of 10, 10 and 4 items make
                            // three requests and one callback with 24 users. A total of exactly 20
                            // ends on an empty third page, which also reaches the callback.
                            if (userList.size() == 10) {
                                // a full page means there may be more; fetch the next one
                                loadUsers(activity, house, users, page + 1, CacheManager.getInstance(activity).getXid(), house.getUnitId(), house.getBuilding(), house.getRoomCode(), page, pageSize, callback);
                            } else {
                                // Only the last response reaches the callback; earlier pages'
                                // responses are dropped.
                                ApiHelper.dispatchResponse(activity, response, callback);
                            }
                        } else {
                            ApiHelper.dispatchResponse(activity, response, callback);
                        }
                    } else {
                        // A failure on a later page still reaches the callback, with users holding
                        // the earlier pages.
                        ApiHelper.dispatchResponse(activity, response, callback);
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        });
    }


    /**
     * Nested adapter for one house: position 0 is the owner header, and position n maps to users
     * index n - 1.
     */
    class UserListAdapter extends BaseAdapter {
        private final int typeHeader = 0;
        private final int typeItem = 1;
        private House house;
        private List<ApprovalUser> users;

        /**
         * Keeps the same list that loadUsers filled, so status changes made in
         * updateApprovalStatus show after notifyDataSetChanged.
         */
        public UserListAdapter(List<ApprovalUser> users, House house) {
            this.users = users;
            this.house = house;
        }

        @Override
        public int getCount() {
            // The header counts even when users is null or empty; for example, 3 users give 4
            // rows.
            return users != null ? 1 + users.size() : 1;
        }

        @Override
        public Object getItem(int position) {
            // The header has no user behind it, so position 0 yields null.
            return position == 0 ? null : users.get(position - 1);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // Two view types keep recycled header and user views apart, though both inflate the
            // same layout.
            return position == 0 ? typeHeader : typeItem;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            UserViewHolder holder;
            ApprovalUser user;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_talleno_user_list, null);
                holder = new UserViewHolder();
                holder.nameView = (TextView) convertView
                        .findViewById(R.id.tv_name);
                holder.statusView = (TextView) convertView
                        .findViewById(R.id.tv_statu);
                holder.phoneView = (TextView) convertView
                        .findViewById(R.id.tv_phone);
                holder.firstCallView = (TextView) convertView
                        .findViewById(R.id.tv_first_call);
                holder.firstButton = (TextView) convertView
                        .findViewById(R.id.tv_btn_first);
                holder.container = (RelativeLayout) convertView
                        .findViewById(R.id.rl_contanner);
                convertView.setTag(holder);
            } else {
                holder = (UserViewHolder) convertView.getTag();
            }

            // header 业主联系电话位特殊处理
            if (position == 0) {
                holder.statusView.setText("业主");   // 标识业主
                String ownerName = house.getOwnerName();
                // With no owner name, the header shows the last registered name from the cache,
                // masked like a phone number.
                ownerName = ownerName == null || "".equals(ownerName) ? maskPhone(CacheManager.getInstance(activity).getLastRegistName()) : ownerName;
                holder.nameView.setText(ownerName);  // 业主姓名
                // The header's phone is the logged-in account, not a value taken from the house.
                holder.phoneView.setText(ZJHApplication.getInstance().getLoginInfo().getAccount());
                boolean hasApproved = false;
                user = null;
                // The header is marked as approved when any user of this house has approve status
                // "1"; that user is kept for the click handler.
                if (users != null) {
                    for (ApprovalUser u : users) {
                        if (isApproved(u)) {
                            hasApproved = true;
                            user = u;
                            break;
                        }
                    }
                }

                // The header works the other way round from user rows: an approved user anywhere
                // shows the header's button, while an approved user row hides its own button.
                if (hasApproved) {
                    holder.firstButton.setVisibility(View.VISIBLE);
                    holder.firstCallView.setVisibility(View.GONE);
                    holder.container.setBackgroundResource(R.drawable.shape_eeeeee_round);
                } else {
                    holder.firstButton.setVisibility(View.GONE);
                    holder.firstCallView.setVisibility(View.VISIBLE);
                    holder.container.setBackgroundResource(R.drawable.shape_14c9cc_round);
                }
            } else {
                user = users.get(position - 1);
                // Types 99, 3, 9, 7 and 5 all get the family-member label; every other type gets
                // the tenant label.
                if (user.getUserType() == 99) {
                    holder.statusView.setText("家属");
                } else if (user.getUserType() == 3 || user.getUserType() == 9 || user.getUserType() == 7 || user.getUserType() == 5) {
                    holder.statusView.setText("家属");
                } else {
                    holder.statusView.setText("租客");
                }

                String userName = user.getName();
                // With no name, the row shows the user's phone in masked form.
                userName = userName == null || "".equals(userName) ? maskPhone(user.getPhone()) : userName;
                holder.nameView.setText(userName);
                holder.phoneView.setText(user.getPhone());

                if (!isApproved(user)) { // not approved
                    holder.firstButton.setVisibility(View.VISIBLE);
                    holder.firstCallView.setVisibility(View.GONE);
                    holder.container.setBackgroundResource(R.drawable.shape_eeeeee_round);
                } else {
                    holder.firstButton.setVisibility(View.GONE);
                    holder.firstCallView.setVisibility(View.VISIBLE);
                    holder.container.setBackgroundResource(R.drawable.shape_14c9cc_round);
                }
            }  // end else::::非业主联系人

            // For the header this is the approved user found above, or null when there is none;
            // the click handler captures it.
            final ApprovalUser selectedUser = user;

            // A new listener is set on each bind, so it captures this row's position and user.
            holder.firstButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SubmitApprovalRequest request = new SubmitApprovalRequest();
                    request.setTown("cgjTest");
                    request.setUnit(house.getUnitId());
                    request.setRoom(house.getRoomCode());
                    request.setXid(CacheManager.getInstance(activity).getXid());
                    // Header taps send code 103 with the logged-in user's id as receipt; user rows
                    // send 102 with the row user's uid.
                    if (position == 0) {
                        request.setApproval(103);
                        request.setReceipt(CacheManager.getInstance(activity).getUser().getId());
                    } else {
                        request.setApproval(102); // 102 传递的是联系人id
                        request.setReceipt(selectedUser.getUid());
                    }
                    request.setRemark("video");
                    // The header's button is visible only when an approved user was found, so
                    // selectedUser is set whenever the button can be tapped.
                    submitApproval(selectedUser, request);
                }
            });
            return convertView;
        }

        /**
         * Both codes post to the same endpoint with the same parameters; they differ only in what
         * receipt carries and in how updateApprovalStatus changes local state.
         */
        void submitApproval(final ApprovalUser user, final SubmitApprovalRequest request) {
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (request.getApproval() == 102) {
                            String url = ApiHelper.buildUrl("yihao01-switch-api/app/wygl/setVTFirst");
                            HashMap<String, Object> params = new HashMap<String, Object>();
                            params.put("unitId", request.getUnit());
                            params.put("roomCode", request.getRoom());
                            params.put("uid", request.getReceipt());
                            params.put("type", user.getUserType());
                            params.put("xid", CacheManager.getInstance(activity).getXid());
                            ApiHelper.addCommonParams(activity, params);
                            // A blocking post; success is judged by the response text containing
                            // "ok", without parsing it.
                            String result = ApiHelper.sendRequest(HttpRequest.post(url, params, true));
                            Log.i("cgj", "submitApproval result:" + result);
                            // A response without "ok" does nothing: no local update and no redraw.
                            if (result.contains("ok")) {
                                // Local state changes only after the server accepts, and on the UI
                                // thread because notifyDataSetChanged must run there.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        updateApprovalStatus(user, request);
                                    }
                                });
                            }

                        } else if (request.getApproval() == 103) {
                            String url = ApiHelper.buildUrl("yihao01-switch-api/app/wygl/setVTFirst");
                            HashMap<String, Object> params = new HashMap<String, Object>();
                            params.put("unitId", request.getUnit());
                            params.put("roomCode", request.getRoom());
                            params.put("uid", request.getReceipt());
                            // type comes from the user passed in, which for the header is the
                            // approved user, not the owner.
                            params.put("type", user.getUserType());
                            params.put("xid", CacheManager.getInstance(activity).getXid());
                            ApiHelper.addCommonParams(activity, params);
                            String result = ApiHelper.sendRequest(HttpRequest.post(url, params, true));
                            Log.i("cgj", "submitApproval result:" + result);
                            if (result.contains("ok")) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        updateApprovalStatus(user, request);
                                    }
                                });
                            }

                        }
                    } catch (Throwable t) {
                        t.printStackTrace();
                        // On a thrown error the rows are redrawn unchanged, so the statuses stay
                        // as they were.
                        refresh();
                    }
                }
            });
        }

        /**
         * Runs on the UI thread. Code 102 marks every user of this house as status "2", then
         * marks the chosen user as "1", so at most one user stays approved. Code 103 marks the
         * given user as "2".
         */
        private void updateApprovalStatus(final ApprovalUser user, final SubmitApprovalRequest request) {
            // Any other code changes nothing and does not redraw.
            switch (request.getApproval()) {
                case 102:
                    for (int j = 0; j < users.size(); j++) {
                        ApprovalUser u = users.get(j);
                        u.setApproveStatus("2");  // 其他全部为不可用
                    }
                    user.setApproveStatus("1");
                    notifyDataSetChanged();
                    break;
                case 103:
                    user.setApproveStatus("2");
                    notifyDataSetChanged();
                    break;
            }
        }

        /**
         * Posted to the UI thread because it is called from the background task.
         */
        private void refresh() {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Only the exact string "1" counts as approved; null or any other status does not. The user
     * itself must not be null.
     */
    public boolean isApproved(ApprovalUser user) {
        if ("1".equals(user.getApproveStatus())) {
            return true;
        }
        return false;
    }

    /**
     * Replaces characters 3 to 6 with four asterisks, so "12345678901" becomes "123****8901". The
     * input must be non-null and at least 3 characters long. A shorter tail is replaced whole, so
     * "12345" becomes "123****".
     */
    public static String maskPhone(String phone) {
        StringBuilder sb = new StringBuilder(phone);
        sb.replace(3, 7, "****");
        return sb.toString();
    }

    /**
     * Sets the list's height to the sum of its rows' measured heights plus one divider between
     * each pair. For example, 3 rows of 40 px with 2 px dividers give 120 + 4 = 124 px, so a list
     * nested inside another list shows every row without scrolling.
     */
    public static void fitListViewHeight(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {  //listAdapter.getCount()返回数据项的数目
            // Each row is built anew with a null convertView, so the adapter's getView runs once
            // more per row here, apart from normal drawing.
            View listItem = listAdapter.getView(i, null, listView);
            // Passing 0 means UNSPECIFIED for both sides, so each row reports its natural height.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight(); //统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // With an empty adapter the divider term is negative; UserListAdapter's header keeps its
        // count at one or more.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));//listView.getDividerHeight()获取子项间分隔符占用的高度
//params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

    private class HouseViewHolder {
        TextView addressView;
        ListView userList;
    }

    /**
     * Views of one nested row, looked up once for each inflated view.
     */
    private class UserViewHolder {
        TextView nameView;

        TextView statusView;

        TextView phoneView;

        TextView firstButton;

        TextView firstCallView;

        RelativeLayout container;
    }
}
