/*
 * Connects NewMyFragment's view fields to views in an inflated layout, in the form of a
 * ButterKnife binding. The constructor looks up each field's view by resource id and class in
 * source and assigns it to the target. unbind sets every one of those fields back to null and
 * drops the target. Binding and unbinding pair one to one: after unbind the object is spent, and a
 * second call throws.
 */
package com.elvafen.rh.ui.activity.user;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvafen.rh.R;
import com.elvafen.rh.ui.view.RoundImageView;

public class NewMyFragment_ViewBinding<T extends NewMyFragment> implements Unbinder {
  /**
   * The fragment whose fields are set. It becomes null after unbind, which is how a repeated
   * unbind is detected.
   */
  protected T target;

  /**
   * source is the root view searched for every id. Each lookup is required: ButterKnife's
   * findRequiredViewAsType throws when the id is missing from source or the view is not of the
   * given class, and the quoted description names the field in that error. A layout change that
   * drops or retypes any of these views therefore fails here, at binding time.
   */
  public NewMyFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Field names and ids do not always match. This one uses iv_protrait, mSetting uses tv_setting
    // as an ImageView, and mLlMyEstate uses ll_house_list, so renaming a view in the layout means
    // changing the id argument here.
    target.mIvProtrait = Utils.findRequiredViewAsType(source, R.id.iv_protrait, "field 'mIvProtrait'", RoundImageView.class);
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
    target.mSetting = Utils.findRequiredViewAsType(source, R.id.tv_setting, "field 'mSetting'", ImageView.class);
    target.mTvMyBillNum = Utils.findRequiredViewAsType(source, R.id.tv_my_bill_num, "field 'mTvMyBillNum'", TextView.class);
    // The class passed decides the cast, not the field's prefix. Several mLl fields are looked up
    // as RelativeLayout, so the class given has to match both the layout element and the field's
    // declared type.
    target.mLlMyBill = Utils.findRequiredViewAsType(source, R.id.ll_my_bill, "field 'mLlMyBill'", RelativeLayout.class);
    target.mTvMyBalanceNum = Utils.findRequiredViewAsType(source, R.id.tv_my_balance_num, "field 'mTvMyBalanceNum'", TextView.class);
    target.mLlMyBalance = Utils.findRequiredViewAsType(source, R.id.ll_my_balance, "field 'mLlMyBalance'", RelativeLayout.class);
    target.mTvMyCoupons = Utils.findRequiredViewAsType(source, R.id.tv_my_coupons, "field 'mTvMyCoupons'", TextView.class);
    target.mLlMyCoupons = Utils.findRequiredViewAsType(source, R.id.ll_my_coupons, "field 'mLlMyCoupons'", RelativeLayout.class);
    target.mLlMyEstate = Utils.findRequiredViewAsType(source, R.id.ll_house_list, "field 'mLlMyEstate'", LinearLayout.class);
    target.mAddHouse = Utils.findRequiredViewAsType(source, R.id.ll_add_house, "field 'mAddHouse'", LinearLayout.class);
    target.mAddMember = Utils.findRequiredViewAsType(source, R.id.ll_add_member, "field 'mAddMember'", LinearLayout.class);
    target.mVerifymember = Utils.findRequiredViewAsType(source, R.id.ll_examine_member, "field 'mVerifymember'", RelativeLayout.class);
    target.mLlCar = Utils.findRequiredViewAsType(source, R.id.ll_my_car, "field 'mLlCar'", RelativeLayout.class);
    target.mRlMyOrder = Utils.findRequiredViewAsType(source, R.id.rl_my_order, "field 'mRlMyOrder'", RelativeLayout.class);
    target.mIvWaitPay = Utils.findRequiredViewAsType(source, R.id.iv_wait_pay, "field 'mIvWaitPay'", ImageView.class);
    target.mRlWaitPay = Utils.findRequiredViewAsType(source, R.id.rl_wait_pay, "field 'mRlWaitPay'", RelativeLayout.class);
    target.mIvWaitSend = Utils.findRequiredViewAsType(source, R.id.iv_wait_send, "field 'mIvWaitSend'", ImageView.class);
    target.mRlWaitSend = Utils.findRequiredViewAsType(source, R.id.rl_wait_send, "field 'mRlWaitSend'", RelativeLayout.class);
    target.mIvHasReceive = Utils.findRequiredViewAsType(source, R.id.iv_has_receive, "field 'mIvHasReceive'", ImageView.class);
    target.mRlHasReceive = Utils.findRequiredViewAsType(source, R.id.rl_has_receive, "field 'mRlHasReceive'", RelativeLayout.class);
    target.mIvHasPay = Utils.findRequiredViewAsType(source, R.id.iv_has_pay, "field 'mIvHasPay'", ImageView.class);
    target.mLlHasPay = Utils.findRequiredViewAsType(source, R.id.ll_has_pay, "field 'mLlHasPay'", LinearLayout.class);
    target.mLlServiceOrder = Utils.findRequiredViewAsType(source, R.id.ll_service_order, "field 'mLlServiceOrder'", RelativeLayout.class);
    target.mLlMyExpress = Utils.findRequiredViewAsType(source, R.id.ll_my_express, "field 'mLlMyExpress'", LinearLayout.class);
    target.mRlOpenDoor = Utils.findRequiredViewAsType(source, R.id.rl_open_door_quick, "field 'mRlOpenDoor'", RelativeLayout.class);
    target.mLlHelpFeed = Utils.findRequiredViewAsType(source, R.id.ll_help_feed, "field 'mLlHelpFeed'", RelativeLayout.class);
    target.rlSetting = Utils.findRequiredViewAsType(source, R.id.rl_setting, "field 'rlSetting'", RelativeLayout.class);
    target.rlMyTopic = Utils.findRequiredViewAsType(source, R.id.rl_my_topic, "field 'rlMyTopic'", RelativeLayout.class);
    target.mLlBusinessCooprate = Utils.findRequiredViewAsType(source, R.id.ll_business_cooprate, "field 'mLlBusinessCooprate'", LinearLayout.class);
    target.mLlInviteShare = Utils.findRequiredViewAsType(source, R.id.ll_invite_share, "field 'mLlInviteShare'", LinearLayout.class);
    target.mTvMyOrder = Utils.findRequiredViewAsType(source, R.id.tv_my_order, "field 'mTvMyOrder'", TextView.class);
    // The num_ fields take the layout ids as their field names unchanged.
    target.num_examine_member = Utils.findRequiredViewAsType(source, R.id.num_examine_member, "field 'num_examine_member'", TextView.class);
    target.num_wait_pay = Utils.findRequiredViewAsType(source, R.id.num_wait_pay, "field 'num_wait_pay'", TextView.class);
    target.num_wait_send = Utils.findRequiredViewAsType(source, R.id.num_wait_send, "field 'num_wait_send'", TextView.class);
    target.num_has_receive = Utils.findRequiredViewAsType(source, R.id.num_has_receive, "field 'num_has_receive'", TextView.class);
    target.mIvGuanJia = Utils.findRequiredViewAsType(source, R.id.iv_sirenguanjia, "field 'mIvGuanJia'", ImageView.class);
    target.mIvCredit = Utils.findRequiredViewAsType(source, R.id.iv_credit, "field 'mIvCredit'", ImageView.class);
    target.mVillageName = Utils.findRequiredViewAsType(source, R.id.first_fragment_top_textView, "field 'mVillageName'", TextView.class);
    target.mLeftImg = Utils.findRequiredViewAsType(source, R.id.first_fragment_top_left_img, "field 'mLeftImg'", ImageView.class);
    target.mRightImg = Utils.findRequiredViewAsType(source, R.id.first_fragment_top_right_img, "field 'mRightImg'", ImageView.class);
    target.txtEnterprise = Utils.findRequiredViewAsType(source, R.id.txt_enterprise, "field 'txtEnterprise'", TextView.class);
  }

  /**
   * Drops every view reference the constructor set. A field added to the constructor needs a
   * matching null assignment below, or the fragment keeps holding that view.
   */
  @Override
  public void unbind() {
    T target = this.target;
    // Calling unbind a second time fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIvProtrait = null;
    target.mTvName = null;
    target.mSetting = null;
    target.mTvMyBillNum = null;
    target.mLlMyBill = null;
    target.mTvMyBalanceNum = null;
    target.mLlMyBalance = null;
    target.mTvMyCoupons = null;
    target.mLlMyCoupons = null;
    target.mLlMyEstate = null;
    target.mAddHouse = null;
    target.mAddMember = null;
    target.mVerifymember = null;
    target.mLlCar = null;
    target.mRlMyOrder = null;
    target.mIvWaitPay = null;
    target.mRlWaitPay = null;
    target.mIvWaitSend = null;
    target.mRlWaitSend = null;
    target.mIvHasReceive = null;
    target.mRlHasReceive = null;
    target.mIvHasPay = null;
    target.mLlHasPay = null;
    target.mLlServiceOrder = null;
    target.mLlMyExpress = null;
    target.mRlOpenDoor = null;
    target.mLlHelpFeed = null;
    target.rlSetting = null;
    target.rlMyTopic = null;
    target.mLlBusinessCooprate = null;
    target.mLlInviteShare = null;
    target.mTvMyOrder = null;
    target.num_examine_member = null;
    target.num_wait_pay = null;
    target.num_wait_send = null;
    target.num_has_receive = null;
    target.mIvGuanJia = null;
    target.mIvCredit = null;
    target.mVillageName = null;
    target.mLeftImg = null;
    target.mRightImg = null;
    target.txtEnterprise = null;

    // Clearing the target last marks this binding as used up for the check above.
    this.target = null;
  }
}
