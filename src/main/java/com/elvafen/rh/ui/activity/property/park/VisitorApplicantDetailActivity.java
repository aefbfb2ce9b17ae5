/*
 * Displays a read-only detail of one visitor application, taken from the serialized bean the
 * record list passes under its shared key. It shows the address, creation time, visitor count and
 * car details. When both amounts are known, it also shows the advance payment, the parking fee and
 * their difference. Views are looked up in onCreate and filled once; nothing is reloaded.
 */
package com.elvafen.rh.ui.activity.property.park;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.elvafen.rh.R;
import com.elvafen.rh.bridge.VisitorRecordBean;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.utils.DateUtils2;

/**
 * Description: 访客申请详情
 */
public class VisitorApplicantDetailActivity extends BaseActivity {

	private TextView addressView;
	private TextView invitedTimeView;
	private TextView inviteNumberView;
	private TextView carTypeView;
	private TextView carCodeView;
	private TextView beforehandCostView;
	private TextView parkCostView;
	private TextView returnMoneyView;

	@Override
	protected void initTitle() {
		super.initTitle();
		mTitleBuilder.addTitle("访客申请详情");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		findViews();
		bindDetail();
	}

	private void bindDetail() {
		Intent intent = getIntent();
		VisitorRecordBean.RowsBean visitor = (VisitorRecordBean.RowsBean)
				intent.getSerializableExtra(VisitorRecordFragment.EXTRA_BEAN);
		// Without a bean, every view keeps its layout text.
		if (visitor == null) {
			return;
		}
		addressView.setText(visitor.getUser_place() == null ? "" : visitor.getUser_place());
		invitedTimeView.setText(DateUtils2.formatDateTimeWithSeconds(
				visitor.getCreate_time() == null ? 0L : (visitor.getCreate_time() * 1000L)));

		inviteNumberView.setText(String.valueOf(visitor.getInvite_num()));
		carTypeView.setText(visitor.getInvite_car_type() == null ? "" : visitor.getInvite_car_type());
		carCodeView.setText(visitor.getInvite_car_id() == null ? "" : visitor.getInvite_car_id());

		// The three money views are filled only when both the advance and the actual fee are
		// present.
		if (visitor.getAdv_money() == null) {
			return;
		}
		if (visitor.getPay_money() == null) {
			return;
		}
		beforehandCostView.setText(String.format(getString(R.string.pay_money_yuan), visitor.getAdv_money()));
		parkCostView.setText(String.format(getString(R.string.pay_money_yuan), visitor.getPay_money()));
		// Either branch yields the absolute difference: advance 20 and fee 15 give 5, and advance
		// 10 and fee 15 also give 5.
		if (visitor.getAdv_money() > visitor.getPay_money()) {
			returnMoneyView.setText(String.format(getString(R.string.pay_money_yuan),
					visitor.getAdv_money() - visitor.getPay_money()));
		} else {
			returnMoneyView.setText(String.format(getString(R.string.pay_money_yuan),
					visitor.getPay_money() - visitor.getAdv_money()));
		}
	}

	private void findViews() {
		addressView = (TextView) findViewById(R.id.address_owner);
		invitedTimeView = (TextView) findViewById(R.id.invited_time);
		inviteNumberView = (TextView) findViewById(R.id.invite_number);
		carTypeView = (TextView) findViewById(R.id.car_type);
		carCodeView = (TextView) findViewById(R.id.car_code);
		beforehandCostView = (TextView) findViewById(R.id.beforehand_cost);
		parkCostView = (TextView) findViewById(R.id.park_cost);
		returnMoneyView = (TextView) findViewById(R.id.return_money);
	}

	@Override
	protected int getContentRes() {
		return R.layout.activity_visitor_application_detail;
	}
}
