/*
 * Feeds an ExpandableListView with flower transactions grouped by month. Each WalletTradeBean is a
 * group whose header shows its formatted year-month, and its rows become children showing a type
 * icon, a title, a time and a signed amount. getChildView reuses the views cached in each row's
 * holder, clears any earlier click handling, and then fills each field from the record type (2, 5,
 * 6 or 7). Only type 7 rows become tappable: the holder's shared TradeClickListener is rebound
 * with that record's detail id. A tap fetches the order through PortBusinessApi between
 * WalletLoadingCallback showLoading and hideLoading, then opens the order detail screen.
 */
package com.elvafen.rh.ui.activity.user.wallet;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvafen.rh.R;
import com.elvafen.rh.bridge.MyOrderListBean;
import com.elvafen.rh.bridge.WalletTradeBean;
import com.elvafen.rh.http.portBusiness.BusinessCallback;
import com.elvafen.rh.http.portBusiness.PortBusinessApi;
import com.elvafen.rh.http.portBusiness.ResponseException;
import com.elvafen.rh.ui.activity.courtyard.OrderDetailActivity;
import com.elvafen.rh.utils.DateUtils2;
import com.elvafen.rh.utils.DensityUtils;

import java.util.List;

import okhttp3.Request;

public class WalletTradeAdapter extends BaseExpandableListAdapter {

