/*
 * Bottom-sheet purchase dialog for one goods item. It loads the item's detail by id, lets the user
 * pick one size and a quantity, shows a running price, and on confirm places an order and opens a
 * payment web page. onActivityCreated starts the detail request and attaches the quantity watcher,
 * and the detail callback fills the header and builds one radio button per size.
 * selectedSizeIndex, quantity and commodityDetail are shared by the size listeners, the text
 * watcher, the button handler and getTotalPrice. An order can only be placed after the detail has
 * arrived and a size is checked.
 */
package com.elvafen.rh.ui.view.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvafen.rh.R;
import com.elvafen.rh.bridge.CommodityDetailBean;
import com.elvafen.rh.http.portBusiness.BusinessCallback;
import com.elvafen.rh.http.portBusiness.PortBusinessApi;
import com.elvafen.rh.http.portBusiness.ResponseException;
import com.elvafen.rh.ui.activity.courtyard.OrderPayWebActivity;
import com.elvafen.rh.ui.view.FlowLayout;
import com.elvafen.rh.utils.DensityUtils;
import com.elvafen.rh.utils.ImageLoaderUtils;
import com.elvafen.rh.utils.Logger;
import com.elvafen.rh.utils.ToastUtils;

import java.util.List;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class BuyDecideDialog extends DialogFragment {

    private static final String TAG = BuyDecideDialog.class.getSimpleName();
    @BindView(R.id.commodity_img)
    ImageView mCommodityImg;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.confirm_btn)
    Button confirmBtn;
    @BindView(R.id.standard)
    TextView standard;
    @BindView(R.id.standard_layout)
    FlowLayout mStandardLayout;
    @BindView(R.id.count)
    TextView mCountTv;
    @BindView(R.id.minus)
    Button minus;
    @BindView(R.id.count_value)
    EditText countValue;
    @BindView(R.id.plus)
    Button plus;
    @BindView(R.id.scrollView)
    ScrollView scrollView;
    @BindView(R.id.commodity_summary_layout)
    RelativeLayout commoditySummaryLayout;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    /**
     * Position of the checked size in the detail's size list. It stays -1 until the first size
     * button is checked, and while it is negative every button in onClick is refused.
     */
    private int selectedSizeIndex = -1;
    /**
     * Quantity last read from the count field. It is 0 when the field is empty and is set to 1
     * when the activity is created.
     */
    private int quantity;
    /**
     * Detail from the last successful request. While it is null, getTotalPrice returns 0 and
     * confirm refuses to order.
     */
    private CommodityDetailBean commodityDetail;

    /**
     * Passes the goods id through the arguments bundle so onActivityCreated can read it back,
     * including after the fragment is recreated.
     */
    public static BuyDecideDialog newInstance(int goods_id) {
        BuyDecideDialog f = new BuyDecideDialog();
        Bundle args = new Bundle();
        args.putInt("goods_id", goods_id);
        f.setArguments(args);
        return f;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Uses the slide-in style and pins the window to the bottom edge of the screen.
        Dialog dialog = new Dialog(getActivity(),
                R.style.dialog_slide_in_from_bottom_style);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_buy_decide, container, false);
        // Binds the annotated fields and click handlers to this layout; onActivityCreated, which
        // runs after this method, relies on them being set.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Stretches the dialog to the full display width and keeps the window's current height.
        // This is done in onStart, when the dialog window exists.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        getDialog().getWindow().setLayout(displayMetrics.widthPixels,getDialog().getWindow().getAttributes().height);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starts at 1 with minus disabled, the lowest quantity that can be ordered; the text
        // watcher adjusts both buttons after each edit.
        quantity = 1;
        minus.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);
        // Requests the detail asynchronously; the progress bar stays visible until either callback
        // hides it.
        PortBusinessApi.getInstance().getCommodityDetail(getArguments().getInt("goods_id"),
                new BusinessCallback<CommodityDetailBean>() {
                    @Override
                    public void onSuccess(CommodityDetailBean obj) {
                        showDetail(obj);
                    }

                    private void showDetail(CommodityDetailBean detail) {
                        // The response can arrive after the dialog is gone. getString and
                        // getActivity below need the fragment attached, so the result is dropped
                        // in that case.
                        if (!isAdded()) return;
                        progressBar.setVisibility(View.GONE);

                        commodityDetail = detail;

                        ImageLoaderUtils.displayImage(detail.getGoods_image(), mCommodityImg);
                        tvName.setText(detail.getGoods_name());
                        // The first price shown is the item-level price. Once a size is checked it
                        // is replaced by the size price times quantity.
                        tvPrice.setText(getString(R.string.price_with_sign, detail.getGoods_now_price() + getExtraPrice()));

                        List<CommodityDetailBean.SizeBean> standardList = detail.getSize();
                        // With no sizes no radio button is built, selectedSizeIndex stays -1 and
                        // every button is refused.
                        if (standardList != null && standardList.size() > 0) {

                            for (int i = 0; i < standardList.size(); i++) {
                                // Each size gets its own inflated row, added to the flow layout in
                                // list order, so a child's position in mStandardLayout equals the
                                // size's position in the list.
                                RelativeLayout radioLayout = (RelativeLayout) getActivity().getLayoutInflater()
                                        .inflate(R.layout.radio_button_standard, mStandardLayout, false);

                                RadioButton mRadioButton = (RadioButton) radioLayout.findViewById(R.id.rb_all);
                                mRadioButton.setText(standardList.get(i).getSize_name());
                                mStandardLayout.addView(radioLayout);
                                mRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                    @Override
                                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                        // Makes separate rows act as one single-choice group:
                                        // checking one row unchecks all the others and records its
                                        // position. The setChecked(false) calls re-enter this
                                        // listener with isChecked false, which does nothing.
                                        if (isChecked) {
                                            for (int i = 0; i < mStandardLayout.getChildCount(); i++) {
                                                RadioButton button = (RadioButton) mStandardLayout.getChildAt(i).findViewById(R.id.rb_all);
                                                if (button != buttonView) {
                                                    button.setChecked(false);
                                                } else {
                                                    selectedSizeIndex = i;
                                                }
                                            }
                                            // Example: a size price of 12.5 and a quantity of 2
                                            // show 25.0.
                                            tvPrice.setText(getString(R.string.price_with_sign, getTotalPrice()));
                                        }
                                    }
                                });

                                // Checking the first size after its listener is attached makes it
                                // the default, so selectedSizeIndex becomes 0 and the price is
                                // recomputed.
                                if (i == 0) {
                                    mRadioButton.setChecked(true);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Request call, ResponseException e) {
                        // Only the spinner is hidden; commodityDetail stays null, so a later
                        // confirm shows a message instead of ordering.
                        if (!isAdded()) return;
                        progressBar.setVisibility(View.GONE);
                    }
                });
        // Places the cursor after the initial text so typing appends to it.
        countValue.setSelection(countValue.getText().toString().length());
        countValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Logger.logDebug(TAG, Logger.getCallerMethodName() + s);
                // An empty field counts as quantity 0 with plus still enabled. Confirm refuses a
                // quantity below 1.
                if (TextUtils.isEmpty(s)) {
                    minus.setEnabled(false);
                    plus.setEnabled(true);
                    quantity = 0;
                } else {
                    quantity = Integer.valueOf(s.toString());
                    // Each branch changes only the buttons it names. Typing 1 disables minus and
                    // leaves plus as it was, 9999 or more disables only plus, and values from 2 to
                    // 9998 enable both.
                    if (quantity <= 1) {
                        minus.setEnabled(false);
                    } else if (quantity >= 9999) {
                        plus.setEnabled(false);
                    } else {
                        minus.setEnabled(true);
                        plus.setEnabled(true);
                    }
                }
                // getTotalPrice indexes the size list with selectedSizeIndex, so the price is
                // refreshed only after a size is checked.
                if (selectedSizeIndex >= 0) {
                    tvPrice.setText(getString(R.string.price_with_sign, getTotalPrice()));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Always returns 0, so every total is just the unit price times quantity.
     */
    private int getExtraPrice() {
        return 0;
    }

    /**
     * Bound to the three buttons by the view binding, which passes each click through a debouncing
     * listener first.
     */
    @OnClick({R.id.confirm_btn, R.id.minus, R.id.plus})
    public void onClick(View v) {
        // This check runs before the switch, so until a size is picked none of the three buttons
        // changes anything and only a message is shown.
        if(selectedSizeIndex<0){
            ToastUtils.show(getActivity(),"\u8bf7\u5148\u9009\u62e9\u5546\u54c1\u89c4\u683c");
            return;
        }
        switch (v.getId()) {
            case R.id.confirm_btn:
                // Taps that isFastClick reports as too fast are refused with a message before any
                // request is sent.
                if(DensityUtils.isFastClick()){
                    ToastUtils.show(getActivity(),"\u70b9\u51fb\u592a\u5feb");
                    break;
                }
                if(commodityDetail==null){
                    ToastUtils.show(getActivity(),"\u672a\u83b7\u53d6\u5230\u5546\u54c1\u6570\u636e\uff0c\u8bf7\u91cd\u8bd5");
                    break;
                }
                // quantity is 0 when the field was cleared, and an order needs at least 1.
                if(quantity<1){
                    ToastUtils.show(getActivity(),"\u8bf7\u8f93\u5165\u8d2d\u4e70\u6570\u91cf");
                    break;
                }
                progressBar.setVisibility(View.VISIBLE);
                // Sends the merchant, goods and selected size ids with the quantity and the same
                // total that is displayed, recomputed here by getTotalPrice.
                PortBusinessApi.getInstance().addOrder(commodityDetail.getMerchant_id(),
                        commodityDetail.getGoods_id(),
                        commodityDetail.getSize().get(selectedSizeIndex).getSize_id(), quantity, getTotalPrice(),
                        new BusinessCallback<String>() {
                            @Override
                            public void onSuccess(String obj) {
                                openPayPage(obj);
                            }

                            private void openPayPage(String obj) {
                                // Same attachment guard as in the detail callback; getActivity is
                                // used below to start the pay page.
                                if (!isAdded()) return;
                                progressBar.setVisibility(View.GONE);
                                try {
                                    JSONObject jo = new JSONObject(obj);
                                    // optInt yields 0 when order_id is missing or not numeric, and
                                    // that 0 still goes into the address.
                                    int order_id = jo.optInt("order_id");


                                    // Dismisses with state loss allowed because this callback may
                                    // run after the activity has saved its state, where a plain
                                    // dismiss would throw.
                                    BuyDecideDialog.this.dismissAllowingStateLoss();
                                    // The order id becomes a path segment of the pay page address,
                                    // which is passed to OrderPayWebActivity as extra_url.
                                    String url = "https://h5.shop.example/shopping/order/getpayorderinfos/" + order_id + "/0";

                                    getActivity().startActivity(new Intent(getActivity(), OrderPayWebActivity.class)
                                            .putExtra("extra_url", url));
                                } catch (JSONException e) {
                                    // If the body is not JSON, the spinner is already hidden and
                                    // the dialog stays open with no message.
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(Request call, ResponseException e) {
                                // Only hides the spinner; the dialog stays open so the user can
                                // confirm again.
                                progressBar.setVisibility(View.GONE);
                            }
                        });
                break;
            case R.id.minus:
                // Re-reads the field instead of trusting quantity. setText below fires the text
                // watcher, which stores the new value and updates the buttons. Example: 2 becomes
                // 1 and the watcher disables minus.
                quantity = Integer.valueOf(countValue.getText().toString());
                if (quantity > 0) {
                    quantity--;
                    countValue.setText(String.valueOf(quantity));
                    tvPrice.setText(getString(R.string.price_with_sign, getTotalPrice()));
                }
                break;
            case R.id.plus:
                // An empty field counts as 0, so plus turns it into 1.
                if (TextUtils.isEmpty(countValue.getText().toString())) {
                    quantity = 0;
                } else {
                    quantity = Integer.valueOf(countValue.getText().toString());
                }

                // No upper bound is checked here; the watcher disables plus once the value reaches
                // 9999.
                quantity++;
                countValue.setText(String.valueOf(quantity));
                tvPrice.setText(getString(R.string.price_with_sign, getTotalPrice()));
                break;
        }
    }

    /**
     * Computes the selected size's unit price times quantity, plus getExtraPrice, and returns 0
     * before the detail arrives. selectedSizeIndex must be a valid index whenever commodityDetail
     * is set. Example: a size price of 12.5 and a quantity of 4 give 50.0.
     */
    private float getTotalPrice() {
        if (commodityDetail == null) return 0;
        int extraPrice = getExtraPrice();
        return commodityDetail.getSize().get(selectedSizeIndex).getGoods_now_price() * quantity + extraPrice;
    }
}
