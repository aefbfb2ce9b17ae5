/*
 * Shows one of three payment or month-card messages in a DialogFragment, choosing the layout and
 * content from an int "type" argument. Type 0 shows an expiry notice from a Builder, type 1 a
 * renewal notice from MonthCardInfo, and any other value a payment receipt from PaymentInfo. The
 * matching data object must be placed in its package field before the view is created, because
 * createContentView inflates the layout, binds the views with ButterKnife and fills them in that
 * order. Both buttons dismiss the dialog first and then call the optional listener.
 */
package com.elvafen.rh.ui.view.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvafen.rh.R;
import com.elvafen.rh.ui.view.RoundRectDrawable;

public class ParkPeyDesDialog extends DialogFragment{

    /**
     * Stores the type in the arguments, and createContentView reads it back from there; 0 and 1
     * pick their own layouts, and every other value falls to the payment layout.
     */
    public static final ParkPeyDesDialog newInstance(int type) {
        ParkPeyDesDialog f = new ParkPeyDesDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        f.setArguments(bundle);
        return f;
    }

    private View mRootView;
    @BindView(R.id.ll_container)
    LinearLayout mLlContainer;
    @BindView(R.id.tv_des_1)
    TextView mTvDes1;
    @BindView(R.id.tv_des_2)
    TextView mTvDes2;
    /**
     * Not bound by ButterKnife; it is looked up by hand only in the type 1 branch, so it stays
     * null for the other types, and only bindRenewContent reads it.
     */
    TextView mTvWarning;
    @BindView(R.id.tv_cancel)
    TextView mTvCancel;
    @BindView(R.id.tv_confirm)
    TextView mTvConfirm;

    private int mType = 0;
    private OnDialogActionListener mListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The data objects and the listener are plain fields and are not restored, so a recreated
        // dialog closes instead of showing empty content.
        if (savedInstanceState != null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createContentView(inflater, container);
    }

