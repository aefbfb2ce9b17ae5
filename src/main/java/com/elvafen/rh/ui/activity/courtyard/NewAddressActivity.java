/*
 * Form for creating or editing a shipping address. onCreate binds the views, reads the login info
 * and intent extras, and prefills the form either from the account or from a passed address bean.
 * The title bar's save button validates the input, copying it into fields, and then posts a new
 * address or updates an existing one, depending on addressType. Region ids come from the prefilled
 * bean or from the province/city/district picker. Region names are looked up in the province tree
 * from RegionService. After saving, type 0 returns to the address list and the other types finish
 * with RESULT_OK.
 */
package com.elvafen.rh.ui.activity.courtyard;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.bridge.CityBean;
import com.elvafen.rh.bridge.DistrictBean;
import com.elvafen.rh.bridge.LoginJsonBean;
import com.elvafen.rh.bridge.ProvinceBean;
import com.elvafen.rh.bridge.ShippingAddressBean;
import com.elvafen.rh.http.HttpExecutor;
import com.elvafen.rh.http.portBusiness.BusinessCallback;
import com.elvafen.rh.http.portBusiness.PortBusinessApi;
import com.elvafen.rh.http.portBusiness.ResponseException;
import com.elvafen.rh.http.services.RegionService;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.ui.view.dialog.CitySelectDialog;
import com.elvafen.rh.utils.StringUtils;
import com.elvafen.rh.utils.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

public class NewAddressActivity extends BaseActivity implements View.OnClickListener {
    
