/*
 * Lists the signed-in user's registered cars and parking spaces, and lets them add, delete and pay
 * for each one. Every onStart asks the server for the carports and then, separately, for the
 * user's wallet. The wallet is kept in walletBean and read only when a non-monthly pay button is
 * tapped. ParkAdapter always shows a header row at position 0 that becomes an add-car reminder
 * when the list is empty, followed by one VehicleViewHolder row per carport. A confirmed delete
 * calls the server and then reloads the whole list through loadCarList.
 */
package com.elvafen.rh.ui.activity.property.park;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvafen.rh.R;
import com.elvafen.rh.StatTracker;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.bridge.ParkCarportBean;
import com.elvafen.rh.bridge.WalletBean;
import com.elvafen.rh.http.portBusiness.BusinessCallback;
import com.elvafen.rh.http.portBusiness.PortBusinessApi;
import com.elvafen.rh.http.portBusiness.ResponseException;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.ui.activity.webview.WebBrowserActivity;
import com.elvafen.rh.ui.view.dialog.ISimpleDialogListener;
import com.elvafen.rh.utils.ToastUtils;

import java.util.List;

import okhttp3.Request;

/**
 * 停车
 *
 */
public class ParkActivity extends BaseActivity {

    public static final String TAG ="ParkActivity";

    private RecyclerView recyclerView;
    private ParkAdapter adapter;

