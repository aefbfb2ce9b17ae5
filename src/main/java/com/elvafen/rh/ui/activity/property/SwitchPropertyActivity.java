/*
 * Lists the signed-in user's properties grouped by community in an expandable list, and lets the
 * user delete a property, re-submit a rejected one, or go to city selection to add one.
 * loadProperties fetches the list from the server and refills the shared properties list in place;
 * the inner adapter reads that list directly, so every change is followed by notifyDataSetChanged.
 * deleteCottage asks the server to remove a property and, on success, removes the matching entry
 * by id, then refreshes the door-key and village caches. The delete-mode flag, toggled from the
 * title bar, decides whether rows show their delete icon. Returning from any activity started here
 * reloads the list.
 */
package com.elvafen.rh.ui.activity.property;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.bridge.LoginJsonBean;
import com.elvafen.rh.bridge.PropertyBean;
import com.elvafen.rh.bridge.PropertyBean.CottageBean;
import com.elvafen.rh.db.dao.BluetoothKeyDao;
import com.elvafen.rh.http.portBusiness.BusinessCallback;
import com.elvafen.rh.http.portBusiness.PortBusinessApi;
import com.elvafen.rh.http.portBusiness.ResponseException;
import com.elvafen.rh.http.services.DoorDataManager;
import com.elvafen.rh.http.services.VillageCottageService;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.ui.activity.MainActivity;
import com.elvafen.rh.ui.activity.user.SelectCityActivity;
import com.elvafen.rh.ui.view.LeftOverView;
import com.elvafen.rh.ui.view.dialog.ISimpleDialogListener;
import com.elvafen.rh.utils.SPUtils;
import com.elvafen.rh.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class SwitchPropertyActivity extends BaseActivity implements android.view.View.OnClickListener {
	private TextView addPropertyView;
	private LayoutInflater inflater;
	private PropertyExpandableAdapter adapter;
	private TextView emptyView;
	private Long userId;
	/**
	 * The adapter has no copy of its own and reads this list for every count and row. It must
	 * therefore be changed in place and followed by notifyDataSetChanged.
	 */
	private ArrayList<PropertyBean> properties = new ArrayList<PropertyBean>();
	/**
	 * Toggled by the right title button. getChildView reads it to show or hide each row's delete
	 * icon.
	 */
	private boolean deleteMode = false;
	// 是否从信用页面进入；不是时返回会打开主页
	private boolean fromCredit = false;
	private boolean quickOpenDoor = false;
	private ExpandableListView propertyListView;

	@Override
	protected void initTitle() {
		super.initTitle();
		// The left button sets RESULT_OK before finishing. The right button switches between
		// delete mode ("确定") and normal mode ("删除").
		mTitleBuilder.initTitleBar(0, null, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_OK);
				finish();
			}
		}, "企业认证", 0, 0, "删除", null, new View.OnClickListener() {
		            @Override
		            public void onClick(View v) {
		
		                deleteMode = !deleteMode;
		                if (deleteMode) {
		                    mTitleBuilder.setTextById(R.id.title_right1, "确定");
		                } else {
		                    mTitleBuilder.setTextById(R.id.title_right1, "删除");
		                }
		                // Rebinding makes getChildView apply the new deleteMode to every visible
		                // child row.
		                adapter.notifyDataSetChanged();
		                // 维持展开状态
		                int count = adapter.getGroupCount();
		                // Collapsing then expanding each group leaves every group expanded after
		                // the refresh, whatever its state was before.
		                for (int i = 0; i < count; i++) {
		                    propertyListView.collapseGroup(i);
		                    propertyListView.expandGroup(i);
		                }
		            }
		        }, null
		);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initViews must run first because initData uses the list and text views it looks up.
		initViews();
		initData();
	}
	private void initViews() {
		inflater = LayoutInflater.from(this);
		propertyListView = (ExpandableListView) findViewById(R.id.my_property_group_list);
		addPropertyView = (TextView) findViewById(R.id.tv_add_property);
		emptyView = (TextView) findViewById(R.id.listview_empty);
	}

	private void initData() {
		adapter = new PropertyExpandableAdapter();
		// The adapter is attached before the login check, so without login the list is empty but
		// valid. In that case userId stays null, which makes loadProperties and refreshCache do
		// nothing, and the add button never gets its listener.
		propertyListView.setAdapter(adapter);
        // 用户账号
        LoginJsonBean bean = ZJHApplication.getInstance().getLoginInfo();
        if (bean == null) {
            return;
        }
        userId = bean.getUserID();
        if (getIntent() != null) {
            // fromCredit later decides whether onBackPressed opens MainActivity.
            fromCredit = getIntent().getBooleanExtra("isfromxinyong", false);
            quickOpenDoor = getIntent().getBooleanExtra("quick_open_door", false);
        }
        loadProperties();
        addPropertyView.setOnClickListener(this);
	}

    private void openCitySelect() {
        // 进入选择城市
        Intent intent = new Intent(this, SelectCityActivity.class);
        intent.putExtra("from_where", "SwitchPropertyActivity");
        // City selection and BindPropertyActivity both use request code 1, but onActivityResult
        // reloads for any result.
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The reload runs for every request and result code, including a cancelled return, so the
        // list always reflects server state after another screen closes.
        loadProperties();
    }

	private void loadProperties() {
		if (userId == null) {
			return;
		}
        // The dialog is dismissed in onError, or on success unless the activity is finishing.
        showLoadingDialog();
		PortBusinessApi.getInstance().getCottages(new BusinessCallback<List<PropertyBean>>() {
			@Override
			public void onSuccess(List<PropertyBean> data) {
				handleProperties(data);
			}

			public void handleProperties(List<PropertyBean> data) {
				// When the activity is finishing, the handler stops before touching any view or
				// cache.
				if (isFinishing()) {
					return;
				}
				dismissLoadingDialog();

				// A null or empty response clears the per-user cached village info stored under
				// "user_village_info" plus the userId, clears the Bluetooth key store, refetches
				// villages and shows the empty view.
				if (data == null || data.size() < 1) {
					// 清空缓存
					SPUtils.getInstance().put("user_village_info" + String.valueOf(userId), null);
					// 缓存还要清除房屋数据
					BluetoothKeyDao.getInstance().refreshWith(null);
					VillageCottageService.getInstance().fetchVillages();

                    emptyView.setVisibility(View.VISIBLE);
                    propertyListView.setVisibility(View.GONE);
				} else {
					propertyListView.setVisibility(View.VISIBLE);
					emptyView.setVisibility(View.GONE);
					if (properties == null) {
						properties = new ArrayList<PropertyBean>();
					} else {
						// The list is cleared rather than replaced so the adapter keeps reading
						// the same object.
						properties.clear();
					}
					properties.addAll(data);
					// The count comes from the refilled list because getGroupCount reads
					// properties directly.
					int count = adapter.getGroupCount();
					for (int i = 0; i < count; i++) {
						propertyListView.expandGroup(i);
					}
					adapter.notifyDataSetChanged();
					// After the list changes, the Bluetooth keys and the village data are fetched
					// again.
					refreshCache();
					// This branch only runs with at least one entry, so the add button is hidden
					// here.
					if (properties.size() > 0) {
						addPropertyView.setVisibility(View.GONE);
					} else {
						addPropertyView.setVisibility(View.VISIBLE);
					}
				}
			}

            @Override
            public void onError(Request request, ResponseException responseException) {
                dismissLoadingDialog();
            }
        });
	}

	/**
	 * 删除物业
	 * @param groupPosition
	 * @param childPosition
	 */
	private void deleteCottage(final int groupPosition, final int childPosition) {
		// The positions come from the row as it was bound, so they are checked against the current
		// list before indexing.
		if (groupPosition >= properties.size() || childPosition >= properties.get(groupPosition).getCottage().size()) {
			ToastUtils.show(this, "查找不到该物业请从试");
			return;
		}
		// The community entry is removed locally only after the server confirms the deletion. It is
		// found again by the id captured here.
		final Long id = properties.get(groupPosition).getCottage().get(childPosition).getId();
		// A property without an id cannot be sent to removeCottage.
		if (id == null) {
			ToastUtils.show(this, "查找不到该物业请从试");
			return;
		}
        PortBusinessApi.getInstance().removeCottage(id, new BusinessCallback<String>() {
			@Override
			public void onSuccess(String data) {
				handleDeleteSuccess(data);
			}

			public void handleDeleteSuccess(String data) {

                if (isFinishing()) {
					return;
				}
                dismissLoadingDialog();

				// 首先获取到每个对象
				search:
				for (int g = 0; g < properties.size(); g++) {
					List<CottageBean> cottages = properties.get(g).getCottage();
					for (int c = 0; cottages != null && c < cottages.size(); c++) {
						if (id.equals(cottages.get(c).getId())) {
							// 删除小区信息
							cottages.remove(c);
							// 假如不存在小区房屋了
							if (cottages.size() <= 0) {
								// 直接删除吧
								properties.remove(g);
							}
							// The loop is left right after a removal, so no loop index is used on
							// the changed lists and at most one entry is removed.
							break search;
						}
					}
				}
				// 刷新缓存
				VillageCottageService.getInstance().processVillages(properties);
				adapter.notifyDataSetChanged();
				refreshCache();
				ToastUtils.show(SwitchPropertyActivity.this, R.string.delete_ok);
                // Removing the last group switches to the empty view and shows the add button
                // again.
                if (properties.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    propertyListView.setVisibility(View.GONE);
					addPropertyView.setVisibility(View.VISIBLE);
				}
			}

            @Override
            public void onError(Request request, ResponseException responseException) {
                dismissLoadingDialog();
            }
        });
	}

	/**
	 * Both fetches need the user id, so without a login nothing is refreshed.
	 */
	public void refreshCache() {
		// 刷新缓存
		if (userId != null) {
			DoorDataManager.getInstance().fetchBluetoothKeys(userId, null);
			VillageCottageService.getInstance().fetchVillages();
		}
	}

    @Override
    public void onClick(View v) {
        // 进入选择城市
        openCitySelect();
    }

	/**
	 * 进入物业状态点击
	 * 
	 * @param groupPosition
	 * @param childPosition
	 * @param holder
	 */
	private void bindStatusClick(final int groupPosition, final int childPosition, ViewHolder holder) {
		// The status is captured when the row is bound. A later status change only takes effect
		// after the row is bound again.
		CottageBean bean = properties.get(groupPosition).getCottage().get(childPosition);
		final int status = bean.getStatus();
		// 身份
		int identityCode = 0;
		if (bean.getUser_identity() != null) {
			identityCode = bean.getUser_identity();
		}
		// Only status 3 reacts to a tap, reopening the binding screen for this property. Any other
		// status ignores the tap.
		holder.statusView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (status) {
				// 身份审核被驳回
				case 3:
					// 跳转到进入物业
					openBindProperty(groupPosition, childPosition);
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * Builds a new PropertyBean that copies the parent's city and village fields and holds a
	 * one-element list with just the selected cottage. It is passed as "property_bean" with
	 * request code 1, so the list reloads when that screen returns.
	 */
	public void openBindProperty(int groupPosition, int childPosition) {
		PropertyBean parent = properties.get(groupPosition);
		CottageBean child = parent.getCottage().get(childPosition);
		String addressPrompt = child.getRoom_address();

		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), BindPropertyActivity.class);
		// 需要传递的值
		PropertyBean bean = new PropertyBean();
		bean.setCity_id(parent.getCity_id());
		bean.setCity_name(parent.getCity_name());
		bean.setVillage_id(parent.getVillage_id());
		bean.setVillage_name(parent.getVillage_name());
		List<CottageBean> cottageList = new ArrayList<PropertyBean.CottageBean>();
		cottageList.add(parent.getCottage().get(childPosition));
		bean.setCottage(cottageList);
		intent.putExtra("property_bean", bean);

		intent.putExtra("from_where", "SwitchPropertyActivity");
		startActivityForResult(intent, 1);
	}

	/**
	 * 显示删除房屋确认对话框
	 */
	private void showDeleteConfirm(final int groupPosition, final int childPosition, String hint, int cancel,
			int ok) {
		// The ok and cancel resource ids are passed in that order. Only the positive button
		// triggers deleteCottage, using the positions captured when the row was bound.
		showConfirmDialog(getString(R.string.caution), hint, true, ok, cancel, new ISimpleDialogListener() {
            @Override
            public void onPositiveClick(int tag) {
                deleteCottage(groupPosition, childPosition);
            }
			
			@Override
			public void onNegativeClick(int tag) {
			}
		});
	}

	/**
	 * 物业条目删除点击
	 * 
	 * @param groupPosition
	 * @param childPosition
	 * @param deleteBtn
	 */
	private void bindDeleteClick(final int groupPosition, final int childPosition, ImageView deleteBtn) {
		// Positions or a cottage list that no longer exist leave the button without a new
		// listener.
		if (properties == null || groupPosition >= properties.size()
				|| properties.get(groupPosition).getCottage() == null
				|| childPosition >= properties.get(groupPosition).getCottage().size()) {
			return;
		}
        // 删除按钮
		final CottageBean bean = properties.get(groupPosition).getCottage().get(childPosition);
		final int status = bean.getStatus();
		deleteBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String hint = null;
				// 判断身份是什么
				final int userIdentity = bean.getUser_identity() != null ? bean.getUser_identity() : 0;
				switch (userIdentity) {
                case 1:
                    hint = "删除此项目，将同时删除企业认证，您确定删除吗？";
                    break;
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                    hint = "您确定删除吗？";
                    break;
				}
				// 审核失败
				if (status == 3) {
					// 审核失败
					hint = getString(R.string.is_sure_delete_this_record);
				} else if (status == 1) {
					// 当审核中
					hint = getString(R.string.is_repeal_your_checked);
				}
				showDeleteConfirm(groupPosition, childPosition, hint, R.string.cancel, R.string.sure_ok);
			}
		});
	}

	/**
	 * 列表适配器
	 */
	@SuppressLint("InflateParams")
	public class PropertyExpandableAdapter extends BaseExpandableListAdapter {
		@Override
		public int getGroupCount() {
			return properties.size();
		}

		@Override
		public int getChildrenCount(int i) {
			return properties.get(i).getCottage().size();
		}

		@Override
		public Object getGroup(int i) {
			return properties.get(i);
		}

		@Override
		public Object getChild(int i, int i1) {
			return properties.get(i).getCottage().get(i1);
		}

		@Override
		public long getGroupId(int i) {
			// Group and child ids are simply their positions.
			return i;
		}

		@Override
		public long getChildId(int i, int i1) {
			return i1;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public View getGroupView(int i, boolean b, View view, ViewGroup viewGroup) {
			ViewHolder holder;
            if (view == null) {
                holder = new ViewHolder();
				// Rows are inflated without a parent, which is why the lint check for this is
				// suppressed on the class.
				view = inflater.inflate(R.layout.switch_property_listgroup, null);
				view.setClickable(true);
				holder.villageNameView = (TextView) view.findViewById(R.id.tv_switch_property_group);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			PropertyBean bean = properties.get(i);
			if (bean == null) {
				return view;
			}
            // 物业名称
            holder.villageNameView.setText(bean.getVillage_name());
			return view;
		}

		@Override
		public View getChildView(final int groupPosition, final int childPosition, boolean b, View view, ViewGroup viewGroup) {
			ViewHolder holder;
            if (view == null) {
                holder = new ViewHolder();
				view = inflater.inflate(R.layout.switch_property_listitem, null);
                holder.addressView = (TextView) view.findViewById(R.id.tv_property_address);
				holder.statusView = (TextView) view.findViewById(R.id.tv_property_status);
                holder.switchLayout = (LinearLayout) view.findViewById(R.id.switch_layout);
				holder.deleteButton = (ImageView) view.findViewById(R.id.btn_property_del_user);
				holder.arrowView = (ImageView) view.findViewById(R.id.iv_into);
				holder.leftOverView = (LeftOverView) view.findViewById(R.id.left_view);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
            // 删除标记
			if (deleteMode) {
                holder.deleteButton.setVisibility(View.VISIBLE);
			} else {
                holder.deleteButton.setVisibility(View.GONE);
			}
            // 子节点
			CottageBean childBean = properties.get(groupPosition).getCottage().get(childPosition);
			holder.addressView.setText(childBean.getRoom_address());
			// 状态
            int status = childBean.getStatus();
			// 绑定状态的点击
            bindStatusClick(groupPosition, childPosition, holder);
            // Status 1 shows the in-review text, 2 hides both the status text and the arrow, and 3
            // shows the rejected text with the arrow. Any other value changes neither view.
            switch (status) {
            case 1:
                //进入物业审核中
                holder.statusView.setText(R.string.in_verify);
                holder.statusView.setTextColor(ContextCompat.getColor(
                        SwitchPropertyActivity.this, R.color.main_blue));
                holder.arrowView.setVisibility(View.GONE);
                holder.statusView.setVisibility(View.VISIBLE);
                break;
            case 2:
                // 当审核通过时，不显示
                holder.statusView.setVisibility(View.GONE);
                holder.arrowView.setVisibility(View.GONE);
                break;
            case 3:
                // 审核不通过
                holder.statusView.setVisibility(View.VISIBLE);
                holder.arrowView.setVisibility(View.VISIBLE);
                holder.statusView.setText(R.string.verify_fail);
                holder.statusView.setTextColor(ContextCompat.getColor(SwitchPropertyActivity.this, R.color.main_blue));
                break;
            }
            // 每个条目绑定对应的点击事件
			bindDeleteClick(groupPosition, childPosition, holder.deleteButton);
			// 条目地址点击不做处理
			holder.addressView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			return view;
		}

		@Override
		public boolean isChildSelectable(int i, int i1) {
			return true;
		}
	}

	/**
	 * Group rows fill only villageNameView; child rows fill the remaining fields.
	 */
	public static class ViewHolder {
		TextView villageNameView;
        TextView addressView;
		TextView statusView;
        LinearLayout switchLayout;
		ImageView deleteButton;
		ImageView arrowView;
		LeftOverView leftOverView;
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Unless the screen was opened from the credit page, leaving it opens MainActivity.
		if (!fromCredit) {
			startActivity(new Intent(SwitchPropertyActivity.this, MainActivity.class));
		}
		finish();
	}
	@Override
	protected int getContentRes() {
		return R.layout.activity_switch_property;
	}
}
