/*
 * Shows one purchased item per row in the order list and turns each order's numeric status into a
 * label, a colour and up to two action buttons. convert() parses the status once, then every click
 * handler it installs reads that value, the row's RowsBean and the hosting MyOrderListActivity.
 * The handlers open the payment page, the store page, order details or logistics screens, or call
 * PortBusinessApi to delete, confirm a refund or confirm receipt. After a server change succeeds,
 * the activity reloads its orders. Failed requests are ignored by every callback here.
 */
package com.elvafen.rh.ui.activity.courtyard;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvafen.rh.R;
import com.elvafen.rh.bridge.MyOrderListBean;
import com.elvafen.rh.http.portBusiness.BusinessCallback;
import com.elvafen.rh.http.portBusiness.PortBusinessApi;
import com.elvafen.rh.http.portBusiness.ResponseException;
import com.elvafen.rh.ui.view.dialog.ISimpleDialogListener;
import com.elvafen.rh.ui.view.recyclerview.AbstractRecyclerViewAdapter;
import com.elvafen.rh.ui.view.recyclerview.SimpleViewHolder;
import com.elvafen.rh.ui.widgets.DebouncedClickListener;
import com.elvafen.rh.utils.ImageLoaderUtils;
import com.elvafen.rh.utils.DensityUtils;
import com.elvafen.rh.utils.ToastUtils;

import okhttp3.Request;

/**
 * Item creation and binding are split between createDataViewHolder and convert, which the base
 * adapter calls for data rows.
 */
public class MyOrderAdapter extends AbstractRecyclerViewAdapter<MyOrderListBean.RowsBean> {

	private LayoutInflater inflater;
	private MyOrderListActivity activity;

