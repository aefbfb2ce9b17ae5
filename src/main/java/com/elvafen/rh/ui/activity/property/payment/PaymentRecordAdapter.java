/*
 * Renders payment record rows showing room address, payment time and amount. Tapping a row opens a
 * web page for that row's bill. The base adapter holds the rows; this class only creates and fills
 * the row holders.
 */
package com.elvafen.rh.ui.activity.property.payment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvafen.rh.R;
import com.elvafen.rh.bridge.PaymentRecordListBean;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.ui.view.recyclerview.AbstractRecyclerViewAdapter;
import com.elvafen.rh.ui.view.recyclerview.SimpleViewHolder;
import com.elvafen.rh.utils.DateUtils2;

public class PaymentRecordAdapter extends AbstractRecyclerViewAdapter<PaymentRecordListBean.RowsBean> {
    private LayoutInflater inflater;
    private BaseActivity activity;

    public PaymentRecordAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        // The context must be a BaseActivity, or this cast throws ClassCastException. The activity
        // is kept for the tap navigation.
        activity = (BaseActivity) context;
    }

    @Override
    public SimpleViewHolder createDataViewHolder(ViewGroup parent, int itemType) {
        View v = inflater.inflate(R.layout.listitem_payment_record, parent, false);
        return new PaymentRecordAdapter.ItemViewHolder(v);
    }

    @Override
    public void convert(SimpleViewHolder holder, int position, final PaymentRecordListBean.RowsBean data) {
        final PaymentRecordListBean.RowsBean row = data;
        ItemViewHolder itemViewHolder = (ItemViewHolder)holder;

        itemViewHolder.roomAdress.setText(row.getRoom_address());

        // The pay time is multiplied by 1000 as a long, from seconds to milliseconds. For example,
        // 1500000000 becomes 1500000000000 with no int overflow.
        itemViewHolder.time.setText(DateUtils2.formatChineseDate(row.getBill_paytime()*1000L));

        itemViewHolder.tv_bill_fee.setText("￥" + row.getBill_amount());

        // A new listener is set on every bind and replaces the one left from the row this recycled
        // holder showed before, so taps always follow the current row.
        itemViewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row's bill id is appended to the detail page address.
                activity.gotoWebAcitivity("https://h5.payments.example/wuye/fee/billpaiddetail/" + row.getBid());
            }
        });

    }


    static class ItemViewHolder extends SimpleViewHolder {
        @BindView(R.id.room_address)
        TextView roomAdress;

        @BindView(R.id.time)
        TextView time;

        @BindView(R.id.tv_bill_fee)
        TextView tv_bill_fee;

        public View rootView;

        ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Keeps the whole row view so that convert can attach the tap listener to it.
            rootView = itemView;
        }
    }


}