    private TextView cityView;
    private EditText postCodeEdit;
    private EditText nameEdit;
    private EditText phoneEdit;
    private EditText detailEdit;
    private TextView defaultView;
    /**
     * A value of 0 means the level was not chosen; buildParams sends "" instead of an id for a
     * city or district of 0 or less.
     */
    private long provinceId;
    private long cityId;
    private long districtId;
    private String receiverName;
    private String receiverMobile;
    private String postCode;
    private String cityText;
    private String receiptAddress;
    private long customerId;
    private boolean isDefault = false;
    /**
     * 0 and 2 create a new address and 1 updates addressBean; any other value makes save do
     * nothing. Type 0 also prefills from the login info and starts as default.
     */
    private int addressType;
    private ShippingAddressBean addressBean;
    private LoginJsonBean loginBean;
    /**
     * Passed to every province fetch; 0 when the "goods_id" extra is missing.
     */
    private long goodsId;
    
    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.initTitleBar(0, null, null, getString(R.string.shipping_address),
                0, 0, getString(R.string.save), null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        submitAddress();
                    }
                }, null);
    }

    private void submitAddress() {
        // validateInput must run first: it also stores the trimmed form values in the fields that
        // buildParams reads.
        if (!validateInput()) {
            return;
        }

        switch(addressType) {
            case 0:
            case 2:
                saveNewAddress();
                break;
            case 1:
                updateAddress();
                break;
            default:
                break;
        }
    }

    private void updateAddress() {
        // An update needs the bean's receipt address id, so a missing bean throws before any
        // dialog is shown or any request is sent.
        if (addressBean == null) {
            throw new IllegalArgumentException("please send addressBean to this page if you are going to update this address!");
        }
        Map<String, Object> params = buildParams();
        if (params != null) {
            params.put("receipt_address_id", addressBean.getmReceiptAddressID());
        }
        showSubmitDialog(R.string.saving);
        PortBusinessApi.getInstance().updateShippingAddress(params, new BusinessCallback<String>() {
            @Override
            public void onSuccess(String result) {
                handleUpdateResult(result);
            }

            @Override
            public void onError(Request call, ResponseException error) {
                if (isFinishing()) return;
                // On failure only the dialog closes; the activity stays open with the form as
                // entered.
                dismissSubmitDialog();
            }

            private void handleUpdateResult(String result) {
                if (isFinishing()) return;
                dismissSubmitDialog();
                // A null result skips only the toast; the page still finishes with RESULT_OK.
                if (result != null) {
                    ToastUtils.show(getApplicationContext(), R.string.update_address_success);
                }

                setResult(RESULT_OK);
                finish();
            }
        });
    }

    private void saveNewAddress() {
        Map<String, Object> params = buildParams();
        if (params != null) {
            params.put("customer_id", customerId);
        }
        showSubmitDialog(R.string.saving);
        PortBusinessApi.getInstance().addShippingAddress(params, new BusinessCallback<String>() {
            @Override
            public void onSuccess(String result) {
                handleSaveResult(result);
            }

            @Override
            public void onError(Request call, ResponseException error) {
                if (isFinishing()) return;
                dismissSubmitDialog();
            }

            private void handleSaveResult(String result) {
                if (isFinishing()) return;
                
                dismissSubmitDialog();     
                if (result != null) {
                    ToastUtils.show(getApplicationContext(), R.string.save_address_success);
                }

                // Type 0 starts ShippingAddressActivity with CLEAR_TOP, which removes the
                // activities above an existing instance, this form included, instead of returning
                // a result.
                if (addressType == 0) {
                    //重新跳回地址列表
                    Intent intent = new Intent(NewAddressActivity.this, ShippingAddressActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
    }

    /**
     * Builds the request fields shared by create and update. province_id is always sent, even when
     * it is 0. post_code is left out when it is empty. For example, cityId 0 gives "city_id" = ""
     * while districtId 37 gives "district_id" = 37. is_default is sent as 1 or 0.
     */
    private Map<String, Object> buildParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("receiver_name", receiverName);
        params.put("receiver_mobile", receiverMobile);
        if (!TextUtils.isEmpty(postCode)) {
            params.put("post_code", postCode);
        }
        params.put("province_id", provinceId);
        if (cityId <= 0) {
            params.put("city_id", "");
        } else {
            params.put("city_id", cityId);
        }
        if (districtId <= 0) {
            params.put("district_id", "");
        } else {
            params.put("district_id", districtId);
        }
        params.put("receipt_address", receiptAddress);
        params.put("is_default", isDefault ? 1 : 0);
        return params;
    }

    /**
     * 检测输入，正常返回true，否则返回false
     */
    private boolean validateInput() {
        // Emoji are removed before the length check, so the 2 to 16 limit counts the cleaned name
        // in UTF-16 chars.
        receiverName = StringUtils.removeEmoji(nameEdit.getText().toString().trim());
        if (TextUtils.isEmpty(receiverName)) {
            ToastUtils.show(getApplicationContext(), R.string.please_input_name);
            return false;
        }
        if (receiverName.length() < 2 || receiverName.length() > 16) {
            ToastUtils.show(getApplicationContext(), R.string.name_length_should_be_2_16_characters);
            return false;
        }
        receiverMobile = phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(receiverMobile)) {
            ToastUtils.show(getApplicationContext(), R.string.please_input_receiver_phone);
            return false;
        }
        // The post code is optional. The region check looks at the displayed text, not the ids, so
        // a name filled in by loadRegionName counts as selected.
        postCode = postCodeEdit.getText().toString().trim();
        cityText = cityView.getText().toString().trim();
        if (TextUtils.isEmpty(cityText)) {
            ToastUtils.show(getApplicationContext(), R.string.please_select_city);
            return false;
        }
        receiptAddress = StringUtils.removeEmoji(detailEdit.getText().toString().trim());
        if (TextUtils.isEmpty(receiptAddress)) {
            ToastUtils.show(getApplicationContext(), R.string.please_input_receiver_address);
            return false;
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindViews();
        loadArguments();
        setListeners();
    }

    private void bindViews() {
        cityView = (TextView) findViewById(R.id.tv_shipping_address_city);
        nameEdit = (EditText) findViewById(R.id.et_shipping_address_name);
        phoneEdit = (EditText) findViewById(R.id.et_shipping_address_phone);
        postCodeEdit = (EditText) findViewById(R.id.et_shipping_address_post_code);
        detailEdit = (EditText) findViewById(R.id.et_shipping_address_detail);
        defaultView = (TextView) findViewById(R.id.tv_set_default_address);
    }

    private void loadArguments() {
        loginBean = ZJHApplication.getInstance().getLoginInfo();
        if (loginBean != null) {
            // Without login info customerId stays 0, and a new address is still posted with that
            // value.
            customerId = loginBean.getUserID();
        }
        Intent intent = getIntent();
        if (intent != null) {
            addressType = getIntent().getIntExtra("add_address_type", 0);
            addressBean = getIntent().getParcelableExtra("address_bean");
            goodsId = getIntent().getLongExtra("goods_id", 0);
        }
        // For example, type 0 is always default, type 1 is default only when the bean's isDefault
        // is 1, and type 2 starts as not default.
        isDefault = addressType == 0
                || (addressType == 1 && addressBean != null && addressBean.getIsDefault() == 1);
        refreshDefaultView();
        fillForm(addressType);
    }

    private void fillForm(int addressType) {
        // Type 0 with login info fills from the account and ignores any bean. Type 0 without login
        // info falls through and prefills from the bean if there is one.
        if (addressType == 0
                && loginBean != null) { //带入账户默认值
            nameEdit.setText(loginBean.getTruename());
            phoneEdit.setText(loginBean.getAccount());
            detailEdit.setText(loginBean.getVillageAddress());
            return;
        }

        if (addressBean == null) {
            return;
        }

        provinceId = addressBean.getmProvinceID();
        cityId = addressBean.getmCityID();
        districtId = addressBean.getmDistrictID();
        nameEdit.setText(addressBean.getmReceiverName());
        phoneEdit.setText(addressBean.getmReceiverMobile());
        postCodeEdit.setText(addressBean.getmPostCode());
        detailEdit.setText(addressBean.getmReceiptAddress());
        // An address that is already the default hides the toggle, so editing can't unset it here.
        defaultView.setVisibility(addressBean.getIsDefault() == 1 ? View.GONE : View.VISIBLE);
        //调接口获取地址名称并显示
        cityView.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadRegionName(cityView, addressBean);
            }
        }, 100);
        
    }

    private void loadRegionName(final TextView view, final ShippingAddressBean addressBean) {
        RegionService.getInstance().fetchProvinces(goodsId, new BusinessCallback<List<ProvinceBean>>() {
            @Override
            public void onSuccess(List<ProvinceBean> result) {
                handleProvinces(result);
            }

            // Failures are ignored; the city text stays empty, so validateInput rejects the form
            // until the user picks a region.
            @Override
            public void onError(Request call, ResponseException error) {

            }

            private void handleProvinces(List<ProvinceBean> products) {
                if (isFinishing()) return;
                String formatAddress = formatAddress(products, addressBean);
                view.setText(formatAddress);
            }
        });
    }

    /**
     * Walks province, then city, then district, keeping only the entries whose ids match the bean,
     * and joins the matched names with single spaces. For example, a matching province and city
     * but no matching district give "Province City". If no province matches, the result is "".
     */
    private String formatAddress(List<ProvinceBean> provinces, ShippingAddressBean addressBean) {
        StringBuilder builder = new StringBuilder();
        for (ProvinceBean province : provinces) {
            if (province == null || province.getProvince_id() != addressBean.getmProvinceID().longValue()) {
                continue;
            }
            builder.append(province.getProvince_name());
            List<CityBean> cities = province.getSub();
            if (cities == null || cities.size() <= 0) {
                continue;
            }
            for (CityBean city : cities) {
                if (city.getCity_id() != addressBean.getmCityID().longValue()) {
                    continue;
                }
                builder.append(" ").append(city.getCity_name());
                List<DistrictBean> districts = city.getSub();
                if (districts == null || districts.size() <= 0) {
                    continue;
                }
                for (DistrictBean district : districts) {
                    if (district.getDistrict_id() != addressBean.getmDistrictID().longValue()) {
                        continue;
                    }
                    builder.append(" ").append(district.getDistrict_name());
                    // Only the first matching district is used; the city loop still goes on
                    // through the remaining cities.
                    break;
                }
            }
        }
        return builder.toString();
    }

    private void setListeners() {
        cityView.setOnClickListener(this);
        defaultView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.tv_shipping_address_city:
                showCityPicker();
                break;
            case R.id.tv_set_default_address:
                isDefault = !isDefault;
                refreshDefaultView();
                break;
        }
    }

    /** 显示省市区选择对话框，如果没有缓存，先加载数据 */
    private void showCityPicker() {
        // Any pending region request is cancelled first. A non-empty cached province list opens
        // the picker at once; otherwise the list is fetched behind a loading dialog.
        RegionService.getInstance().cancelRequest();
        List<ProvinceBean> cached = RegionService.getInstance().getCachedProvinces();
        if (cached != null && cached.size() > 0) {
            showCitySelectDialog();
        } else {
            showLoadingDialog();
            RegionService.getInstance().fetchProvinces(goodsId, new BusinessCallback<List<ProvinceBean>>() {
                @Override
                public void onSuccess(List<ProvinceBean> result) {
                    handleProvinces(result);
                }

                @Override
                public void onError(Request call, ResponseException error) {
                    // On failure the loading dialog closes and no picker appears; tapping the city
                    // again retries.
                    if (isFinishing()) return;
                    
                    dismissLoadingDialog();
                }

                private void handleProvinces(List<ProvinceBean> products) {
                    if (isFinishing()) return;

                    dismissLoadingDialog();
                    
                    showCitySelectDialog();
                }
            });
        }
    }

    private void refreshDefaultView() {
        defaultView.setCompoundDrawablesWithIntrinsicBounds(
                isDefault ? R.drawable.ic_default_address_selected :
                        R.drawable.ic_default_address_unselected, 0, 0, 0);
        defaultView.setTextColor(isDefault ? getResources().getColor(R.color.main_blue) : getResources().getColor(R.color.text_color8));
        defaultView.setText(isDefault ? R.string.already_set_default_address : R.string.set_default_address);
    }

    private void showCitySelectDialog() {
        CitySelectDialog dialog = new CitySelectDialog();
        dialog.show(getSupportFragmentManager(), "province_city_select_dialog");
        dialog.setOnCitySelectedListener(new CitySelectDialog.OnCitySelectedListener() {
            @Override
            public void onCitySelected(ProvinceBean province, CityBean city, DistrictBean district) {
                // Each pick replaces all three ids; a null level resets its id to 0 and adds no
                // name to the text.
                StringBuilder builder = new StringBuilder();
                if (province != null) {
                    provinceId = province.getProvince_id();
                    builder.append(province.getProvince_name());
                } else {
                    provinceId = 0;
                }
                if (city != null) {
                    cityId = city.getCity_id();
                    builder.append(" ").append(city.getCity_name());
                } else {
                    cityId = 0;
                }
                if (district != null) {
                    districtId = district.getDistrict_id();
                    builder.append(" ").append(district.getDistrict_name());
                } else {
                    districtId = 0;
                }
                cityView.setText(builder.toString());
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Clears the cached provinces on HttpExecutor, so the next picker opened in a new form
        // fetches the list again.
        cancelRequests();
        super.onDestroy();
    }

    private void cancelRequests() {
        HttpExecutor.execute(new Runnable() {
            @Override
            public void run() {
                RegionService.getInstance().clearCachedProvinces();
            }
        });
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_shipping_address_detail;
    }
}