    private Context context;
    /**
     * Month groups in display order, stored as the reference given to the constructor. A null list
     * counts as zero groups.
     */
    private List<WalletTradeBean> rows;
    /**
     * Handed to each type 7 row's click listener. It wraps the order fetch in showLoading and
     * hideLoading.
     */
    private WalletLoadingCallback listener;

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getRow(groupPosition,childPosition);
    }

    public WalletTradeAdapter(Context context, List<WalletTradeBean> rows, WalletLoadingCallback listener){
        this.context=context;
        this.rows=rows;
        this.listener=listener;
    }

    @Override
    public int getGroupCount() {
        return (rows == null) ? 0 : rows.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The child count is the size of that month's rows list.
        return rows.get(groupPosition).getRows().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return rows.get(groupPosition);
    }

    /**
     * Looks up the group first, then the child within it. Both indices must be in range.
     */
    public WalletTradeBean.RowsBean getRow(int groupPosition,int childPosition){
        List<WalletTradeBean.RowsBean> tradeExpendBeans = rows.get(groupPosition).getRows();
        return tradeExpendBeans.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, unique only within a group. With hasStableIds returning false,
        // the list does not rely on them.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        WalletTradeBean tradeBean=rows.get(groupPosition);
        MonthViewHolder holder;
        // The header holder pattern caches the date TextView in the view's tag, so a recycled
        // header skips findViewById.
        if(convertView==null){
            holder=new MonthViewHolder();
            convertView= LayoutInflater.from(context).inflate(R.layout.item_wallet_month_head,parent,false);
            holder.dateView= (TextView) convertView.findViewById(R.id.tv_year_and_month);
            convertView.setTag(holder);
        }else {
            holder = (MonthViewHolder) convertView.getTag();
        }
        String date=tradeBean.getDate();
        // A null or empty date shows a blank header instead of being formatted.
        holder.dateView.setText(TextUtils.isEmpty(date)?"":DateUtils2.formatYearMonth(date));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        TradeViewHolder holder;
        WalletTradeBean.RowsBean rowsBean=getRow(groupPosition,childPosition);
        if(convertView==null){
            holder=new TradeViewHolder();
            convertView=View.inflate(context,R.layout.item_wallet_content, null);
            holder.amountView= (TextView) convertView.findViewById(R.id.trade_flower_num_tv);
            holder.amountIcon= (ImageView) convertView.findViewById(R.id.trade_flower_num_iv);
            holder.typeIcon= (ImageView) convertView.findViewById(R.id.trade_type_iv);
            holder.titleView= (TextView) convertView.findViewById(R.id.trade_title_tv);
            holder.timeView= (TextView) convertView.findViewById(R.id.trade_create_time_tv);
            // One listener per row view, created once. bindDetailClick rewrites its fields
            // whenever a type 7 record is bound to the view.
            holder.clickListener=new TradeClickListener();
            convertView.setTag(holder);
        }else {
            holder=(TradeViewHolder)convertView.getTag();
        }
        //绑定本次消费数据
        int type=rowsBean.getType();
        // Every transaction row uses the flower amount icon, whatever its type.
        holder.amountIcon.setImageResource(R.drawable.ic_small_flower_nor);
        // For type 7 this also attaches the order-detail click listener. Other types are left
        // with no listener, even when the view is recycled.
        convertView.setOnClickListener(null);
        // setOnClickListener makes a view clickable again, so clickable is reset to false after
        // the listener is cleared. A type 7 row gets both back in iconForType.
        convertView.setClickable(false);
        // The icon is chosen before the other fields are bound. For type 7 this same call also
        // attaches the click listener.
        int icon=iconForType(convertView,holder,rowsBean,type);
        holder.typeIcon.setImageResource(icon);
        holder.timeView.setText(formatDate(rowsBean.getCreate_time()));
        String flowerNum=formatAmount(type,rowsBean.getFlower_num());
        holder.amountView.setText(flowerNum);
        bindTitle(holder.titleView,type);
        return convertView;
    }

    private int iconForType(View view,TradeViewHolder holder,WalletTradeBean.RowsBean rowsBean,int type){
        // The icon stays 0 for any type other than 2, 5, 6 or 7.
        int icon = 0;
        switch (type){
            case 2:
                icon=R.drawable.ic_kaimen_flower_nor;
                break;
            case 5:
                icon= R.drawable.ic_buy_flower_nor;
                break;
            case 6:
                icon= R.drawable.ic_xiaofei_flower_nor;
                break;
            case 7:
                icon= R.drawable.ic_xiaofei_flower_nor;
                bindDetailClick(view,holder,rowsBean,type);
                break;
        }
        return icon;
    }

    private String formatDate(String create_time){
        // Returns null for an empty value or one holding any non-digit, such as "-5" or "12a". The
        // time text then shows blank.
        if(TextUtils.isEmpty(create_time)||!TextUtils.isDigitsOnly(create_time)){
            return null;
        }
        // The value is in seconds and is scaled to milliseconds before formatting.
        String time= DateUtils2.formatDateTimeWithSeconds(Long.valueOf(create_time)*1000);
        return time;
    }

    private void bindTitle(TextView titleView,int type){
        switch (type){
            case 2:
                String title=context.getString(R.string.trade_open_door_title);
                String des=context.getString(R.string.open_door_des);
                SpannableStringBuilder ssb = new SpannableStringBuilder( title );
                // Only the open-door title has a coloured part. The description string is found
                // inside the title and coloured main_blue from its first occurrence to its end.
                int start=title.indexOf(des);
                int end=start+des.length();
                ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.main_blue)), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE );
                titleView.setText(ssb);
                break;
            case 5:
                titleView.setText(context.getString(R.string.trade_buy_flower_title));
                break;
            case 6:
                titleView.setText(context.getString(R.string.trade_consumer_flower_title));
                break;
            case 7:
                titleView.setText(context.getString(R.string.buy_order_record));
                break;
            // Unknown types get an empty title, which also clears text left over from a recycled
            // row.
            default:
                titleView.setText("");
                break;
        }
    }

    /**
     * Formats the amount through DensityUtils.formatNumber and adds a sign by type. Types 6 and 7
     * get "-", and every other type gets "+". For example, type 6 with a formatted amount of "5"
     * shows "-5".
     */
    private String formatAmount(int type, float amount){
        String flowerNum= DensityUtils.formatNumber(amount);
        switch (type){
            // The default branch comes first, but a switch still matches cases 2 to 7 by value, so
            // the order does not change the result.
            default:
                return "+"+flowerNum;
            case 2:
                return "+"+flowerNum;
            case 5:
                return "+"+flowerNum;
            case 6:
                return "-"+flowerNum;
            case 7:
                return "-"+flowerNum;
        }
    }

    private void bindDetailClick(View view,TradeViewHolder holder,WalletTradeBean.RowsBean rowsBean,int type){
        // detail_id is already a String here and is passed on unchanged. It is parsed to an int
        // only when the row is tapped.
        String orderId=rowsBean.getDetail_id();
        holder.clickListener.bind(orderId,type,context,listener);
        view.setOnClickListener(holder.clickListener);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are not selectable. Taps reach only the OnClickListener set on type 7 rows.
        return false;
    }

    private static class MonthViewHolder{
        private TextView dateView;

    }

    private static class TradeViewHolder{
        private ImageView typeIcon;
        private TextView titleView,timeView,amountView;
        private ImageView amountIcon;
        TradeClickListener clickListener;
    }

    private static class TradeClickListener implements View.OnClickListener{
        private String orderId;
        /**
         * Holds the record type passed from bindDetailClick. Only 7 triggers any action.
         */
        private int action;
        private Context context;
        private WalletLoadingCallback listener;

        private void bind(String orderId,int action,Context context, WalletLoadingCallback listener){
            this.orderId=orderId;
            this.action=action;
            this.context=context;
            this.listener=listener;
        }

        @Override
        public void onClick(View v) {
           switch (this.action){
               case 7://订单详情
                   // Loading is shown before the fetch. Both callbacks hide it again.
                   listener.showLoading();
                   // The String id is parsed to an int, which is the type getOrderDetail receives.
                   int id=Integer.valueOf(orderId);
                   PortBusinessApi.getInstance().getOrderDetail(id, new BusinessCallback<MyOrderListBean.RowsBean>() {
                       @Override
                       public void onSuccess(MyOrderListBean.RowsBean data) {
                           showOrder(data);

                       }

                       @Override
                       public void onError(Request call, ResponseException e) {
                           // A failed fetch only hides the loading state. No message is shown.
                           listener.hideLoading();
                       }

                       public void showOrder(MyOrderListBean.RowsBean dataBean) {
                           listener.hideLoading();
                           // Loading is already hidden at this point. A null order simply opens
                           // nothing.
                           if (dataBean == null) {
                               return;
                           }

                           Intent toOrder = new Intent(context, OrderDetailActivity.class);
                           // The fetched order bean is passed whole to the detail screen under the
                           // "order_detail" key.
                           toOrder.putExtra("order_detail", dataBean);
                           context.startActivity(toOrder);
                       }
                   });
                   break;
           }
        }
    }
}
