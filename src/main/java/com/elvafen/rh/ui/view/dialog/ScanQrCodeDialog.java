/*
 * Shows a QR-code door-opening dialog. It gathers the building ids of the given Bluetooth keys,
 * picks the key ids for one building, and encodes them with lingLingId into a bitmap. With more
 * than one building, the prompt becomes a picker that regroups the keys, regenerates the code and
 * stores the chosen index for the next opening. show() raises the window brightness and loads a
 * guide image, and dismiss() undoes the brightness change. Views exist only after setup() has
 * bound them, so every view access in the constructors comes after that call.
 */
package com.elvafen.rh.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.zxing.WriterException;
import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.bridge.BluetoothKeyBean;
import com.elvafen.rh.bridge.FirstMainBean;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.ui.activity.MainActivity;
import com.elvafen.rh.ui.activity.opendoors.DoorControlHelper;
import com.elvafen.rh.ui.activity.opendoors.OpenDoorsActivity;
import com.elvafen.rh.ui.view.RoundCornerImageView;
import com.elvafen.rh.ui.view.scan.QrCodeEncoder;
import com.elvafen.rh.utils.CornerTransform;
import com.elvafen.rh.utils.DensityUtils;
import com.elvafen.rh.utils.SPUtils;
import com.elvafen.rh.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;

/*
* 功能：扫码开门弹框
**/
public class ScanQrCodeDialog extends Dialog implements View.OnClickListener,SimpleCallback{
    @BindView(R.id.iv_guide)
    RoundCornerImageView mQrCodeGuide;
    @BindView(R.id.default_building)
    TextView mBuildingIdTxt;
    @BindView(R.id.qr_code_img)
    ImageView mQrCodeImg;
    @BindView(R.id.ll_tips)
    LinearLayout mLlTips;
    @BindView(R.id.note_txt)
    TextView note_txt;
    @BindView(R.id.tv_btn_keylist)
    TextView mTvBtnKeylist;
    @BindView(R.id.tv_btn_bluedoor)
    TextView mTvBtnBluedoor;
    @BindView(R.id.ll_qr_btn)
    LinearLayout mLlQrBtn;
    @BindView(R.id.close)
    ImageView mCloseImg;

    /**
     * Read once from the login info at construction and encoded into every QR code this dialog
     * builds.
     */
    private final String lingLingId;
    /**
     * Key ids encoded into the current QR code; cleared and refilled whenever another building is
     * picked.
     */
    private List<String> keyIds;
    private Context context;
    private List<BluetoothKeyBean> keys;
    /**
     * Distinct non-null building ids in first-seen order; that order gives each building its index
     * in buildingGroups, in the picker and in the saved preference.
     */
    private HashSet<String> buildingIds;
    /**
     * Keys split per building, at the same indices as buildingIds; only built when there is more
     * than one building, which is also the only case where the picker click handler is attached.
     */
    private List<List<BluetoothKeyBean>> buildingGroups;
    /**
     * True when show() switched auto brightness off, so dismiss() restores auto mode only when
     * this dialog changed it.
     */
    private boolean brightnessAdjusted = false;