	public MyOrderAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
		// The context must be a MyOrderListActivity or this cast throws, because dialogs, result
		// requests and order refreshes all go through that activity.
		this.activity = (MyOrderListActivity) context;
	}

	@Override
	public SimpleViewHolder createDataViewHolder(ViewGroup parent, int viewType) {
		View itemView = inflater.inflate(R.layout.listitem_my_order, parent, false);
		return new ItemViewHolder(itemView);
	}

	@Override
	public void convert(SimpleViewHolder holder, int position, final MyOrderListBean.RowsBean item) {
		final ItemViewHolder viewHolder = (ItemViewHolder) holder;
		// Every listener below captures this parsed value, so it must be numeric text, and each
		// row's buttons are chosen from it alone.
		final int status = Integer.valueOf(item.getOrder_status());

		// The listener is replaced on every bind, so a recycled holder never keeps the previous
		// order's action.
		viewHolder.comodityLayout.setOnClickListener(new DebouncedClickListener() {
			@Override
			public void onDebouncedClick(View v) {
				if (DensityUtils.isFastClick()) {
					ToastUtils.show(activity, "点击太快");
					return;
				}

				// Status 0 reopens payment; 1 to 5, 9 and 10 open details with the whole row
				// passed as an extra; any other value, such as 7, makes the summary do nothing.
				switch (status) {
					case 0:
						openPayPage(item.getOrder_id());
						break;
					case 1:
					case 2:
					case 3:
					case 4:
					case 5:
					case 9:
					case 10:
						Intent o = new Intent(activity, OrderDetailActivity.class);
						o.putExtra("order_detail", item);
						activity.startActivity(o);
						break;
					default:
						break;
				}
			}
		});

		ImageLoaderUtils.displayImage(item.getGoods_image(), viewHolder.commodityImg);
		viewHolder.tvName.setText(item.getGoods_name());
		viewHolder.tvStandard.setText(item.getGoods_specification());
		viewHolder.countTv.setText(activity.getString(R.string.amount, item.getGoods_quantity()));
		// The status is an index into the order_status array, so status 2 shows the array's third
		// entry; values at or past the array's length get a fixed fallback label.
		String[] orderStatusArray = activity.getResources().getStringArray(R.array.order_status);
		if (status < orderStatusArray.length) {
			viewHolder.payStatusTv.setText(orderStatusArray[status]);
		} else {
			viewHolder.payStatusTv.setText("未知状态");
		}

		// Statuses 0 and 7 end up red, because the parsed colour is set after the resource colour;
		// all others stay blue.
		if (status == 0 || status == 7) {
			viewHolder.payStatusTv.setTextColor(activity.getResources().getColor(R.color.blue));
			viewHolder.payStatusTv.setTextColor(Color.parseColor("#F55252"));
		} else {
			viewHolder.payStatusTv.setTextColor(activity.getResources().getColor(R.color.blue));
		}
		viewHolder.tvPrice.setText(activity.getString(R.string.order_total_price, item.getOrder_total_price()));

		// Every branch from here sets the visibility of both buttons, which keeps a recycled
		// holder from showing a button left over from another order.
		if (status == 0) {
			viewHolder.rightBtn.setText("去支付");
			viewHolder.rightBtn.setVisibility(View.VISIBLE);
			viewHolder.rightBtn.setOnClickListener(new DebouncedClickListener() {
				@Override
				public void onDebouncedClick(View v) {
					openPayPage(item.getOrder_id());
				}
			});
			viewHolder.leftBtn.setVisibility(View.GONE);
		} else if (status == 7) {
			// Status 7: the right button deletes the order and then goes to the store page, while
			// the left button only deletes it.
			viewHolder.rightBtn.setText("重新下单");
			viewHolder.rightBtn.setVisibility(View.VISIBLE);
			viewHolder.rightBtn.setOnClickListener(new DebouncedClickListener() {
				@Override
				public void onDebouncedClick(View v) {
					if (DensityUtils.isFastClick()) {
						ToastUtils.show(activity, "点击太快");
						return;
					}
					// Passing true makes deleteOrder refresh this adapter locally and open the
					// store page, instead of reloading the list through the activity.
					deleteOrder(item,position,viewHolder,true);
				}
			});

			viewHolder.leftBtn.setText("删除");
			viewHolder.leftBtn.setVisibility(View.VISIBLE);
			viewHolder.leftBtn.setBackgroundResource(R.drawable.shape_round_rect_gray_corner_4dp);
			viewHolder.leftBtn.setOnClickListener(new DebouncedClickListener() {
				@Override
				public void onDebouncedClick(View v) {
					deleteOrder(item,position,viewHolder,false);
				}
			});
		} else if (status == 9) {
			// Status 9: after confirmation, a refund confirmation is sent, the order's details are
			// fetched, and only then is the activity's list refreshed.
			viewHolder.rightBtn.setText("收到退款");
			viewHolder.rightBtn.setVisibility(View.VISIBLE);
			viewHolder.rightBtn.setOnClickListener(new DebouncedClickListener() {
				@Override
				public void onDebouncedClick(View v) {
					if (DensityUtils.isFastClick()) {
						ToastUtils.show(activity, "点击太快");
						return;
					}
					
					activity.showConfirmDialog(activity.getString(R.string.caution), "您确认您是否已经收到退款", true, R.string.receive_refund,
							R.string.no, new ISimpleDialogListener() {
								@Override
								public void onPositiveClick(int which) {
									// The order ID is sent as a string here but as a number to
									// getOrderDetail; the fetched details are not used beyond
									// triggering the refresh.
									PortBusinessApi.getInstance().confirmRefund(String.valueOf(item.getOrder_id()),new BusinessCallback<String>() {
										@Override
										public void onSuccess(String data) {
											onOrderUpdated(data);
										}
										
										private void onOrderUpdated(String data) {
											final PortBusinessApi api = PortBusinessApi.getInstance();
											api.getOrderDetail(item.getOrder_id(), new BusinessCallback<MyOrderListBean.RowsBean>() {
												@Override
												public void onSuccess(MyOrderListBean.RowsBean data) {
													onOrderDetailLoaded(data);
												}
												
												private void onOrderDetailLoaded(MyOrderListBean.RowsBean data) {
													activity.refreshOrders();
												}
												
												@Override
												public void onError(Request request, ResponseException exception) {
												}
											});
										}

										@Override
										public void onError(Request request, ResponseException exception) {
										}
									});
									
								}

								@Override
								public void onNegativeClick(int which) {}
							});
				}
			});
			viewHolder.leftBtn.setVisibility(View.GONE);
		} else if (status == 3) {
			// Status 3: receipt confirmation sends status 2 with the courier company code, then
			// follows the same detail-fetch-then-refresh chain as the refund case.
			viewHolder.rightBtn.setText("确认收货");
			viewHolder.rightBtn.setVisibility(View.VISIBLE);
			viewHolder.rightBtn.setOnClickListener(new DebouncedClickListener() {
				@Override
				public void onDebouncedClick(View v) {
					if (DensityUtils.isFastClick()) {
						ToastUtils.show(activity, "点击太快");
						return;
					}

					activity.showConfirmDialog(activity.getString(R.string.caution), "您正在确认收货操作", true,
							R.string.confirm_receive, R.string.wrong_click, new ISimpleDialogListener() {
						@Override
						public void onPositiveClick(int which) {
							PortBusinessApi.getInstance()
									.updateOrderStatus(item.getOrder_id(), 2, "", item.getOrder_express_company_code(), "", new BusinessCallback<String>() {
								@Override
								public void onSuccess(String data) {
									onOrderUpdated(data);
								}

								private void onOrderUpdated(String data) {
									final PortBusinessApi api = PortBusinessApi.getInstance();
									api.getOrderDetail(item.getOrder_id(), new BusinessCallback<MyOrderListBean.RowsBean>() {
										@Override
										public void onSuccess(MyOrderListBean.RowsBean data) {
											onOrderDetailLoaded(data);
										}

										private void onOrderDetailLoaded(MyOrderListBean.RowsBean data) {
											activity.refreshOrders();
										}

										@Override
										public void onError(Request request, ResponseException exception) {
										}
									});
								}

								@Override
								public void onError(Request request, ResponseException exception) {
								}
							});

						}

						@Override
						public void onNegativeClick(int which) {

						}
					});
				}
			});

			viewHolder.leftBtn.setText("查看物流");
			// The logistics button is hidden when the order has no tracking number, since the
			// logistics screen is opened with that number.
			viewHolder.leftBtn.setVisibility(TextUtils.isEmpty(item.getOrder_express_no())? View.GONE : View.VISIBLE);
			viewHolder.leftBtn.setBackgroundResource(R.drawable.shape_round_rect_orange);
			viewHolder.leftBtn.setOnClickListener(new DebouncedClickListener() {
				@Override
				public void onDebouncedClick(View v) {
					if (DensityUtils.isFastClick()) {
						ToastUtils.show(activity, "点击太快");
						return;
					}

					Intent i = new Intent(activity, LogisticsDetailsActivity.class);
					// Courier code, tracking number and company name go to the logistics screen
					// under these three keys.
					i.putExtra("shipper_code",item.getOrder_express_company_code());
					i.putExtra("logistic_code",item.getOrder_express_no());
					i.putExtra("logistic_company_name", item.getOrder_express_company());
					activity.startActivity(i);
				}
			});
		} else if (status == 5 || status ==4) {
			// Statuses 4 and 5 offer only a re-purchase, which opens the store page for the same
			// goods.
			viewHolder.rightBtn.setText("再次购买");
			viewHolder.rightBtn.setVisibility(View.VISIBLE);
			viewHolder.rightBtn.setOnClickListener(new DebouncedClickListener() {
				@Override
				public void onDebouncedClick(View v) {
					openStorePage(item);
				}
			});
			viewHolder.leftBtn.setVisibility(View.GONE);
		} else {
			// Any other status, including 1, 2 and 10, shows no action buttons.
			viewHolder.rightBtn.setVisibility(View.GONE);
			viewHolder.leftBtn.setVisibility(View.GONE);
		}
	}

	// reorder: after deleting, refresh the adapter and open the store page; otherwise reload the order list
	private void deleteOrder(final MyOrderListBean.RowsBean item, final int position , final ItemViewHolder holder, final boolean reorder){
		// Deletion changes only local state once the server reports success; on error the row
		// stays as it was.
		final PortBusinessApi api = PortBusinessApi.getInstance();
		api.deleteOrder(item.getOrder_id(), new BusinessCallback<String>() {
			@Override
			public void onSuccess(String data) {
				onOrderDeleted(data);
			}

			private void onOrderDeleted(String data) {
				// The row is removed at once. The follow-up refresh waits one second, posted
				// through the holder's left button view.
				removeItem(position);
				holder.leftBtn.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (reorder) {
							MyOrderAdapter.this.notifyDataSetChanged();
						} else {
							activity.refreshOrders();
						}
					}
				},1000);
				// With reorder, the store page opens immediately rather than after the one-second
				// delay.
				if (reorder) {
					openStorePage(item);
				}
			}

			@Override
			public void onError(Request request, ResponseException exception) {
			}
		});
	}

	/**
	 * Opens the payment web page for the order ID appended to a fixed address, using the same
	 * request code 45 as openStorePage.
	 */
	private void openPayPage(long orderId) {
		String url = "https://h5.shop.example/shopping/order/getpayorderinfos/" + orderId + "/0";
		Intent intent = new Intent(activity, OrderPayWebActivity.class);
		intent.putExtra("extra_url", url);
		activity.startActivityForResult(intent, 45);
	}


	/**
	 * The store address ends with the goods ID, so re-buying lands on that product's page.
	 */
	private void openStorePage(MyOrderListBean.RowsBean item) {
		Intent intent = new Intent(activity, CommodityDetailWebActivity.class);
		String url = "https://h5.shop.example/wuye/store/storeInfo/" + item.getGoods_id();
		intent.putExtra("extra_url", url);
		activity.startActivityForResult(intent, 45);
	}


	/**
	 * ButterKnife fills the annotated fields through the binding class for this holder, and
	 * convert reads all nine of them.
	 */
	static class ItemViewHolder extends SimpleViewHolder {

		@BindView(R.id.commodity_summary_layout)
		RelativeLayout comodityLayout;
		@BindView(R.id.commodity_img)
		ImageView commodityImg;
		@BindView(R.id.tv_name)
		TextView tvName;
		@BindView(R.id.tv_standard)
		TextView tvStandard;
		@BindView(R.id.count_tv)
		TextView countTv;
		@BindView(R.id.pay_status_tv)
		TextView payStatusTv;
		@BindView(R.id.tv_price)
		TextView tvPrice;
		@BindView(R.id.right_btn)
		Button rightBtn;
		@BindView(R.id.left_btn)
		Button leftBtn;

		ItemViewHolder(View itemView) {
			super(itemView);
			// Binding in the constructor means each field is set before the adapter's first
			// convert call on this holder.
			ButterKnife.bind(this, itemView);
		}
	}

}
