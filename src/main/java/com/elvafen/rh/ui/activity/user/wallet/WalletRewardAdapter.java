/*
 * Feeds an ExpandableListView with reward records grouped by month. Each WalletRewardBean is a
 * group whose header shows a formatted year-month, and its rows become children showing an icon, a
 * title, a time and an amount. The flowerMode flag given to the constructor switches every child
 * between flower and hammer variants of the icons, the amount field, the title template and the
 * highlight colour. getChildView reuses the views cached in each row's holder and runs the bind
 * helpers in turn. bindTradeType decides from the record type whether the row can be tapped, and
 * rebinds the holder's single RewardClickListener when it can. A tap either fetches a dynamic
 * detail between WalletLoadingCallback showLoading and hideLoading, or opens a work-order detail
 * screen directly.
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
import com.elvafen.rh.bridge.DynamicItemBean;
import com.elvafen.rh.bridge.WalletAllBean;
import com.elvafen.rh.bridge.WalletRewardBean;
import com.elvafen.rh.http.portBusiness.BusinessCallback;
import com.elvafen.rh.http.portBusiness.PortBusinessApi;
import com.elvafen.rh.http.portBusiness.ResponseException;
import com.elvafen.rh.ui.activity.rewardpunish.DynamicDetailActivity;
import com.elvafen.rh.ui.activity.worksheet.WorkOrderDetailActivity;
import com.elvafen.rh.utils.DateUtils2;
import com.elvafen.rh.utils.DensityUtils;
import com.elvafen.rh.utils.ToastUtils;

import java.util.List;

import okhttp3.Request;

public class WalletRewardAdapter extends BaseExpandableListAdapter {

    private Context context;
    /**
     * Month groups in display order. The constructor stores the reference it is given, so the
     * adapter reads that same list on every call.
     */
    private List<WalletRewardBean> rewards;
    /**
     * Passed to each row's click listener when it is bound. Only the dynamic-detail fetch uses it.
     */
    private WalletLoadingCallback listener;

    //是否为花钱奖励模式
    private boolean flowerMode;

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns the same RewardBean that getReward finds for this group and child pair.
        return getReward(groupPosition,childPosition);
    }

    public WalletRewardAdapter(Context context, List<WalletRewardBean> rewards,boolean flowerMode, WalletLoadingCallback listener){
        this.context=context;
        this.rewards=rewards;
        this.flowerMode =flowerMode;
        this.listener=listener;
    }

    @Override
    public int getGroupCount() {
        // A null list reports zero groups. The other methods index rewards without this check, so
        // they run only after a non-zero count.
        return (rewards == null) ? 0 : rewards.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The child count is the size of that month's rows list.
        return rewards.get(groupPosition).getRows().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return rewards.get(groupPosition);
    }

    /**
     * Looks up the group first, then the child within it. Both indices must be in range, otherwise
     * List.get throws.
     */
    public WalletRewardBean.RewardBean getReward(int groupPosition,int childPosition){
        List<WalletRewardBean.RewardBean> tradeExpendBeans = rewards.get(groupPosition).getRows();
        return tradeExpendBeans.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, so a child id is unique only within its group. Because
        // hasStableIds returns false, the list does not rely on these ids across data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        WalletRewardBean rewardBean = rewards.get(groupPosition);
        MonthHeaderHolder holder;
        // A new header is inflated and its TextView cached in the tag. A recycled header reuses
        // the cached holder, so findViewById runs once per view.
        if(convertView==null){
            holder=new MonthHeaderHolder();
            convertView= LayoutInflater.from(context).inflate(R.layout.item_wallet_month_head,parent,false);
            holder.dateView= (TextView) convertView.findViewById(R.id.tv_year_and_month);
            convertView.setTag(holder);
        }else {
            holder = (MonthHeaderHolder) convertView.getTag();
        }
        String date=rewardBean.getDate();
        // A null or empty date shows a blank header instead of being passed to the formatter.
        holder.dateView.setText(TextUtils.isEmpty(date)?"":DateUtils2.formatYearMonth(date));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ContentViewHolder holder;
        WalletRewardBean.RewardBean rewardBean=getReward(groupPosition,childPosition);
        if(convertView==null){
            holder=new ContentViewHolder();
            convertView=View.inflate(context,R.layout.item_wallet_content, null);
            holder.typeIcon= (ImageView) convertView.findViewById(R.id.trade_type_iv);
            holder.titleView= (TextView) convertView.findViewById(R.id.trade_title_tv);
            holder.timeView= (TextView) convertView.findViewById(R.id.trade_create_time_tv);
            holder.amountIcon= (ImageView) convertView.findViewById(R.id.trade_flower_num_iv);
            holder.amountView= (TextView) convertView.findViewById(R.id.trade_flower_num_tv);
            holder.arrowIcon= (ImageView) convertView.findViewById(R.id.item_arrow_iv);
            // Each row view owns one listener, created once here. Every later bind overwrites its
            // fields with the current record, so a recycled row never keeps the previous record's
            // target.
            holder.clickListener=new RewardClickListener();
            convertView.setTag(holder);
        }else {
            holder=(ContentViewHolder)convertView.getTag();
        }
        // Recycled views may carry any earlier state, so the arrow is made visible again on every
        // bind.
        holder.arrowIcon.setVisibility(View.VISIBLE);
        //绑定创建时间
        bindCreateTime(holder,rewardBean);
        //绑定数额
        bindAmount(holder,rewardBean);
        //绑定逻辑
        bindTradeType(convertView,holder,rewardBean);
        //绑定标题
        bindTitle(holder,rewardBean);
        return convertView;
    }

    private void bindCreateTime(ContentViewHolder holder, WalletRewardBean.RewardBean rewardBean){
        long create_time=rewardBean.getCreate_time();
        // create_time is in seconds and is multiplied into milliseconds before formatting. For
        // example, 1,700 becomes 1,700,000 ms.
        holder.timeView.setText(DateUtils2.formatDateTimeWithSeconds(create_time*1000));
    }

    private void bindAmount(ContentViewHolder holder, WalletRewardBean.RewardBean rewardBean){
        // Flower mode formats the float flower_num through DensityUtils.formatNumber. Hammer mode
        // prints the int knife_num as it is. Both get a "×" prefix, so knife_num 3 shows "×3".
        if(flowerMode){
            float amount=rewardBean.getFlower_num();
            holder.amountIcon.setImageResource(R.drawable.ic_small_flower_nor);
            holder.amountView.setText("×"+DensityUtils.formatNumber(amount));
        }else{
            holder.amountIcon.setImageResource(R.drawable.ic_small_hammer_nor);
            int amount=rewardBean.getKnife_num();
            holder.amountView.setText("×"+amount);
        }
    }

    private void bindTradeType(View view,ContentViewHolder holder, WalletRewardBean.RewardBean rewardBean){
        // Types 0 and 1 share action 1 (dynamic detail), and type 4 uses action 4 (work order).
        // Any other type clears both the icon and the row listener, so a recycled view cannot keep
        // the previous row's image or tap.
        int type=rewardBean.getType();
        switch (type){
            case 0:
            case 1:
                if(flowerMode){
                    holder.typeIcon.setImageResource(R.drawable.ic_shangfalin_flower_nor);
                }else {
                    holder.typeIcon.setImageResource(R.drawable.ic_shangfalin_hammer_nor);
                }
                bindDetailClick(view,holder,rewardBean,1);
                break;
            case 4:
                if(flowerMode){
                    holder.typeIcon.setImageResource(R.drawable.ic_gongdan_flower_nor);
                }else {
                    holder.typeIcon.setImageResource(R.drawable.ic_gongdan_hammer_nor);
                }
                bindDetailClick(view,holder,rewardBean,4);
                break;
            default:
                holder.typeIcon.setImageDrawable(null);
                view.setOnClickListener(null);
                break;
        }
    }

    private void bindTitle(ContentViewHolder holder,WalletRewardBean.RewardBean rewardBean){
        // The title starts as the literal text "null" and keeps it when no case assigns one. This
        // happens, for example, for type 0 with a null or empty recipient list, or for type 2.
        String title="null";
        StringBuilder builder=new StringBuilder();
        int type=rewardBean.getType();
        List<WalletAllBean.WalletUser>tos=rewardBean.getTo();
        String villageName = rewardBean.getVillage_name();
        switch (type){
            case 0://奖励对象 昵称 (list)
                if(tos!=null&&tos.size()==1){
                    title=tos.get(0).getTruename();
                }else if(tos!=null&&tos.size()>1){
                    // Only the first two names appear, but the count is the full list size. For
                    // example, recipients A, B and C give "A.B等3人".
                    title=builder.append(tos.get(0).getTruename()).append(".").append(tos.get(1).getTruename()).append("等"+tos.size()+"人").toString();
                }
                break;
            case 1://奖励对象 小区+团队
                // StringBuilder appends a null village name as "null", so the title would read
                // "null团队".
                title=builder.append(villageName).append("团队").toString();
                break;
            case 4://奖励对象 昵称
                if(tos!=null&&tos.size()>=1){
                    title=tos.get(0).getTruename();
                }else{
                    title="null";
                }
                break;
        }
        String fullDesc;
        int color;
        // The mode chooses both the string template the title is formatted into and the colour
        // later applied to the title inside it.
        if(flowerMode){
           fullDesc=String.format(context.getString(R.string.reward_flower_str),title);
            color=R.color.main_blue;
        }else {
            fullDesc=String.format(context.getString(R.string.to_hammer_str),title);
            color=R.color.text_color_orange;
        }
        setHighlightedText(holder.titleView,fullDesc,title,color);
    }

    /**
     * Colours the first occurrence of textToColor inside textFull. A null textToColor is replaced
     * by the text "null" before searching.
     */
    public void setHighlightedText(TextView tv, String textFull, String textToColor,int colorRes) {
        if(textToColor==null){
            textToColor = "null";
        }
        SpannableStringBuilder ssb = new SpannableStringBuilder( textFull );
        // end is start plus the length of the highlighted text. For example, a two-character title
        // found at index 4 is coloured over the range 4 to 6.
        int start=textFull.indexOf(textToColor.toString());
        int end=start+textToColor.length();
        // SPAN_EXCLUSIVE_INCLUSIVE also colours any text inserted right at the span's end. The
        // colour resource is resolved through the context's resources.
        ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(colorRes)), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE );
        tv.setText(ssb);
    }

    private void bindDetailClick(View view,ContentViewHolder holder, WalletRewardBean.RewardBean rewardBean,int type){
        // The int detail id is turned into a String here. RewardClickListener parses it back to a
        // long when the row is tapped.
        int detail_id=rewardBean.getDetail_id();
        holder.clickListener.bind(String.valueOf(detail_id),type,context,listener);
        // Setting an OnClickListener also makes the row view clickable.
        view.setOnClickListener(holder.clickListener);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children report that they are not selectable. Taps on a row go through the
        // OnClickListener bound on the row view itself.
        return false;
    }


    private static class MonthHeaderHolder{
        private TextView dateView;

    }

    private static class ContentViewHolder{
        private ImageView typeIcon;
        private TextView titleView,timeView,amountView;
        private ImageView amountIcon,arrowIcon;
        private RewardClickListener clickListener;
    }

    private static class RewardClickListener implements View.OnClickListener{

        /**
         * The fields are filled by bind before the listener is attached to a view. action is 1 or
         * 4, as passed by bindTradeType.
         */
        private String orderId;
        private int action;
        private Context context;
        private WalletLoadingCallback listener;

        private void bind(String orderId, int action, Context context, WalletLoadingCallback listener){
            this.orderId=orderId;
            this.action=action;
            this.context=context;
            this.listener=listener;
        }

        @Override
        public void onClick(View v) {
           switch (action){
               case 1://动态
                   // The loading state is shown before the request. Both the success path and the
                   // error path hide it again.
                   listener.showLoading();
                   // orderId was produced by String.valueOf of an int, so parsing it as a long
                   // succeeds.
                   long id=Long.valueOf(orderId);
                   PortBusinessApi.getInstance().getDynamicDetail(id, new BusinessCallback<DynamicItemBean>() {
                       @Override
                       public void onSuccess(DynamicItemBean data) {
                           showDynamic(data);
                       }

                       @Override
                       public void onError(Request call, ResponseException e) {
                           listener.hideLoading();
                           // On failure the loading state is hidden and the error message is shown
                           // in a toast.
                           ToastUtils.show(context, "网络异常:" + e.getMessage());
                       }

                       public void showDynamic(DynamicItemBean dataBean){
                           //加载结束
                           listener.hideLoading();
                           // Loading is already hidden at this point. A missing bean or id simply
                           // opens nothing.
                           if (dataBean == null || dataBean.getId() == null) {
                               return;
                           }
                           Intent toDynamic = new Intent(context, DynamicDetailActivity.class);
                           toDynamic.putExtra("dynamic_bean", dataBean);
                           // The village id is sent as its own extra next to the whole bean.
                           toDynamic.putExtra("village_id", dataBean.getVillage_id());
                           context.startActivity(toDynamic);
                       }
                   });
                   break;
               case 4://工单
                   // A work order opens straight away, with no fetch and no loading indicator.
                   Intent intent=new Intent(context, WorkOrderDetailActivity.class);
                   intent.putExtra("order_id",Long.valueOf(orderId));
                   context.startActivity(intent);
                   break;
           }
        }
    }
}
