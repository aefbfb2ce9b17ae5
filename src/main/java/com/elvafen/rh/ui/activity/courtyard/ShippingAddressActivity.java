/*
 * Lists the signed-in user's shipping addresses fetched from PortBusinessApi and lets the user
 * pick, edit, add or delete one. onCreate finds the views, builds the adapter over addressList and
 * starts the first load, and only then wires the listeners. Tapping a row records its id as
 * selectedAddressId and opens OrderPayWebActivity with it, and a long press deletes the row after
 * confirmation. The row indicator and the add text open NewAddressActivity with request codes 2
 * and 1, and returning from either reloads the list. addressList is shared by the adapter, the
 * network callbacks and the click handlers, and each load refills it in place.
 */
package com.elvafen.rh.ui.activity.courtyard;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.bridge.LoginJsonBean;
import com.elvafen.rh.bridge.ShippingAddressBean;
import com.elvafen.rh.http.portBusiness.BusinessCallback;
import com.elvafen.rh.http.portBusiness.PortBusinessApi;
import com.elvafen.rh.http.portBusiness.ResponseException;
import com.elvafen.rh.module.recyclerview.model.CommonAdapter;
import com.elvafen.rh.module.recyclerview.model.MultiItemTypeAdapter;
import com.elvafen.rh.module.recyclerview.model.ViewHolder;
import com.elvafen.rh.module.recyclerview.view.ListDividerDecoration;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.ui.view.LoadingLayout;
import com.elvafen.rh.ui.view.dialog.ISimpleDialogListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * 收货地址列表
 */

public class ShippingAddressActivity extends BaseActivity{

    private RecyclerView addressRecyclerView;
    private LoadingLayout loadingLayout;
    private TextView addAddressTv;

    private CommonAdapter<ShippingAddressBean> addressAdapter;
    private List<ShippingAddressBean> addressList;
    /**
     * Id of the row that shows the select icon. It is 0 when the intent has no address_id, and it
     * changes when a row is tapped or the selected row is deleted.
     */
    private long selectedAddressId;
    /**
     * Sent with every list request; stays 0 when there is no login info or it has no user id.
     */
    private long userId;
    private long goodsId;

    @Override
    protected int getContentRes() {
        return R.layout.activity_shipping_address;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        this.mTitleBuilder.addTitleRes(R.string.shipping_address);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run first because the later steps use the views, and initListeners must
        // follow initData because it attaches to the adapter created there.
        super.onCreate(savedInstanceState);
        initViews();
        initData();
        initListeners();
    }

    private void initViews(){
        addressRecyclerView = (RecyclerView) findViewById(R.id.rv_address_list_view);
        loadingLayout = (LoadingLayout) findViewById(R.id.ll_address_list_loading_layout);
        addAddressTv = (TextView) findViewById(R.id.tv_add_shipping_address);
    }

    private void initData(){
        initParams();
        initRecyclerView();
        loadAddressList(true);
    }

    private void initParams(){
        this.addressList = new ArrayList<>();
        Intent intent = getIntent();
        selectedAddressId = intent.getLongExtra("address_id", 0L);
        goodsId = getIntent().getLongExtra("goods_id", 0L);
        LoginJsonBean loginJsonBean = ZJHApplication.getInstance().getLoginInfo();
        if(loginJsonBean == null){
            // Without login info, userId keeps its default of 0.
            return;
        }

        // The null check avoids unboxing a missing user id.
        userId = loginJsonBean.getUserID() != null ? loginJsonBean.getUserID() : 0;
    }

