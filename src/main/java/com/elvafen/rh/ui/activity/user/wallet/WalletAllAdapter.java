/*
 * Binds wallet records (rows of WalletAllBean) into list rows, each with a type icon, a title with
 * one name coloured, a creation time, and a flower or hammer amount. getView sets the amount
 * first, and in doing so sets the adapter-wide hasFlower and hasHammer flags; bindIcon and then
 * bindTitle read those flags, so that call order matters. Rows of types 0, 1, 4 and 7 get the
 * ItemClickListener kept in their ViewHolder. On click, types 0, 1 and 7 fetch details through
 * PortBusinessApi and open a detail screen, with the WalletLoadingCallback showing and hiding a
 * loading indicator around the request. Type 4 opens its screen at once.
 */
package com.elvafen.rh.ui.activity.user.wallet;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvafen.rh.R;
import com.elvafen.rh.bridge.DynamicItemBean;
import com.elvafen.rh.bridge.MyOrderListBean;
import com.elvafen.rh.bridge.WalletAllBean;
import com.elvafen.rh.http.portBusiness.BusinessCallback;
import com.elvafen.rh.http.portBusiness.PortBusinessApi;
import com.elvafen.rh.http.portBusiness.ResponseException;
import com.elvafen.rh.ui.activity.courtyard.OrderDetailActivity;
import com.elvafen.rh.ui.activity.rewardpunish.DynamicDetailActivity;
import com.elvafen.rh.ui.activity.worksheet.WorkOrderDetailActivity;
import com.elvafen.rh.utils.DateUtils2;
import com.elvafen.rh.utils.DensityUtils;
import com.elvafen.rh.utils.ToastUtils;

import java.util.List;

import okhttp3.Request;

/**
 * 钱包全部内容的页面适配器
 */