    @Override
    public void onStart() {
        super.onStart();

        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        // The height comes from the window's current attributes, so only the width changes. For
        // example, on a 1080-pixel-wide display the dialog becomes 1080 px wide.
        int height = getDialog().getWindow().getAttributes().height;

        getDialog().getWindow().setLayout(width, height);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.dialog_slide_in_from_bottom_style);
        dialog.getWindow().setGravity(Gravity.CENTER);
        return dialog;
    }

    /**
     * ButterKnife.bind must follow each inflate because it looks views up in mRootView, and the
     * bind methods need those views. Each of the three layouts must hold every required view, or
     * binding throws.
     */
    private View createContentView(LayoutInflater inflater, ViewGroup container) {
        mType = getArguments().getInt("type");

        switch (mType) {
            case 0:
                mRootView = inflater.inflate(R.layout.dialog_park_pey_1, container, false);
                ButterKnife.bind(this, mRootView);
                bindExpiredContent();
                break;
            case 1:
                mRootView = inflater.inflate(R.layout.dialog_park_pey_2, container, false);
                ButterKnife.bind(this, mRootView);
                mTvWarning = (TextView) mRootView.findViewById(R.id.tv_des_3);
                bindRenewContent();
                break;
            default:
                mRootView = inflater.inflate(R.layout.dialog_park_pey_3, container, false);
                ButterKnife.bind(this, mRootView);
                bindPaymentContent();
                break;
        }

        // Applies to all three layouts: an opaque white rounded background with radius 20.
        mLlContainer.setBackgroundDrawable(new RoundRectDrawable(0xffffffff, 20.0F));
        setupButtonListeners();

        return mRootView;
    }

    private void setupButtonListeners() {
        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before notifying, so the listener runs with the dialog already
                // closing; a missing listener just closes it.
                dismissAllowingStateLoss();
                if (mListener != null) {
                    mListener.onCancel();
                }
            }
        });

        mTvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
                if (mListener != null) {
                    mListener.onConfirm();
                }
            }
        });
    }

    /**
     * Set only by Builder.build; a type 0 dialog made through newInstance alone keeps the layout's
     * default text.
     */
    Builder mBuilder;
    private void bindExpiredContent() {
        if ((mRootView == null) || (mBuilder == null)) {
            return;
        }
        mTvDes1.setText("你的月卡已过期" + mBuilder.expiredDays + "天");

        SpannableStringBuilder builder = new SpannableStringBuilder();
        SpannableString startDateSpan = new SpannableString(mBuilder.startDate);
        // Only the two date strings get this color. For example, start "A" and end "B" give "A 至
        // B" with only A and B tinted.
        startDateSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#E64059")), 0, startDateSpan.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        SpannableString endDateSpan = new SpannableString(mBuilder.endDate);
        endDateSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#E64059")), 0, endDateSpan.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        builder.append(startDateSpan);
        builder.append(" 至 ");
        builder.append(endDateSpan);
        mTvDes2.setText(builder);
    }

    MonthCardInfo mMonthCardInfo;
    private void bindRenewContent() {
        if ((mRootView == null) || (mMonthCardInfo == null)) {
            return;
        }

        SpannableStringBuilder builder = new SpannableStringBuilder();
        SpannableString dateSpan = new SpannableString(mMonthCardInfo.expireDate);
        // Only the expiry date is colored blue; the fixed text appended after it keeps the default
        // color.
        dateSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#54ABFF")), 0, dateSpan.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.append(dateSpan);
        builder.append("月卡有效期延至");
        mTvDes1.setText(builder);

        mTvDes2.setText(mMonthCardInfo.validUntil);
        // The warning text below is set even when showActions hides the view.
        mTvWarning.setVisibility(mMonthCardInfo.showActions ? View.VISIBLE : View.GONE);

        String days = mMonthCardInfo.overdueDays;
        if (!TextUtils.isEmpty(days)) {
            // a leading "-" means the card is already overdue by that many days
            if (days.contains("-")) {
                mTvWarning.setText("温馨提示:目前月卡仍过期" + days.replace("-", "") + "天，是否继续续费 ?");
            } else {
                mTvWarning.setText("温馨提示:月卡还有" + days + "天过期了，是否继续续费 ?");
            }
        }
        mTvCancel.setVisibility(mMonthCardInfo.showActions ? View.VISIBLE : View.GONE);
        // Without actions, only the confirm button remains, and it is relabelled.
        if (!mMonthCardInfo.showActions) {
            mTvConfirm.setText("确认");
        }
    }

    PaymentInfo mPaymentInfo;
    private void bindPaymentContent() {
        if ((mRootView == null) || (mPaymentInfo == null)) {
            return;
        }

        mTvDes1.setText("你已成功支付" + mPaymentInfo.amount + "元");
        // The two detail lines are joined with no separator.
        mTvDes2.setText(mPaymentInfo.detailLine1 + mPaymentInfo.detailLine2);
    }

    /**
     * A plain field, not saved, so it is lost if the fragment is recreated; onCreate dismisses in
     * that case.
     */
    public void setOnActionListener(OnDialogActionListener listener) {
        mListener = listener;
    }

    /**
     * onCancel comes from the cancel button and onConfirm from the confirm button, each after
     * dismissal.
     */
    public static interface OnDialogActionListener {
        void onCancel();
        void onConfirm();
    }

    /**
     * Collects the strings for the type 0 layout. build hands over this same instance, so setters
     * called afterwards still apply if they run before the view is created.
     */
    public static class Builder {
        String expiredDays;
        String startDate;
        String endDate;

        public Builder setExpiredDays(String days) {
            expiredDays = days;
            return this;
        }

        public Builder setStartDate(String start) {
            startDate = start;
            return this;
        }

        public Builder setEndDate(String end) {
            endDate = end;
            return this;
        }

        public ParkPeyDesDialog build() {
            ParkPeyDesDialog dialog = ParkPeyDesDialog.newInstance(0);
            dialog.mBuilder = this;
            return dialog;
        }
    }

    /**
     * Has no setters or factory; a type 1 dialog needs its fields and the dialog's mMonthCardInfo
     * assigned from this package before the view is created.
     */
    public static class MonthCardInfo {
        String validUntil; //月卡有限期至
        String overdueDays; //月卡还有多少天过期 或者是过去了多少天
        String expireDate; //月卡过期时间 用于对比显示
        boolean showActions; //是否显示按钮
    }

    /**
     * Read for any type other than 0 or 1, and filled the same way, through package access.
     */
    public static class PaymentInfo {
        String amount; // 支付费用
        String detailLine1; // 明细行
        String detailLine2; // 明细行2
    }

}