    private void initRecyclerView(){
        addressRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        addressRecyclerView.addItemDecoration(new ListDividerDecoration(this, LinearLayoutManager.VERTICAL, R.drawable.shape_divider_transparent_bg_with_border));
        // The adapter is built over addressList, so loading and deleting update that same list and
        // then notify.
        addressAdapter = new CommonAdapter<ShippingAddressBean>(this, R.layout.view_shipping_address_list_item, addressList) {
            @Override
            public void convert(ViewHolder holder, List<ShippingAddressBean> data, final int position) {
                ShippingAddressBean item = data.get(position);
                if(item == null){
                    return;
                }
                holder.setText(R.id.tv_shipping_address_name, item.getmReceiverName());
                holder.setText(R.id.tv_shipping_address_phone_number, item.getmReceiverMobile());
                holder.setText(R.id.tv_shipping_address_detail_address, item.getmReceiptAddress());
                // The default tag shows only when isDefault is exactly 1.
                holder.setVisible(R.id.tv_shipping_default_address, item.getIsDefault() == 1);
                if(item.getmReceiptAddressID() == selectedAddressId){
                    holder.setVisible(R.id.iv_address_select_icon, true);
                } else{
                    holder.setVisible(R.id.iv_address_select_icon, false);
                }

                // The indicator opens the editor for this row, using the position captured at bind
                // time, instead of selecting the row.
                holder.setOnClickListener(R.id.iv_shipping_address_indicator, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        editAddress(position);
                    }
                });
            }
        };

        addressRecyclerView.setAdapter(addressAdapter);

        // Content is shown at once with an empty list; loadAddressList then switches to the
        // loading state when asked.
        loadingLayout.showContent();
    }

    /**
     * true shows the loading state first (initial load, retry, new intent); false refreshes
     * quietly after returning from the address editor.
     */
    private void loadAddressList(boolean canShowLoading){

        if(canShowLoading){
            loadingLayout.showLoading();
        }

        PortBusinessApi.getInstance().getShippingAddresses(userId, 0L,  new BusinessCallback<List<ShippingAddressBean>>() {
            @Override
            public void onSuccess(List<ShippingAddressBean> data) {
                handleAddresses(data);
            }

            @Override
            public void onError(Request call, ResponseException error) {
                // Callbacks can arrive after the activity has started finishing, and its views are
                // then left alone.
                if (ShippingAddressActivity.this.isFinishing()) {
                    return;
                }

                // The error view's retry reruns the full load, with the loading state.
                loadingLayout.showError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadAddressList(true);
                    }
                });
            }

            private void handleAddresses(List<ShippingAddressBean> newList){
                if (ShippingAddressActivity.this.isFinishing()) {
                    return;
                }

                // A non-empty result replaces the list contents in place; a null or empty one
                // shows the empty state and leaves the existing entries untouched.
                if(newList != null && newList.size() > 0) {
                    if (addressList == null) {
                        addressList = new ArrayList<>();
                    } else{
                        addressList.clear();
                    }

                    addressList.addAll(newList);

                    addressAdapter.notifyDataSetChanged();

                    loadingLayout.showContent();
                } else{
                    loadingLayout.showEmpty();
                }
            }
        });
    }

    private void initListeners(){
        addressAdapter.setOnItemClickListener(new MultiItemTypeAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The tapped row becomes the selection, the icons are redrawn, and the pay page
                // receives its id.
                selectedAddressId = addressList.get(position).getmReceiptAddressID();
                addressAdapter.notifyDataSetChanged();
                goToOrderPay();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, final int position) {
                // Deletion happens only after the positive button of the confirm dialog.
                showConfirmDialog(R.string.caution, R.string.are_you_sure_to_delete_this_address, new ISimpleDialogListener() {
                    @Override
                    public void onPositiveClick(int requestCode) {
                        deleteAddress(position);
                    }

                    @Override
                    public void onNegativeClick(int requestCode) {
                        // do nothing
                    }
                });

                // Returning true consumes the long press so the click does not also fire.
                return true;
            }
        });

        addAddressTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ShippingAddressActivity.this, NewAddressActivity.class);
                // add_address_type is 2 when addresses already exist and 0 for the first one;
                // editing uses 1.
                if(addressList != null && addressList.size() > 0){
                    intent.putExtra("add_address_type", 2);
                } else{
                    intent.putExtra("add_address_type", 0);
                }

                intent.putExtra("goods_id", goodsId);

                startActivityForResult(intent, 1);
            }
        });
    }

    private void goToOrderPay(){
        Intent intent = new Intent(this, OrderPayWebActivity.class);
        intent.putExtra("address_id", selectedAddressId);
        // FLAG_ACTIVITY_CLEAR_TOP clears the activities above an existing OrderPayWebActivity in
        // the task, this list included. Depending on its launch mode, the address id then arrives
        // as a new intent or through a fresh launch.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    private void deleteAddress(final int position){
        showLoadingDialog();
        // The id is read before the request, so the server is asked to delete the row that was
        // long-pressed.
        long addressId = addressList.get(position).getmReceiptAddressID();
        PortBusinessApi.getInstance().deleteShippingAddress(addressId, new BusinessCallback<String>() {
            @Override
            public void onSuccess(String data) {
                handleDeleteResult(data);
            }

            @Override
            public void onError(Request call, ResponseException error) {
                if (ShippingAddressActivity.this.isFinishing()) {
                    return;
                }

                // On failure only the dialog is closed, and the row stays in the list.
                dismissLoadingDialog();
            }

            private void handleDeleteResult(String result){
                if (ShippingAddressActivity.this.isFinishing()) {
                    return;
                }

                dismissLoadingDialog();

                removeAddressAt(position);
            }
        });
    }

    /**
     * If the deleted row was selected, the selection moves to the first entry's id, read before
     * the removal. With [A, B, C] and C selected, deleting index 2 selects A.
     */
    private void removeAddressAt(int position){
        long deletedId = addressList.get(position).getmReceiptAddressID();
        if(addressList != null && addressList.size() > 0) {
            if(selectedAddressId == deletedId) {
                selectedAddressId = addressList.get(0).getmReceiptAddressID();
            }
        }

        addressList.remove(position);
        addressAdapter.notifyDataSetChanged();
    }

    private void editAddress(int position){
        Intent intent = new Intent(this, NewAddressActivity.class);
        intent.putExtra("add_address_type", 1);
        intent.putExtra("address_bean", addressList.get(position));
        intent.putExtra("goods_id", goodsId);

        startActivityForResult(intent, 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The add (1) and edit (2) screens both trigger a quiet reload, whatever their result
        // code.
        switch (requestCode){
            case 1:
            case 2:
                loadAddressList(false);
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent current for later reads, and the list is then reloaded with
        // the loading state.
        setIntent(intent);
        loadAddressList(true);
    }
}