    /**
     * This form also shows the button row. When the home data reports two channels, the tips row
     * shows; otherwise the tips row and the Bluetooth door button are hidden. With no home data,
     * neither branch runs. Passing b as true then hides the tips row and shows the note, the same
     * state onCallback() sets.
     */
    public ScanQrCodeDialog(Context context,List<BluetoothKeyBean> keys,boolean b) {
        super(context, R.style.select_dialog_style);
        this.context = context;
        this.keys = keys;
        lingLingId = ZJHApplication.getInstance().getLoginInfo().getLingling_id();
        setup();
        mLlQrBtn.setVisibility(View.VISIBLE);
        FirstMainBean firstMainBean = ZJHApplication.getInstance().getFirstMainBean();
        if (firstMainBean!=null&&DoorControlHelper.getInstance().isTwoChannelSupported(firstMainBean)) {
            mLlTips.setVisibility(View.VISIBLE);

        }else if (firstMainBean!=null&&!DoorControlHelper.getInstance().isTwoChannelSupported(firstMainBean)) {
            mLlTips.setVisibility(View.GONE);
            mTvBtnBluedoor.setVisibility(View.GONE);
        }
        if (b) {
            mLlTips.setVisibility(View.GONE);
            note_txt.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the QR code but leaves the button row, tips and note at their layout defaults.
     */
    public ScanQrCodeDialog(Context context,List<BluetoothKeyBean> keys) {
        super(context, R.style.select_dialog_style);
        this.context = context;
        this.keys = keys;
        lingLingId = ZJHApplication.getInstance().getLoginInfo().getLingling_id();
        setup();
    }

    /**
     * Binds views, then fills keyIds: with one building every key is used, including any without a
     * building id; with several, only the group at the saved index is used. With no building ids
     * at all, keyIds stays empty, the prompt keeps its layout text, and the code is still
     * generated from the empty list.
     */
    private void setup() {
        setCanceledOnTouchOutside(false);
        setCancelable(true);
        setContentView(R.layout.dialog_scan_code_open_door);
        ButterKnife.bind(this);
        mCloseImg.setOnClickListener(this);
        mTvBtnBluedoor.setOnClickListener(this);
        mTvBtnKeylist.setOnClickListener(this);
        // A LinkedHashSet drops duplicates but keeps first-seen order, so keys with building ids
        // A, B, A give [A, B].
        buildingIds = new LinkedHashSet<>();
        for (int i = 0; i < keys.size(); i++) {
            if (keys.get(i).getBuilding_id()!=null){
            buildingIds.add(keys.get(i).getBuilding_id());
            }
        }
        keyIds = new ArrayList<>();
        String defaultText = "请将二维码对准闸机扫码处扫描";
        int size = buildingIds.size();
        if (size == 1) {
            for (int i =0;i< keys.size();i++){
                keyIds.add(keys.get(i).getKey_id());
            }
            SpannableString spannedText = new SpannableString(defaultText);
            // Colors the 闸机扫码处 phrase in main_blue; the span range comes from indexOf on the same
            // literal, so the phrase must stay inside defaultText or the range becomes invalid.
            spannedText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context,R.color.main_blue)), defaultText.indexOf("闸机扫码处"),defaultText.indexOf("闸机扫码处") + "闸机扫码处".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mBuildingIdTxt.setText(spannedText);
        } else if (size > 1) {
            Drawable drawable =context.getResources().getDrawable(R.drawable.ic_choose_property_nor);
            mBuildingIdTxt.setCompoundDrawablePadding(5);
            mBuildingIdTxt.setCompoundDrawablesWithIntrinsicBounds(null,null, drawable, null);
            mBuildingIdTxt.setOnClickListener(this);
            // One empty list per building, created in buildingIds order so that index i matches
            // the i-th building.
            buildingGroups = new ArrayList<List<BluetoothKeyBean>>();
            for (String i : buildingIds) {
                List<BluetoothKeyBean> temp = new ArrayList<>();
                buildingGroups.add(temp);
            }
            for (int i = 0; i < keys.size(); i++) {
                // Keys without a building id map to an empty string, which matches no entry in
                // buildingIds, so such keys join no group here. Continuing the A, B, A example,
                // the groups become [[k0, k2], [k1]].
                String so = keys.get(i).getBuilding_id()==null ? "" : keys.get(i).getBuilding_id();
                int index = 0;
                for (String buildingId : buildingIds) {
                    if (buildingId.equals(so)) {
                        buildingGroups.get(index).add(keys.get(i));
                    }
                    index++;
                }
            }
            // The saved index is shared by every dialog instance, so it is range-checked below; a
            // saved 3 with two buildings falls back to 0.
            int defaultBuilding = SPUtils.getInstance().
                    getInt("building_group_last_selected", 0);
            // 上次保存的楼栋位置超出范围时，使用第一个楼栋
            if (defaultBuilding < 0 || defaultBuilding >= buildingIds.size()) {
                defaultBuilding = 0;
            }
            // Each group holds at least one key, since every building id came from a key, so
            // get(0) always finds one.
            mBuildingIdTxt.setText(buildingGroups.get(defaultBuilding).get(0).getBuilding_name());
            // This local list shadows the keys field for the rest of the method.
            List<BluetoothKeyBean> keys = buildingGroups.get(defaultBuilding);
            int keysSize = keys.size();
            for (int j=0;j<keysSize;j++) {
               keyIds.add(keys.get(j).getKey_id());
            }
        }
        generateQrCode();
    }