    /**
     * Set by loadWallet's success callback. It stays null until that succeeds, and also when
     * nobody is logged in, in which case the pay URL sends a balance of 0.0.
     */
    WalletBean walletBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        recyclerView = (RecyclerView) findViewById(R.id.main_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // With no data yet, getItemCount returns 1, so only the header row exists and carList is
        // null, which makes the reminder visible until the first load finishes.
        adapter = new ParkAdapter(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Loading here rather than in onCreate refreshes the list each time the user comes back
        // from the add-car, payment or record screens.
        loadCarList();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name must match the one passed to trackPageEnd in onPause so the two calls pair
        // up.
        StatTracker.trackPageStart(this, "me_function_mycar");
    }

    @Override
    public void onPause() {
        super.onPause();
        StatTracker.trackPageEnd(this, "me_function_mycar");
    }

    private void loadCarList() {
        // Each callback below dismisses this dialog, on success and on error.
        showLoadingDialog();

        PortBusinessApi.getInstance().getParkCarports(new BusinessCallback<List<ParkCarportBean>>() {
            @Override
            public void onSuccess(List<ParkCarportBean> result) {
                onCarListLoaded((List)  result);
            }

            @Override
            public void onError(Request call, ResponseException exception) {
                dismissLoadingDialog();

                // setCarList ignores null, so after a failed request the rows already on screen
                // stay as they were.
                setCarList(null);
            }

            private void onCarListLoaded(List<ParkCarportBean> carportBeans) {
                dismissLoadingDialog();
                if(carportBeans == null) {
                    return;
                }

                setCarList(carportBeans);
            }
        });

        // Sent right after the carport request without waiting for it. The two requests are
        // independent, and only the pay click reads the wallet.
        loadWallet();
    }

    /**
     * Null input is ignored; an empty list clears the rows and shows the empty reminder.
     */
    private void setCarList(List<ParkCarportBean> carportBeans) {
        if(carportBeans == null) {
            return;
        }

        // setData also switches the RecyclerView background and rebinds every row, including the
        // header.
        adapter.setData(carportBeans);
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        // The right-hand "add car" text opens AddCarActivity2 and logs a tracking event. The
        // header reminder opens the same screen but logs no event.
        mTitleBuilder.initTitleBar(
                0, null, null,
                getString(R.string.parking),
                0, 0,
                getString(R.string.add_car), null, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        intent.setClass(ParkActivity.this, AddCarActivity2.class);
                        startActivity(intent);

                        StatTracker.trackEvent(ParkActivity.this, "me_more_mycar_add", null);
                    }
                },
                null);
    }

    /**
     * Identifies the car by its village id and car id. On failure it shows an error toast and
     * leaves the list unchanged.
     */
    private void deleteCar(ParkCarportBean carport) {
        showLoadingDialog();
        PortBusinessApi.getInstance().deleteCar(carport.getVillage_id(), carport.getCar_id(), new BusinessCallback<String>() {
            @Override
            public void onSuccess(String result) {
                onCarDeleted(result);
            }

            @Override
            public void onError(Request call, ResponseException exception) {
                dismissLoadingDialog();
                ToastUtils.show(getApplicationContext(), "删除失败,请重试!");
            }

            private void onCarDeleted(String result) {
                dismissLoadingDialog();
                ToastUtils.show(getApplicationContext(), "删除成功");
                // Reloads from the server instead of removing the row locally. This keeps the rows
                // in step with the server and also fetches the wallet again.
                loadCarList();
            }
        });
    }

    private void loadWallet() {
        // the wallet can only be requested for a logged-in user
        if(ZJHApplication.getInstance().getLoginInfo() == null) {
            return;
        }
        // onError below is empty, so a failed wallet request leaves walletBean at whatever it held
        // before.
        PortBusinessApi.getInstance().getWallet(ZJHApplication.getInstance().getLoginInfo().userID, new BusinessCallback<WalletBean>() {
            @Override
            public void onSuccess(WalletBean res) {
                onWalletLoaded(res);
            }

            @Override
            public void onError(Request call, ResponseException exception) {

            }

            private void onWalletLoaded(WalletBean wallet) {
                walletBean = wallet;
            }
        });
    }

    /**
     * Position 0 is always the header (view type 1, EmptyViewHolder), and position p ≥ 1 shows
     * carList.get(p - 1). For example, with 3 cars getItemCount is 4 and position 2 binds the
     * second car.
     */
    class ParkAdapter extends RecyclerView.Adapter {

        private List<ParkCarportBean> carList;
        private Context context;

        public ParkAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getItemViewType(int position) {
            if(position == 0) {
                return 1;
            }
            return 2;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Type 1 comes only from position 0 in getItemViewType, so the casts in
            // onBindViewHolder line up with the holder created here.
            if(viewType == 1) {
                View vehicleView = LayoutInflater.from(context).inflate(R.layout.layout_empty_carlist, null);
                return new EmptyViewHolder(vehicleView);
            } else {
                View vehicleView = LayoutInflater.from(context).inflate(R.layout.view_vehicle_info2, null);
                return new VehicleViewHolder(vehicleView);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // True for both a null and an empty list, so the reminder shows only when there is no
            // car to display.
            boolean isEmptyItem = (carList == null || carList.size() <= 0)?true:false;
            if(position == 0) {
                ((EmptyViewHolder)holder).setEmptyVisible(isEmptyItem);
            } else {
                ((VehicleViewHolder)holder).bindData(carList, position - 1);
            }
        }

        @Override
        public int getItemCount() {
            int len = 0;
            len = carList != null ? carList.size() : 0;
            // The extra 1 is the header row, which is counted even when the list is empty.
            len += 1;
            return len;
        }

        public void setData(List<ParkCarportBean> carportBeans) {
            carList = carportBeans;

            // White when there are no cars, light grey (#f4f4f4) behind the car rows otherwise.
            int recyclerViewBgColor = Color.WHITE;
            if(carList != null && carList.size() > 0) {
                recyclerViewBgColor = Color.parseColor("#f4f4f4");
            }
            recyclerView.setBackgroundColor(recyclerViewBgColor);
            notifyDataSetChanged();
        }
    }

    class VehicleViewHolder extends RecyclerView.ViewHolder {

        View itemView;
        TextView villageNameText;
        TextView parkIdText;
        TextView deleteButton;
        TextView typeText;
        TextView timeLimitText;
        TextView payRecordButton;
        TextView payButton;

        public VehicleViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            bindViews();
        }

        private void bindViews() {
            villageNameText = (TextView) itemView.findViewById(R.id.tv_village_name);
            deleteButton = (TextView) itemView.findViewById(R.id.tv_delete);
            parkIdText = (TextView) itemView.findViewById(R.id.tv_park_id);
            typeText = (TextView) itemView.findViewById(R.id.tv_type);
            timeLimitText = (TextView) itemView.findViewById(R.id.tv_time_limit);
            payRecordButton = (TextView) itemView.findViewById(R.id.but_pay_record);
            payButton = (TextView) itemView.findViewById(R.id.but_pay);
        }

        /**
         * The caller has already subtracted the header, so position here indexes carportBeans
         * directly.
         */
        private void bindData(List<ParkCarportBean> carportBeans, int position) {
            if(carportBeans == null || carportBeans.size() == 0) {
                return;
            }

            final ParkCarportBean carport = carportBeans.get(position);

            // The plate is shown as its first two characters, a middle dot, and the rest. For
            // example, "AB1234" becomes "AB·1234". A non-empty car id is therefore expected to
            // have at least two characters.
            if(!TextUtils.isEmpty(carport.getCar_id())) {
                String province = carport.getCar_id().substring(0, 2);
                String vehiclePostfix = carport.getCar_id().substring(2, carport.getCar_id().length());
                parkIdText.setText(province + "·"+ vehiclePostfix);
            }
            villageNameText.setText(carport.getVillage_name());

            // Only car_type 1 counts as a monthly card. Any other value gets the non-monthly text,
            // grey colour and exit-payment button.
            boolean isMonthlyCard = carport.getCar_type() == 1;
            if(isMonthlyCard) {
                typeText.setVisibility(View.VISIBLE);
                typeText.setText(carport.getPark_type());
                payButton.setText("缴费");
                // is_valid 0 selects the overdue wording in red, and any other value selects the
                // remaining-days wording in teal. valid_life fills the number in either format
                // string.
                int resId = carport.getIs_valid() == 0 ? R.string.pastDue_days : R.string.spare_days;
                String colorStr = carport.getIs_valid() == 0 ? "#F6586E" : "#14C9CC";
                timeLimitText.setTextColor(Color.parseColor(colorStr));
                timeLimitText.setText(getResources().getString(resId, carport.getValid_life()));
            } else {
                typeText.setVisibility(View.GONE);
                timeLimitText.setText("非月卡车辆");
                timeLimitText.setTextColor(Color.parseColor("#cccccc"));
                payButton.setText("出场缴费");
            }

            // Listeners are set again on every bind and capture this row's carport. A recycled
            // holder therefore always acts on the car it currently shows.
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showConfirmDialog(getResources().getString(R.string.delete_car_infor), null, false,
                            R.string.sure_delete, R.string.wrong_click, new ISimpleDialogListener() {
                                @Override
                                public void onPositiveClick(int p) {
                                    deleteCar(carport);
                                }

                                @Override
                                public void onNegativeClick(int p) {
                                    //Nothing to do
                                }
                            });
                }
            });

            payRecordButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(ParkActivity.this, CarParkingPayRecordActivity.class);
                    intent.putExtra("car_cod", carport.getCar_id());
                    // Sent as true exactly when the row is treated as a monthly card above.
                    intent.putExtra("vip_flag", carport.getCar_type() == 1);
                    intent.putExtra("village_name", carport.getVillage_name());
                    // Concatenating with "" turns the id into a String extra.
                    intent.putExtra("park_user_id", "" + carport.getPark_user_id());
                    startActivity(intent);
                }
            });

            payButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    // Monthly cards open the in-app payment screen. The extra key here is spelled
                    // "Park_user_id" with a capital P, and since keys are case-sensitive the
                    // target must read that exact spelling.
                    if(carport.getCar_type() == 1) {
                        intent.setClass(ParkActivity.this, CarParkingPaymentActivity.class);
                        //pass park_user_id
                        intent.putExtra("Park_user_id", carport.getPark_user_id());
                        if(carport.getIs_valid() == 0) {
                            // Overdue days are sent only when the card is expired (is_valid 0).
                            intent.putExtra("overtime_day", carport.getValid_life());
                        }
                        intent.putExtra("village_id", carport.getVillage_id());
                        // When this screen is shown again, onStart reloads the list, so updated
                        // validity appears after payment.
                        startActivityForResult(intent, 8);
                    } else {
                        // Non-monthly cars pay on a web page. The query carries the village id,
                        // car id and the wallet balance, with 0.0 used when the wallet has not
                        // loaded.
                        String url = "https://h5.app.example/wechat/pay?service=lstc";
                        url += "&village_id="+ carport.getVillage_id();
                        url += "&app=tianding";
                        url += "&car_id="+ carport.getCar_id();
                        url += "&balance="+ (walletBean == null ? 0.0F : walletBean.getMoney_amount());

                        intent.setClass(ParkActivity.this, WebBrowserActivity.class);
                        intent.putExtra("extra_url", url);
                        startActivity(intent);
                    }
                }
            });
        }
    }

    /**
     * Always bound at position 0. It stays in the list but hides its reminder whenever there is at
     * least one car.
     */
    class EmptyViewHolder extends RecyclerView.ViewHolder {

        private final View reminderView;

        public EmptyViewHolder(View view) {
            super(view);
            reminderView = view.findViewById(R.id.reminder);
            reminderView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(ParkActivity.this, AddCarActivity2.class);
                    startActivity(intent);
                }
            });
        }

        public void setEmptyVisible(boolean isEmpty) {
            reminderView.setVisibility(isEmpty?View.VISIBLE:View.GONE);
        }
    }

    @Override
    protected int getContentRes() {
        // BaseActivity uses this layout, which must contain main_recyclerview for onCreate.
        return R.layout.activity_park;
    }
}
