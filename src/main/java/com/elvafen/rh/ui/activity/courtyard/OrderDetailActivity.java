/*
 * Shows one shop order in detail and lets the user act on it. The order comes from a Parcelable
 * extra or, when that is absent, is fetched by id. Either way bindOrderData fills the views from
 * the shared order field and uses the numeric status to choose which bottom buttons and logistics
 * rows are visible. Button taps open product, service or logistics pages, or, after a confirmation
 * dialog, send a status change or refund confirmation to the server. Each successful change calls
 * reloadOrder, which fetches the order again and rebinds, so the screen follows the server state.
 */
package com.elvafen.rh.ui.activity.courtyard;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvafen.rh.R;
import com.elvafen.rh.bridge.CityBean;
import com.elvafen.rh.bridge.MyOrderListBean;
import com.elvafen.rh.bridge.ProvinceBean;
import com.elvafen.rh.http.portBusiness.BusinessCallback;
import com.elvafen.rh.http.portBusiness.PortBusinessApi;
import com.elvafen.rh.http.portBusiness.ResponseException;
import com.elvafen.rh.http.services.RegionService;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.ui.view.dialog.ISimpleDialogListener;
import com.elvafen.rh.utils.DateUtils2;
import com.elvafen.rh.utils.DensityUtils;
import com.elvafen.rh.utils.ImageLoaderUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

import okhttp3.Request;

public class OrderDetailActivity extends BaseActivity {

