/*
 * Feeds a RecyclerView with staff entries, one row for each element of a list the caller owns and
 * keeps changing. Each row shows the member's photo (with a placeholder drawable), name, role,
 * company and description. Its play-tour icon opens PlayTourActivity carrying that member's
 * record. The list is held by reference, so new items appear only after the caller calls a notify
 * method.
 */
package com.elvafen.rh.ui.activity.property;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvafen.rh.R;
import com.elvafen.rh.bridge.TenementListBean;
import com.elvafen.rh.ui.view.RoundImageView;
import com.elvafen.rh.utils.ImageLoaderUtils;

import java.util.List;

/**
 * 物业团队列表适配器
 */
public class TenementListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * This is the same list object the caller passed in and is never copied, so getItemCount and
     * binding always read the caller's current contents.
     */
    private List<TenementListBean.TenementBean> tenements;

    public TenementListAdapter(Context context, List<TenementListBean.TenementBean> tenements) {
        this.context = context;
        this.tenements = tenements;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every holder made here is a TenementViewHolder, so the type check in onBindViewHolder
        // always passes.
        return new TenementViewHolder(View.inflate(context, R.layout.item_tenement_list, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TenementViewHolder){
            TenementViewHolder viewHolder = (TenementViewHolder) holder;
            // Declared final so the click listener below captures this position's record at bind
            // time. A recycled row gets a new listener on its next bind, which replaces the old
            // one.
            final TenementListBean.TenementBean tenement = tenements.get(position);
            ImageLoaderUtils.displayImageWithPlaceholder(tenement.getUser_photo(),viewHolder.ivHeadImage,R.drawable.icon_morentouxiang_wode);
            viewHolder.txtName.setText(tenement.getTruename());
            viewHolder.txtPosition.setText(tenement.getRole_name());
            viewHolder.txtCompany.setText(tenement.getCompany_name());
            viewHolder.txtRemark.setText(tenement.getDescription());
            viewHolder.imgPlayRour.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context,PlayTourActivity.class) ;
                    Bundle bundle = new Bundle();
                    // The receiving screen must read the record under the key "TenementBean";
                    // putSerializable requires the record to be Serializable.
                    bundle.putSerializable("TenementBean",tenement);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return tenements.size();
    }

    /**
     * Holds the six row views. The fields are package-visible so the binding class can assign
     * them, and ButterKnife.bind fills them in the constructor.
     */
    public static class TenementViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_head_image)
        RoundImageView ivHeadImage;
        @BindView(R.id.item_txt_name)
        TextView txtName;
        @BindView(R.id.item_txt_position)
        TextView txtPosition;
        @BindView(R.id.item_txt_company)
        TextView txtCompany;
        @BindView(R.id.img_play_rour)
        ImageView imgPlayRour;
        @BindView(R.id.item_txt_remark)
        TextView txtRemark;

        public TenementViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }
}
