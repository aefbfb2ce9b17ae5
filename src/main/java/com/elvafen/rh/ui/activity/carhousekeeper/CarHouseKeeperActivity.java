/*
 * Shows the user's cars for one village and cottage and starts calls for them. showVillage stores
 * the chosen village and loads that cottage's cars into carList through showUserCars, and onResume
 * reloads them whenever a village is known. The call button opens a dialog over the car list or,
 * when there are no cars, opens CarDetailActivity to add one; that screen's reply, result code 2,
 * opens the confirm dialog. The callback methods route saves, updates and deletes to
 * CarHouseKeeperPresenter, and a save reported through onCarSaved outside business hours goes to a
 * fail dialog instead. Every dialog here is shown after removing any fragment with the same tag.
 */
package com.elvafen.rh.ui.activity.carhousekeeper;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.bridge.CarKeeperMobileBean;
import com.elvafen.rh.bridge.CarKeeperVillageBean;
import com.elvafen.rh.bridge.LoginJsonBean;
import com.elvafen.rh.bridge.UserCarBean;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.ui.activity.carhousekeeper.presenter.CarHouseKeeperPresenter;
import com.elvafen.rh.ui.activity.carhousekeeper.presenter.CarHouseKeeperView;
import com.elvafen.rh.ui.activity.carhousekeeper.callback.CarKeeperCallback;
import com.elvafen.rh.ui.activity.carhousekeeper.adapters.CarInfoAdapter;
import com.elvafen.rh.ui.activity.carhousekeeper.dialogs.CallCarInfoDialog;
import com.elvafen.rh.ui.activity.carhousekeeper.dialogs.CallFailDialog;
import com.elvafen.rh.ui.activity.carhousekeeper.dialogs.CallSuccessDialog;
import com.elvafen.rh.ui.activity.carhousekeeper.dialogs.CarKeeperMobileDialog;
import com.elvafen.rh.ui.activity.carhousekeeper.dialogs.CarModifyDialog;
import com.elvafen.rh.ui.activity.carhousekeeper.dialogs.CarVillageDialogFragment;
import com.elvafen.rh.ui.activity.carhousekeeper.dialogs.ConfirmInfoDialog;
import com.elvafen.rh.utils.BusinessHoursUtils;
import com.elvafen.rh.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CarHouseKeeperActivity extends BaseActivity implements CarHouseKeeperView, CarKeeperCallback
{
	
	private final static String TAG = "CarHouseKeeperActivity";

	/**
	 * Changed only in place and never reassigned, since the adapter was built with it; being an
	 * ArrayList also makes the cast in showCallCarDialog valid.
	 */
	private List<UserCarBean> carList = new ArrayList<>();
    
	private ImageView bannerImage;
	private TextView villageText;
	private ListView carInfoListView;
	private Button callButton;
	private View footerView;
	/**
	 * Set by showVillage and possibly null. showModifyDialog, showUserCar and onDeleteSuccess read
	 * it without a check, so they need a village first.
	 */
	private CarKeeperVillageBean village;
	private Bitmap bannerBitmap;
	private CarHouseKeeperPresenter presenter;
	
	private CarInfoAdapter carAdapter;
	
	/**
	 * Height of the call button, read by addFooter to size the list's spacer.
	 */
	private int footerHeight;
	@Override
	protected int getContentRes()
	{
		return R.layout.activity_car_housekeeper;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch (resultCode)
		{
		// CarDetailActivity.onUserCarAdded sets result code 2. The new car goes straight to the
		// confirm dialog, and the onResume that follows reloads the list.
		case 2:
			Bundle bundle = data.getExtras();
			UserCarBean lastAddCar = bundle.getParcelable("user_custom_car");
			showUserCar(lastAddCar);
			break;
        default:
            break;
		}
	}
	
	@Override
	protected void initTitle()
	{
		super.initTitle();
		mTitleBuilder
				.addIconTitle(getString(R.string.car_hk_title),
						R.drawable.ic_hujiao_guanjia_nor,
						new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
                                // Blocks loadMobileCars until a village has been chosen.
                                if(village==null){
                                    ToastUtils.show(CarHouseKeeperActivity.this,"未选择项目");
                                    return;
                                }
								presenter.loadMobileCars(village.getVillage_id());
							}
						});
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		initViews();
        initPresenter();

	}

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the list each time the screen returns to the foreground; before the first
        // showVillage nothing loads.
        if(village!=null){
            presenter.loadUserCars(village.getCottage_id());
        }
    }

    private void initPresenter(){
        presenter = new CarHouseKeeperPresenter(this);
    }

    private void initViews(){
        //初始化组件
        carInfoListView = (ListView) findViewById(R.id.car_info_listView);
        
        villageText = (TextView) findViewById(R.id.car_village_tv);
        callButton = (Button) findViewById(R.id.car_call_btn);
        // With UNSPECIFIED specs the button measures to its wanted size before any layout pass, so
        // its height is known before addFooter runs.
        int width = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int height = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        callButton.measure(width, height);
        callButton.setOnClickListener(clickListener);
        footerHeight = callButton.getMeasuredHeight();
        
        //设置小箭头
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ic_xiangxia_jiantou_nor);
        // setCompoundDrawables draws with the drawable's own bounds, so they must be set first or
        // the arrow has no size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        villageText.setCompoundDrawables(null, null, drawable, null);
        villageText.setCompoundDrawablePadding(2);
        villageText.setOnClickListener(clickListener);
        
        bannerImage = (ImageView) findViewById(R.id.head_banner_iv);
        bannerBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.bg_cheguanjia_banner);
        bannerImage.setImageBitmap(bannerBitmap);
        carAdapter = new CarInfoAdapter(this, carList);
        carInfoListView.setAdapter(carAdapter);
        addFooter();
        carInfoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap opens the confirm dialog for that car, while a long press opens the modify
                // dialog.
                showUserCar(carList.get(position));
            }
        });
        
        carInfoListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
        {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                
                UserCarBean car = (UserCarBean) carAdapter.getItem(position);
                showModifyDialog(car);
                // Returning true consumes the long press, so no item click fires after it.
                return true;
            }
        });
    }
	
	public void addFooter(){
		// The spacer is a transparent view footerHeight plus 20 px tall; with a 96 px button the
		// list ends in 116 px of empty space. Its clicks reach clickListener, but its id matches
		// no case.
		LinearLayout hiddenLayout = new LinearLayout(this);
		footerView = new View(this);
		footerView.setOnClickListener(clickListener);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, footerHeight + 20);
		footerView.setLayoutParams(layoutParams);
		footerView.setBackgroundColor(getResources().getColor(R.color.transparent));
		hiddenLayout.addView(footerView);
		carInfoListView.addFooterView(hiddenLayout);
        carAdapter.notifyDataSetChanged();
	}
	public void showModifyDialog(UserCarBean car){
		// A null car opens nothing; otherwise the dialog gets the current village and cottage ids
		// along with the car.
		if (car==null) return;
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		 Fragment prev = getFragmentManager().findFragmentByTag("carModifyDialog");
	        if (prev != null) {
	            ft.remove(prev);
	        }
		CarModifyDialog mCallDialog = CarModifyDialog.newInstance(village.getVillage_id(),village.getCottage_id(),car);
		mCallDialog.show(ft,"carModifyDialog");
	}
	 
	private void showVillageDialog() {
	    List<CarKeeperVillageBean> villages = presenter.getVillages();
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		 Fragment prev = getFragmentManager().findFragmentByTag("carVillageDialog");
	        if (prev != null) {
	            ft.remove(prev);
	        }
		// The cast needs presenter.getVillages to return an ArrayList.
		CarVillageDialogFragment mCallDialog = CarVillageDialogFragment.newInstance((ArrayList<CarKeeperVillageBean>) villages);
		mCallDialog.show(ft,"carVillageDialog");
	}
	
	
	private void showCallCarDialog() {
        // An empty list opens nothing here; the call button sends that case to startCarDetail
        // instead.
        if(carList==null||carList.size()<=0){
            return;
        }
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		 Fragment prev = getFragmentManager().findFragmentByTag("callCarDialog");
	        if (prev != null) {
	            ft.remove(prev);
	        }
		CallCarInfoDialog mCallDialog = CallCarInfoDialog.newInstance((ArrayList<UserCarBean>)carList);
		mCallDialog.show(ft,"callCarDialog");
	}
	
	View.OnClickListener clickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.car_village_tv:
				showVillageDialog(); 
				break;
			case R.id.car_call_btn:
				if (carList!=null&&carList.size()>0) {
					showCallCarDialog();
				}else {
					startCarDetail();
				}
				
				break;
			default:
				break;
			}
		}
	};

    @Override
    public void showVillage(CarKeeperVillageBean village) {
        this.village = village;
        // A null village is stored but leaves the label and the list as they were. The label joins
        // name and position with no separator.
        if (village!=null) {
            int cottageId = village.getCottage_id();
            String name = village.getName();
            String position = village.getPosition();
            villageText.setText(name+position);
            //加载车辆列表
            presenter.loadUserCars(cottageId);
        }
    }

    @Override
    public void showUserCars(List<UserCarBean> userCarList) {
        // Clearing first means a null or empty result shows no cars rather than the old ones.
        carList.clear();
        if (userCarList!=null&&userCarList.size()>0) {
            carList.addAll(userCarList);
        }
        carAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCarSaved(Map<String,Object> map) {
        // Inside business hours the map goes to saveCar; outside, it is handed to the fail dialog
        // and not saved here.
        if (BusinessHoursUtils.isInBusinessHours()) {
            presenter.saveCar(map);
        }else{
            showCallFailDialog(map);
        }
    }

    @Override
    public void onSaveSuccess() {
        // Business hours are checked again when the reply arrives, so a reply outside them gets a
        // toast instead of the success dialog.
        if(BusinessHoursUtils.isInBusinessHours()){
            showCallSuccessDialog();
        }else{
            ToastUtils.show(this, "预约成功");
        }
    }

    @Override
    public void showMobileCars(List<CarKeeperMobileBean> carMobileList) {
    	FragmentTransaction ft = getFragmentManager().beginTransaction();
		 // This shares the callCarDialog tag with showCallCarDialog, so either dialog replaces the
		 // other.
		 Fragment prev = getFragmentManager().findFragmentByTag("callCarDialog");
	        if (prev != null) {
	            ft.remove(prev);
	        }
		CarKeeperMobileDialog mCallDialog = CarKeeperMobileDialog.newInstance((ArrayList<CarKeeperMobileBean>)carMobileList);
		mCallDialog.show(ft,"callCarDialog");
        
    }

    private void showCallSuccessDialog(){
    	FragmentTransaction ft = getFragmentManager().beginTransaction();
		 // The success and fail dialogs share one tag, so only one of them is attached at a time.
		 Fragment prev = getFragmentManager().findFragmentByTag("car_call_state_dialog");
	        if (prev != null) {
	            ft.remove(prev);
	        }
		CallSuccessDialog mCallDialog = CallSuccessDialog.newInstance();
		mCallDialog.show(ft,"car_call_state_dialog");
    }

    private void showCallFailDialog(Map<String,Object> map){
    	FragmentTransaction ft = getFragmentManager().beginTransaction();
		 Fragment prev = getFragmentManager().findFragmentByTag("car_call_state_dialog");
	        if (prev != null) {
	            ft.remove(prev);
	        }
		CallFailDialog mCallDialog = CallFailDialog.newInstance(map);
		mCallDialog.show(ft,"car_call_state_dialog");
    }

    @Override
    public void showUserCar(UserCarBean car){
        String villageName = village.getName();
        String position = village.getPosition();
        String addr = villageName+position;
        // Name and phone come from the application's login info, which must be present.
        LoginJsonBean loginInfo = ZJHApplication.getInstance().getLoginInfo();
        String name = loginInfo.getTruename();
        String phone = loginInfo.getAccount();
        
        FragmentTransaction ft = getFragmentManager().beginTransaction();
		 Fragment prev = getFragmentManager().findFragmentByTag("confirm_info_dialog");
	        if (prev != null) {
	            ft.remove(prev);
	        }
		ConfirmInfoDialog mCallDialog = ConfirmInfoDialog.newInstance(car, addr, phone, name);
		mCallDialog.show(ft,"confirm_info_dialog");
        
        
    }

    @Override
    public void onDeleteSuccess() {
        // After a delete the cottage's cars are loaded again instead of one row being removed
        // locally.
        int cottageId = village.getCottage_id();
        presenter.loadUserCars(cottageId);
    }

    @Override
    public void onCarDeleted(int userCarId) {
        presenter.deleteCar(userCarId);
    }

    private void startCarDetail(){
    	if (village==null) {
			ToastUtils.show(CarHouseKeeperActivity.this, "没有获取到详细信息");
			return;
		}
        // Only the two ids are passed, with no car_bean, so CarDetailActivity opens empty and adds
        // a new car.
        Intent intent = new Intent(CarHouseKeeperActivity.this,CarDetailActivity.class);
        
        Bundle bundle = new Bundle();
        bundle.putInt("village_id", village.getVillage_id());
        bundle.putInt("cottage_id", village.getCottage_id());
        intent.putExtras(bundle);
		startActivityForResult(intent, 2);
		
	}

    @Override
    public void showLoading() {
        String loading = getString(R.string.car_query_loading_str);
        showSubmitDialog(loading);
    }

    @Override
    public void onAddOtherCar() {
        startCarDetail();
    }

    @Override
    public void hideLoading() {
        dismissSubmitDialog();
    }

    @Override
    public void onCarUpdated(Map<String,Object> map) {
        // Unlike onCarSaved, this sends the map to saveCar with no business-hours check.
        presenter.saveCar(map);
    }

    @Override
    public void showEmpty() {
        carList.clear();
        carAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCarConfirmed(UserCarBean car) {
        showUserCar(car);
    }

    @Override
    public void onCallFailOrder(Map<String, Object> params) {
        // A fail-dialog order takes the update path, so it too skips the hours check.
        onCarUpdated(params);
    }

    @Override
    public void onRemoveCar(int userCarId) {
        // Both removal callbacks end in presenter.deleteCar.
        onCarDeleted(userCarId);
    }
}