    @BindView(R.id.order_number)
    TextView orderNumber;
    @BindView(R.id.order_status)
    TextView orderStatus;
    @BindView(R.id.commodity_info_layout)
    RelativeLayout commodityInfoLayout;
    @BindView(R.id.bottom_bar_layout)
    LinearLayout bottomBarLayout;
    @BindView(R.id.scrollView)
    ScrollView scrollView;
    @BindView(R.id.customer_service)
    Button customerService;
    @BindView(R.id.confirm_goods)
    Button confirmGoods;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.phone_number)
    TextView phoneNumber;
    @BindView(R.id.address)
    TextView address;
    @BindView(R.id.address_layout)
    RelativeLayout addressLayout;
    @BindView(R.id.commodity_img)
    ImageView commodityImg;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.standard)
    TextView standard;
    @BindView(R.id.count)
    TextView count;
    @BindView(R.id.freight)
    TextView freight;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.company_tv)
    TextView companyTv;
    @BindView(R.id.company_name_tv)
    TextView companyNameTv;
    @BindView(R.id.order_number_tv)
    TextView orderNumberTv;
    @BindView(R.id.order_number_value_tv)
    TextView orderNumberValueTv;
    @BindView(R.id.pay_info_tv)
    TextView payInfoTv;
    @BindView(R.id.commodity_total_tv)
    TextView commodityTotalTv;
    @BindView(R.id.commodity_total_value_tv)
    TextView commodityTotalValueTv;
    @BindView(R.id.distribution_info_tv)
    TextView distributionInfoTv;
    @BindView(R.id.flower_withdraw)
    TextView flowerWithdraw;
    @BindView(R.id.flower_withdraw_value_tv)
    TextView flowerWithdrawValueTv;
    @BindView(R.id.coupon_discount_value_tv)
    TextView couponDiscountValueTv;
    @BindView(R.id.actual_payment)
    TextView actualPayment;
    @BindView(R.id.actual_payment_value_tv)
    TextView actualPaymentValueTv;
    @BindView(R.id.payment_method)
    TextView paymentMethod;
    @BindView(R.id.payment_method_value_tv)
    TextView paymentMethodValueTv;
    @BindView(R.id.order_time)
    TextView orderTime;
    @BindView(R.id.order_time_value_tv)
    TextView orderTimeValueTv;
    @BindView(R.id.refunded_info_tv)
    TextView refundedInfoTv;
    @BindView(R.id.refunded_reason_tv)
    TextView refundedReasonTv;
    @BindView(R.id.refunded_reason_value_tv)
    TextView refundedReasonValueTv;
    @BindView(R.id.remark_tv)
    TextView remarkTv;
    @BindView(R.id.remarkvalue_tv)
    TextView remarkvalueTv;
    @BindView(R.id.order_number_layout)
    RelativeLayout orderNumberLayout;
    @BindView(R.id.search_logistics)
    Button searchLogistics;
    @BindView(R.id.pay_info_layout)
    RelativeLayout payInfoLayout;
    @BindView(R.id.refunded_info_layout)
    RelativeLayout refundedInfoLayout;

    /**
     * Null until an order arrives from the intent or the network. onClick returns early while it
     * is null, and the other methods read it without checking.
     */
    private MyOrderListBean.RowsBean order;   /// 订单对象

    @Override
    protected void initTitle() {
        super.initTitle();

        // Adds the screen title after the base class has set up its title builder.
        mTitleBuilder.addTitle("订单详情");
    }

    @Override
    protected int getContentRes() {
        // The base class uses this layout; its view ids must match the @BindView fields above.
        return R.layout.activity_order_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must come after super.onCreate and before bindOrderData touches any view.
        ButterKnife.bind(this);

        order = getIntent().getParcelableExtra("order_detail");  /// 获取详情对象
        if (order == null) {
            // Falls back to id 0 when this extra is also missing; the request is still sent with
            // that id.
            int orderId = getIntent().getIntExtra("order_id", 0);
            PortBusinessApi.getInstance().getOrderDetail(orderId, new BusinessCallback<MyOrderListBean.RowsBean>() {
                @Override
                public void onSuccess(MyOrderListBean.RowsBean data) {
                    onOrderLoaded(data);
                }

                // A plain helper on the anonymous callback, not an interface method. It stores the
                // result before rebinding so that later clicks act on the fetched order.
                public void onOrderLoaded(MyOrderListBean.RowsBean rowsBean) {
                    order = rowsBean;
                    bindOrderData();
                }

                // Failures are ignored, so the screen keeps its unbound layout and order stays
                // null.
                @Override
                public void onError(Request errorCall, ResponseException e) {

                }
            });
        } else {
            /// 更新UI
            bindOrderData();
        }
    }

    /**
     * Fills the views from order, then shows or hides sections by status. Runs on first display
     * and again after every reload.
     */
    private void bindOrderData() {
        orderNumber.setText("订单号：" + order.getOrder_no());
        // The status string is parsed to an int that both indexes the order_status string array
        // and drives the switch at the end.
        int status = Integer.valueOf(order.getOrder_status());
        try {
            // An index past the end of the array throws here. The catch leaves the status label
            // unchanged and binding continues.
            orderStatus.setText(getResources().getStringArray(R.array.order_status)[status]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ImageLoaderUtils.displayImageWithPlaceholder(order.getGoods_image(), commodityImg, R.drawable.default_image);
        tvName.setText(order.getGoods_name());
        standard.setText(order.getGoods_specification());
        count.setText("数量：" + order.getGoods_quantity());
        // "0" means shipping is charged, and the fee is shown as a bare number. Any other value
        // shows free shipping.
        if (order.getIs_free_shipping().equals("0")) {
            int fee = order.getGoods_shipping_fee();
            freight.setText("运费：" + fee);
        } else {
            freight.setText("运费：包邮");
        }
        // price_with_sign is a format resource that takes a double, so the price string is parsed
        // first.
        tvPrice.setText(getString(R.string.price_with_sign, Double.valueOf(order.getOrder_total_price())));

        String cityName = "";
        String provinceName = "";
        try {
            // The receiver name is stored URL-encoded and is decoded as UTF-8 here.
            name.setText(URLDecoder.decode(order.getGoods_receiver_name(), "UTF-8"));
            // Looks up names in the cached region list by the order's province id, then by the
            // city id within that province. With no match both names stay empty and only the
            // street address shows. An exception in decoding or lookup also leaves them empty.
            List<ProvinceBean> provinces = RegionService.getInstance().getCachedProvinces();
            for (int i = 0; i < provinces.size(); i++) {
                ProvinceBean province = provinces.get(i);
                if (province.getProvince_id() == order.getGoods_receiver_province_id()) {
                    provinceName = province.getProvince_name();
                    List<CityBean> sub = province.getSub();
                    for (int j = 0; j < sub.size(); j++) {
                        CityBean city = sub.get(j);
                        if (city.getCity_id() == order.getGoods_receiver_city_id()) {
                            cityName = city.getCity_name();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The parts are joined with no separators. For example, province "P", city "C" and decoded
        // address "Road 5" give "PCRoad 5".
        StringBuilder builder = new StringBuilder();
        builder.append(provinceName);
        builder.append(cityName);
        try {
            builder.append(URLDecoder.decode(order.getReceipt_address(), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        address.setText(builder.toString());
        phoneNumber.setText(order.getGoods_receiver_mobile());
        companyNameTv.setText(order.getOrder_express_company());
        orderNumberValueTv.setText(order.getOrder_express_no());
        commodityTotalValueTv.setText(getString(R.string.price_with_sign, Double.valueOf(order.getOrder_total_price())));
        // The red-flower deduction is cast to float and then formatted by
        // DensityUtils.formatNumber.
        flowerWithdrawValueTv.setText(DensityUtils.formatNumber(Float.valueOf((float) order.getOrder_red_flower_deduction())));
        // The text is set only when exchange text exists; otherwise the layout's default stays.
        if (!TextUtils.isEmpty(order.getExchange_explains())) {
            couponDiscountValueTv.setText(order.getExchange_explains());
        }
        actualPaymentValueTv.setText(getString(R.string.price_with_sign, Double.valueOf(order.getOrder_pay_way_price())));
        paymentMethodValueTv.setText(getPayWayName(order.getOrder_pay_way()));
        // Submission time is in seconds, and the long literal makes the product a long. For
        // example, 1,000,000 s becomes 1,000,000,000 ms.
        orderTimeValueTv.setText(DateUtils2.formatFullDateTime(order.getOrder_submition_time() * 1000l));

        /// 根据订单状态显示底部按钮和物流信息
        switch (status) {
            // Statuses 0 to 2 hide the action bar and the express number row.
            case 0:
            case 1:
            case 2:
                bottomBarLayout.setVisibility(View.GONE);
                orderNumberLayout.setVisibility(View.GONE);
                break;
            // Status 3 shows both. The confirm button keeps its current text, and the logistics
            // button keeps its current visibility.
            case 3:
                bottomBarLayout.setVisibility(View.VISIBLE);
                orderNumberLayout.setVisibility(View.VISIBLE);
                break;
            // Statuses 4 and 5 show the express number, hide the logistics lookup and turn the
            // confirm button into buy-again.
            case 4:
            case 5:
                bottomBarLayout.setVisibility(View.VISIBLE);
                orderNumberLayout.setVisibility(View.VISIBLE);
                searchLogistics.setVisibility(View.GONE);
                confirmGoods.setText("再次购买");
                break;
            // Status 9 offers the refund-received confirmation and shows the refund section.
            case 9:
                bottomBarLayout.setVisibility(View.VISIBLE);
                orderNumberLayout.setVisibility(View.GONE);
                searchLogistics.setVisibility(View.GONE);
                confirmGoods.setText("确认收到退款");
                showRefundInfo();
                break;
            // Status 10 shows the refund section with no actions. Other values, such as 6 to 8,
            // change no visibility.
            case 10:
                bottomBarLayout.setVisibility(View.GONE);
                orderNumberLayout.setVisibility(View.GONE);
                showRefundInfo();
            default:
                break;
        }
    }

    /**
     * Reveals the refund section and maps close types 1, 2 and 3 to a reason label. Other types
     * leave the reason text unchanged, while the remark is always set.
     */
    private void showRefundInfo() {
        refundedInfoLayout.setVisibility(View.VISIBLE);
        switch (order.getOrder_close_type()) {
            case 1:
                refundedReasonValueTv.setText("买家申请退款");
                break;
            case 2:
                refundedReasonValueTv.setText("产品缺货");
                break;
            case 3:
                refundedReasonValueTv.setText("其他原因");
                break;
        }
        remarkvalueTv.setText(order.getOrder_refund_remarks());
    }

    @OnClick({R.id.commodity_info_layout, R.id.customer_service, R.id.confirm_goods, R.id.search_logistics})
    public void onClick(View view) {
        // Ignores clicks made before the network fetch has filled order.
        if (order == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.commodity_info_layout:  /// 打开商品详情
                openCommodityDetail();
                break;
            case R.id.customer_service:    /// 客户服务
                // Opens the store service page, passing this order's goods id.
                gotoWebAcitivity("https://h5.store.example/wuye/store/storeService/?goods_id=" + order.getGoods_id());
                break;
            case R.id.confirm_goods:
                // The action is chosen by the button's current label, which bindOrderData rewrites
                // for some statuses. These strings must match the ones set there exactly.
                String buttonText = confirmGoods.getText().toString();
                if ("确认收货".equals(buttonText)) { /// 确认收货
                    showConfirmDialog(getString(R.string.caution), "您正在确认收货操作", true, R.string.confirm_receive, R.string.wrong_click, new ISimpleDialogListener() {
                        @Override
                        public void onPositiveClick(int viewId) {
                            // Sends status 2 when the user confirms the goods have arrived; on
                            // success the order is reloaded.
                            updateOrderStatus(2);
                        }

                        @Override
                        public void onNegativeClick(int viewId) {

                        }
                    });
                } else if ("再次购买".equals(buttonText)) { /// 再次购买
                    Intent intent = new Intent(this, CommodityDetailWebActivity.class);
                    intent.putExtra("extra_url", "https://h5.store.example/wuye/store/storeInfo/" + order.getGoods_id());
                    startActivity(intent);
                } else if ("确认收到退款".equals(buttonText)) {
                    showConfirmDialog(getString(R.string.caution), "请确认您是否已经收到退款", true, R.string.receive_refund, R.string.no, new ISimpleDialogListener() {
                        @Override
                        public void onPositiveClick(int viewId) {
                            confirmRefundReceived();
                        }

                        @Override
                        public void onNegativeClick(int viewId) {

                        }
                    });
                }
                break;
            case R.id.search_logistics:
                // The logistics page reads the carrier code, tracking number and carrier name
                // under these extra keys.
                Intent intent = new Intent(this, LogisticsDetailsActivity.class);
                intent.putExtra("shipper_code", order.getOrder_express_company_code());   /// 物流公司的编码
                intent.putExtra("logistic_code", order.getOrder_express_no());  /// 物流单号
                intent.putExtra("logistic_company_name", order.getOrder_express_company());  /// 物流公司的名称
                startActivity(intent);
                break;
        }
    }

    /**
     * 更新订单状态，如已收货
     */
    private void updateOrderStatus(int status) {
        // Passes the order id, the new status, the order's express company code and empty strings
        // for two other parameters. On success reloadOrder refreshes the screen; failures are
        // ignored.
        PortBusinessApi.getInstance().updateOrderStatus(order.getOrder_id(), status, "", order.getOrder_express_company_code(), "", new BusinessCallback<String>() {
            @Override
            public void onSuccess(String data) {
                onStatusUpdated(data);
            }

            public void onStatusUpdated(String string) {
                reloadOrder();
            }

            @Override
            public void onError(Request errorCall, ResponseException e) {

            }
        });
    }

    /**
     * 确认已收到退款
     */
    private void confirmRefundReceived() {
        // The order id is sent as a string for this call. On success the order is reloaded, and
        // failures are ignored.
        PortBusinessApi.getInstance().confirmRefund(String.valueOf(order.getOrder_id()), new BusinessCallback<String>() {
            @Override
            public void onSuccess(String data) {
                onRefundConfirmed(data);
            }

            public void onRefundConfirmed(String s) {
                reloadOrder();
            }

            @Override
            public void onError(Request errorCall, ResponseException e) {

            }
        });
    }

    /**
     * 重新加载订单
     */
    private void reloadOrder() {
        // Reuses the current order id, so order must be non-null here. It is, since both callers
        // are reached only after onClick's null check.
        PortBusinessApi.getInstance().getOrderDetail(order.getOrder_id(), new BusinessCallback<MyOrderListBean.RowsBean>() {
            @Override
            public void onSuccess(MyOrderListBean.RowsBean data) {
                onOrderLoaded(data);
            }

            public void onOrderLoaded(MyOrderListBean.RowsBean rowsBean) {
                order = rowsBean;
                /// 更新UI
                bindOrderData();
            }


            @Override
            public void onError(Request errorCall, ResponseException e) {

            }
        });
    }

    /**
     * 获取支付方式名称
     */
    private String getPayWayName(String payWay) {
        // Maps a payment channel code to its Chinese display label. Unlisted codes and null both
        // return an empty string.
        if ("alipay_wap".equals(payWay)) {
            return "支付宝网页支付";
        } else if ("alipay".equals(payWay)) {
            return "支付宝支付";
        } else if ("wx_pub".equals(payWay)) {
            return "微信公众号支付";
        } else if ("wx".equals(payWay)) {
            return "微信支付";
        } else if ("upacp".equals(payWay)) {
            return "银联支付";
        } else if ("upacp_wap".equals(payWay)) {
            return "银联网页支付";
        } else if ("yepay".equals(payWay)) {
            return "余额支付";
        } else if ("flower_pay".equals(payWay)) {
            return "红花支付";
        }
        return "";
    }

    private void openCommodityDetail() {
        // Opens the product page in the web activity; the buy-again action builds the same intent
        // inline.
        Intent intent = new Intent(this, CommodityDetailWebActivity.class);
        intent.putExtra("extra_url", "https://h5.store.example/wuye/store/storeInfo/" + order.getGoods_id());
        startActivity(intent);
    }
}
