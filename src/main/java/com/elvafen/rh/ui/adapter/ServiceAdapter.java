/*
 * Binds service entries to cells for a CommonAdapter, and each cell shows the service name and an
 * icon. Click handling for the adapter is registered through LoginChecker, together with the
 * hosting activity and the full service list. When an ico address is present, the icon is loaded
 * from it, with the default drawable as placeholder. Otherwise a built-in drawable is picked from
 * the service url, first by substring match and then by exact match.
 */
package com.elvafen.rh.ui.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.elvafen.rh.R;
import com.elvafen.rh.bridge.ServiceBean;
import com.elvafen.rh.module.recyclerview.model.CommonAdapter;
import com.elvafen.rh.module.recyclerview.model.ViewHolder;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.utils.ImageLoaderUtils;
import com.elvafen.rh.utils.LoginChecker;

import java.util.List;

public class ServiceAdapter extends CommonAdapter<ServiceBean> {

    private BaseActivity activity;
    /**
     * The list passed to the constructor, kept so that LoginChecker receives all services rather
     * than only the bound row.
     */
    private List<ServiceBean> services;
    private boolean flag = false;

    public ServiceAdapter(BaseActivity activity, int layoutId, List<ServiceBean> data, boolean flag) {
        super(activity, layoutId, data);
        this.flag = flag;
        this.activity = activity;
        this.services = data;

    }

    public ServiceAdapter(BaseActivity activity, int layoutId, List<ServiceBean> data) {
        this(activity, layoutId, data, false);

    }

    @Override
    public void convert(ViewHolder holder, List<ServiceBean> data, int position) {
        ServiceBean bean = data.get(position);
        holder.setText(R.id.tv_main_service_des, bean.getService_name());

        // Runs on every convert call. It registers with the adapter and the whole list rather than
        // with this row's holder or bean.
        LoginChecker.getInstance().bindServiceClickListener(this, activity, services);

        String url = bean.getService_url();
        // A non-empty ico wins over any url mapping. icon_moren shows while the remote image
        // loads, and the early return skips the url lookup.
        if (!TextUtils.isEmpty(bean.getIco())) {
            ImageLoaderUtils.displayImageWithPlaceholder(bean.getIco(), (ImageView) holder.getView(R.id.iv_main_service), R.drawable.icon_moren);
            return;
        }
        // No remote icon: pick a built-in one from the service's url
        int iconRes = R.drawable.icon_moren;
        if (url.contains("ojzh://typegoods")) {
            iconRes = R.drawable.icon_jishida;
        } else if (url.contains("ojzh://link")) {
            iconRes = R.drawable.icon_caipiao;
        } else {
            // Exact string match: any url not listed keeps the icon_moren default set above,
            // including one with extra characters after a listed value.
            switch (url) {
                case "ojzh://moreService":
                    iconRes = R.drawable.icon_more_service_nor;
                    break;
                case "ojzh://opendoor":
                    iconRes = R.drawable.icon_service_kaimen;
                    break;
                case "ojzh://workorder/new":
                    iconRes = R.drawable.icon_fix_nor;
                    break;
                case "ojzh://visitor/new":
                    iconRes = R.drawable.icon_guest_nor;
                    break;
                case "ojzh://parklot":
                    iconRes = R.drawable.icon_parking_nor;
                    break;
                case "ojzh://throughpassword":
                    iconRes = R.drawable.icon_letgocode_nor;
                    break;
                case "ojzh://community/data":
                    iconRes = R.drawable.icon_report_nor;
                    break;
                case "ojzh://questionnaire":
                    iconRes = R.drawable.icon_investigation_nor;
                    break;
                case "ojzh://community/koubei":
                    iconRes = R.drawable.icon_money_nor;
                    break;
                case "ojzh://jiaofei/list":
                    iconRes = R.drawable.icon_house_nor;
                    break;
                case "ojzh://express/list":
                    iconRes = R.drawable.icon_car_nor;
                    break;
                case "ojzh://sirenguanjia":
                    iconRes = R.drawable.icon_serve_nor;
                    break;
                case "ojzh://buildingtalkback":
                    iconRes = R.drawable.icon_call_nor;
                    break;
                case "ojzh://wupinfangxing/new":
                    iconRes = R.drawable.icon_letgo_nor;
                    break;
                case "ojzh://oefacediff":
                    iconRes = R.drawable.icon_idface;
                    break;
                case "ojzh://convenienttool":
                    iconRes = R.drawable.icon_staff;
                    break;
                case "ojzh://oevisitorcode":
                    iconRes = R.drawable.icon_passcode;
                    break;
                case "ojzh://oetalkbacksetup":
                    iconRes = R.drawable.icon_setting;
                    break;
            }
        }
        holder.setImageResource(R.id.iv_main_service, iconRes);
    }
}