    @Override
    public void show() {
        super.show();
        // Auto mode is checked and switched off before full brightness is forced, and the flag
        // lets dismiss() put it back.
        if (ScreenUtils.isAutoBrightness(context)) {
            brightnessAdjusted = true;
            ScreenUtils.disableAutoBrightness(context);
        }
        // Requires the dialog's context to be a BaseActivity.
        ScreenUtils.setWindowBrightness((BaseActivity)context, 255);
        loadGuideImage();
    }

    //生成二维码
    private void generateQrCode() {
        // The string is built from lingLingId and keyIds plus fixed arguments, then drawn as a
        // square bitmap 290 dp wide, converted to pixels for the screen density.
        String qrStr = com.ralrelia.qr.handler.QrCodeBuilder.build(lingLingId, keyIds, 10, 10, 0, "12341234");
        int dimension = DensityUtils.dp2px(context, 290f);
        try {
            Bitmap qrCode = QrCodeEncoder.encode(qrStr, dimension);
            mQrCodeImg.setImageBitmap(qrCode);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.default_building:
                // 多个楼栋的时候，选择楼栋
                String[] building = new String[buildingGroups.size()];
                for (int i=0;i<buildingGroups.size();i++){
                    building[i] = buildingGroups.get(i).get(0).getBuilding_name();
                }
                CustomListDialogFragment.show((FragmentActivity) context, "请选择楼栋", building, new OnListItemSelectedListener() {
                    @Override
                    public void onListItemSelected(String item, int position) {
                        // keyIds is refilled in place; the code is then regenerated and the
                        // position saved for the next dialog.
                        keyIds.clear();
                        List<BluetoothKeyBean> tempk = buildingGroups.get(position);
                        for (int j=0;j<tempk.size();j++) {
                            keyIds.add(tempk.get(j).getKey_id());
                        }
                        mBuildingIdTxt.setText(tempk.get(0).getBuilding_name());
                        generateQrCode();
                        // 保存最后一次选择楼栋
                        SPUtils.getInstance().putInt("building_group_last_selected",position);
                    }
                });
                break;

            case R.id.tv_btn_bluedoor:
                ((MainActivity)context).openDoor(true);
                break;
            case R.id.tv_btn_keylist:
                context.startActivity(new Intent(context, OpenDoorsActivity.class));
                break;
            case R.id.close:
                dismiss();
                break;
        }
    }

    @Override
    public void dismiss() {
        // Window brightness is reset after the dialog closes, and auto mode returns only if show()
        // turned it off.
        super.dismiss();
        ScreenUtils.setWindowBrightness((BaseActivity)context, -255);
        // 重置屏幕亮度为自动调节
        if (brightnessAdjusted) {
            ScreenUtils.restoreAutoBrightness(context);
        }
    }

    private void loadGuideImage() {
        // Loads the guide drawable center-cropped with a corner transform of radius 10, caching
        // the source data on disk.
        final DrawableRequestBuilder requestBuilder = Glide.with(context)
                .load(R.drawable.qr_open_guide).centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .transform(new CornerTransform(context, 10,false, false, true, true));

        requestBuilder.listener(new RequestListener() {
            @Override
            public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
                // Returning false in either callback lets Glide handle the result itself, so the
                // image is still set on mQrCodeGuide.
                return false;
            }

            @Override
            public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
                GlideDrawable drawable = (GlideDrawable)resource;
                // Width over height, with the height floored at 1 to avoid dividing by zero. A
                // 2000×1000 image gives 2.0, at least 16/9, so ltRadius becomes 10; a square image
                // gives 1.0 and keeps 0.
                float ratio = 1.0f * drawable.getIntrinsicWidth() / Math.max(1, drawable.getIntrinsicHeight());

                int ltRadius = 0;
                if (ratio >= 16f / 9)
                    ltRadius = 10;

                requestBuilder.transform(new CornerTransform(context, ltRadius,false, false, true, true));
                return false;
            }
        }).into(mQrCodeGuide);
    }

    @Override
    public void onCallback() {
        // Switches to the note state, the same one the three-argument constructor applies when b
        // is true.
        note_txt.setVisibility(View.VISIBLE);
        mLlTips.setVisibility(View.GONE);
    }
}