public class WalletAllAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference, so changes made by the owner of the list show after notifyDataSetChanged.
     */
    private List<WalletAllBean.RowsBean> rows;
    private WalletLoadingCallback callback;
    /**
     * Per-row scratch state: valid only for the row getView is binding at that moment, and read by
     * bindIcon and bindTitle.
     */
    private boolean hasFlower;
    private boolean hasHammer;

    public WalletAllAdapter(Context context, List<WalletAllBean.RowsBean> rows, WalletLoadingCallback callback) {
        this.context = context;
        this.rows = rows;
        this.callback = callback;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows; getRow and getView still need a non-null list.
        return rows == null ? 0 : rows.size();
    }

    @Override
    public Object getItem(int groupPosition) {
        return getRow(groupPosition);
    }

    @Override
    public long getItemId(int groupPosition) {
        // The position doubles as the id, so ids shift when rows are inserted or removed.
        return groupPosition;
    }

    public WalletAllBean.RowsBean getRow(int position) {
        return rows.get(position);
    }

    @Override
    public View getView(int groupPosition, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Only newly inflated views look up their children; recycled views reuse the holder stored
        // as the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_wallet_content, null);
            holder.typeIcon = (ImageView) convertView.findViewById(R.id.trade_type_iv);
            holder.titleText = (TextView) convertView.findViewById(R.id.trade_title_tv);
            holder.timeText = (TextView) convertView.findViewById(R.id.trade_create_time_tv);
            holder.flowerIcon = (ImageView) convertView.findViewById(R.id.trade_flower_num_iv);
            holder.flowerText = (TextView) convertView.findViewById(R.id.trade_flower_num_tv);
            holder.arrowIcon = (ImageView) convertView.findViewById(R.id.item_arrow_iv);
            // One listener per view, rebound to each new record by bindClick instead of being
            // recreated.
            holder.clickListener = new ItemClickListener();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // create_time is in seconds; it is scaled by 1000 to milliseconds before formatting below.
        WalletAllBean.RowsBean rowsBean = rows.get(groupPosition);
        int type = rowsBean.getType();
        float flowerNum = rowsBean.getFlower_num();
        int hammerNum = rowsBean.getKnife_num();
        List<WalletAllBean.WalletUser> users = rowsBean.getTo();
        String villageName = rowsBean.getVillage_name();


        // 设置花或锤子的数量
        if (flowerNum > 0) {
            // The formatted text comes from formatAmount, which gives the same string for every
            // type.
            hasFlower = true;
            holder.flowerIcon.setImageResource(R.drawable.ic_small_flower_nor);
            holder.flowerText
                    .setText(formatAmount(type, flowerNum));
        } else {
            hasFlower = false;
        }
        // If both counts are positive, the hammer icon and amount replace the flower ones while
        // both flags stay true. For example, flower 2 and hammer 1 shows the hammer with "1".
        if (hammerNum > 0) {
            hasHammer = true;
            holder.flowerIcon.setImageResource(R.drawable.ic_small_hammer_nor);
            holder.flowerText.setText(formatAmount(type, hammerNum));
        } else {
            hasHammer = false;
        }
        // A row with neither clears the amount a recycled view still shows.
        if (!hasFlower && !hasHammer) {
            holder.flowerIcon.setImageDrawable(null);
            holder.flowerText.setText("");
        }

        // 设置交易类型图标
        bindIcon(convertView, holder, rowsBean);

        // 设置标题
        bindTitle(type, users, villageName, holder.titleText);

        // 设置时间
        holder.timeText.setText(DateUtils2.formatDateTimeWithSeconds(rowsBean.getCreate_time() * 1000L));


        return convertView;
    }

    /**
     * Picks the type icon and the arrow visibility, and attaches the detail listener for types 0,
     * 1, 4 and 7. Type 6 keeps the initial icon id; unknown types use 0, which leaves the
     * ImageView without a drawable.
     */
    private void bindIcon(View convertView, ViewHolder holder, WalletAllBean.RowsBean rowsBean) {
        int iconRes = R.drawable.ic_xiaofei_flower_nor;
        int type = rowsBean.getType();
        // A recycled row drops the detail listener of the record it showed before.
        convertView.setOnClickListener(null);
        switch (type) {
            case 0://悬赏
            case 1:
                //如果有花用花的图片，如果无花用锤子的图片
                iconRes = hasFlower ? R.drawable.ic_shangfalin_flower_nor : hasHammer ? R.drawable.ic_shangfalin_hammer_nor : 0;
                holder.arrowIcon.setVisibility(View.VISIBLE);
                bindClick(convertView, holder, rowsBean, type);
                break;
            case 5://购买
                iconRes = R.drawable.ic_buy_flower_nor;
                holder.arrowIcon.setVisibility(View.GONE);
                break;
            case 2://开门
                iconRes = R.drawable.ic_kaimen_flower_nor;
                holder.arrowIcon.setVisibility(View.GONE);
                break;
            case 4://工单
                // Reads the counts from the record rather than the flags; the result is the same
                // because the flags were derived from these counts.
                iconRes = rowsBean.getFlower_num() > 0 ? R.drawable.ic_gongdan_flower_nor ://有花
                        rowsBean.getKnife_num() > 0 ? R.drawable.ic_gongdan_hammer_nor : 0;//有锤子 无錘子不显示

                holder.arrowIcon.setVisibility(View.VISIBLE);
                bindClick(convertView, holder, rowsBean, type);
                break;
            case 6://消费
                holder.arrowIcon.setVisibility(View.GONE);
                break;
            case 7://购买订单
                // Type 7 is clickable but shows no arrow.
                bindClick(convertView, holder, rowsBean, type);
                holder.arrowIcon.setVisibility(View.GONE);
                break;
            default:
                iconRes = 0;
                break;
        }

        holder.typeIcon
                .setImageResource(iconRes);
    }

    /**
     * Builds the title into the given TextView. Types 5, 6 and 7 set plain resource text and
     * return, and type 2 colours the open-door text inside its title. Types 0, 1 and 4 compute a
     * name and fall through to the flower or hammer template, where flower takes precedence over
     * hammer.
     */
    private void bindTitle(int type, List<WalletAllBean.WalletUser> users, String villageName, TextView flowerText) {
        StringBuilder stringBuilder = new StringBuilder();
        String user = "";
        String titleString = "";
        int color = R.color.main_blue;
        switch (type) {
            case 0:
                if (users == null) {
                    user = "";
                } else if (users.size() == 1) {
                    // An empty list matches none of these branches and leaves the name empty.
                    user = users.get(0).getTruename();
                } else if (users != null && users.size() > 1) {
                    // The first two names are joined with "." and the total count is appended. For
                    // example, users A, B and C give "A.B3".
                    user = stringBuilder
                            .append(users.get(0).getTruename()).append(".")
                            .append(users.get(1).getTruename())
                            .append("" + users.size() + "").toString();
                }


                break;
            case 5:
                String purchase_text = context.getString(R.string.trade_buy_flower_title);
                flowerText.setText(purchase_text);
                return;
            case 2:
                user = context.getString(R.string.open_door_des);
                final String open_str = context.getString(R.string.trade_open_door_title);
                highlight(flowerText, open_str, user, R.color.main_blue);
                return;
            case 4:
                if (users == null) {
                    user = "";
                } else if (users != null && users.size() >= 1) {
                    // Only the first user is named for work-order records.
                    user = users.get(0).getTruename();
                }
                break;
            case 6:
                String flower_Title = context.getString(R.string.trade_consumer_flower_title);
                flowerText.setText(flower_Title);
                return;
            case 7:
                user = context.getString(R.string.buy_order_record);
                flowerText.setText(user);
                return;
            case 1:
                // The village name is the highlighted part; StringBuilder turns a null name into
                // the text "null".
                stringBuilder.append("").append(villageName).append("");
                user = stringBuilder.toString();
                break;
        }

        if (hasFlower) {
            // The template fills its placeholder with the name, and highlight then colours that
            // same name inside the result.
            titleString = String.format(context.getString(R.string.reward_flower_str), user);
        } else if (hasHammer) {
            titleString = String.format(context.getString(R.string.to_hammer_str), user);
            color = R.color.text_color_orange;
        }
        highlight(flowerText, titleString, user, color);
    }

    /**
     * 钱格式化处理
     */
    private String formatAmount(int type, float number) {
        // Every branch appends the same formatted value, so the result is
        // DensityUtils.formatNumber(number) whatever the type. An int hammer count is widened to
        // float on the way in.
        String result = "";
        String amount = DensityUtils.formatNumber(number);
        switch (type) {
            case 0:
            case 1:
            case 4:
                result += amount;
                break;
            case 6:
                result += "" + amount;
                break;
            case 7:
                result += amount;
                break;
            default:
                result += amount;
                break;
        }

        return result;
    }

    /**
     * Colours the first occurrence of keyWordStr inside sourceStr and shows the result. It returns
     * without touching the view when either string is empty, and keyWordStr must occur in
     * sourceStr for the span bounds to be valid.
     */
    public void highlight(TextView view, String sourceStr, String keyWordStr, int colorId) {
        if (TextUtils.isEmpty(sourceStr)) {
            return;
        }
        if (TextUtils.isEmpty(keyWordStr)) {
            return;
        }

        //先设置文本资源
        SpannableStringBuilder builder = new SpannableStringBuilder(sourceStr);
        int starNum = sourceStr.indexOf(keyWordStr.toString());    //开始的位置
        // For example, source "to Li" and keyword "Li" give start 3 and end 5.
        int endNum = starNum + keyWordStr.length();      //结束的位置

        ForegroundColorSpan colorStyleSpan = new ForegroundColorSpan(context.getResources().getColor(colorId));
        // EXCLUSIVE_INCLUSIVE lets text appended right after the keyword take the same colour.
        builder.setSpan(colorStyleSpan, starNum, endNum, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        view.setText(builder);

    }

    private void bindClick(View convertView, ViewHolder holder, WalletAllBean.RowsBean rowsBean, int type) {
        // The id is passed as a string and parsed back to a long or int in onClick.
        int id = rowsBean.getDetail_id();
        holder.clickListener.bind(String.valueOf(id), type, context, callback);
        convertView.setOnClickListener(holder.clickListener);
    }

    private static class ViewHolder {
        ImageView typeIcon;
        TextView titleText;
        TextView timeText;
        ImageView flowerIcon;
        TextView flowerText;
        ImageView arrowIcon;
        ItemClickListener clickListener;
    }

    /**
     * Holds the record id and type most recently bound to its row; bind overwrites all four fields
     * on each rebind.
     */
    private static class ItemClickListener implements View.OnClickListener {
        private int type;
        private String id;
        private Context context;
        private WalletLoadingCallback callback;

        private void bind(String id, int type, Context ctx, WalletLoadingCallback callback) {
            this.id = id;
            this.type = type;
            this.context = ctx;
            this.callback = callback;
        }

        @Override
        public void onClick(View v) {
            // Types 0/1 and 7 wrap a network fetch in showLoading and hideLoading, and both the
            // success and error paths hide the indicator. Type 4 starts WorkOrderDetailActivity
            // directly, and other types do nothing.
            switch (type) {
                case 0://悬赏
                case 1:
                    callback.showLoading();
                    // The id came from an int in bindClick, so it always parses.
                    long detailId = Long.valueOf(id);
                    PortBusinessApi.getInstance().getDynamicDetail(detailId, new BusinessCallback<DynamicItemBean>() {
                        @Override
                        public void onSuccess(DynamicItemBean response) {
                            onDynamicLoaded(response);
                        }

                        @Override
                        public void onError(Request request, ResponseException ex) {
                            callback.hideLoading();
                            ToastUtils.show(context, "" + ex.getMessage());
                        }

                        private void onDynamicLoaded(DynamicItemBean bean) {
                            callback.hideLoading();
                            // A missing record or a record without an id only dismisses the
                            // loading indicator; no screen opens.
                            if (bean == null || bean.getId() == null) {
                                return;
                            }
                            Intent intent = new Intent(context, DynamicDetailActivity.class);
                            intent.putExtra("dynamic_bean", bean);
                            intent.putExtra("village_id", bean.getVillage_id());
                            context.startActivity(intent);
                        }
                    });
                    break;
                case 7://购买订单
                    callback.showLoading();
                    // Order details take an int id, unlike the long ids used by the other two
                    // branches.
                    PortBusinessApi.getInstance().getOrderDetail(Integer.valueOf(id), new BusinessCallback<MyOrderListBean.RowsBean>() {
                        @Override
                        public void onSuccess(MyOrderListBean.RowsBean response) {
                            onOrderLoaded(response);
                        }

                        private void onOrderLoaded(MyOrderListBean.RowsBean order) {
                            callback.hideLoading();
                            if (order == null) {
                                return;
                            }

                            Intent intent = new Intent(context, OrderDetailActivity.class);
                            intent.putExtra("order_detail", order);
                            context.startActivity(intent);
                        }

                        @Override
                        public void onError(Request request, ResponseException ex) {
                            // Order errors only hide the loading indicator, with no toast, unlike
                            // the branch for types 0 and 1.
                            callback.hideLoading();
                        }
                    });
                    break;
                case 4://工单
                    Intent intent = new Intent(context, WorkOrderDetailActivity.class);
                    // The work-order screen receives the id as a long under "order_id" and loads
                    // the detail itself.
                    intent.putExtra("order_id", Long.valueOf(id));
                    context.startActivity(intent);

                    break;
            }
        }
    }
}
