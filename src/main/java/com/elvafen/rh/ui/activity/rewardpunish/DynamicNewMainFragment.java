/*
 * Shows the reward/punish feed for the user's communities as two tabbed pages, owner circle and
 * surroundings, in a ViewPager, with a floating button for creating new posts. onActivityCreated
 * builds the views and both DynamicFragment pages, requests the property list from the server, and
 * then attaches listeners. The server reply keeps only properties with a cottage of status 2 and
 * switches between the no-community layout and the feed. The chosen village id is pushed to both
 * pages and passed to CreateRewardPunishActivity, whose returned post is inserted into the first
 * page. Camera and album results reach that creation screen through onActivityResult.
 */
package com.elvafen.rh.ui.activity.rewardpunish;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.bridge.DynamicItemBean;
import com.elvafen.rh.bridge.LoginJsonBean;
import com.elvafen.rh.bridge.PropertyBean;
import com.elvafen.rh.http.portBusiness.BusinessCallback;
import com.elvafen.rh.http.portBusiness.PortBusinessApi;
import com.elvafen.rh.http.portBusiness.ResponseException;
import com.elvafen.rh.module.floatbutton.FloatingActionButton;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.ui.activity.BaseFragment;
import com.elvafen.rh.ui.view.dialog.CustomListDialogFragment;
import com.elvafen.rh.ui.view.dialog.OnListItemSelectedListener;
import com.elvafen.rh.ui.view.guideview.MainPageGuideView;
import com.elvafen.rh.ui.widgets.imageselect.MultiSelectImageActivity;
import com.elvafen.rh.utils.AppConstants;
import com.elvafen.rh.utils.DensityUtils;
import com.elvafen.rh.utils.LoginChecker;
import com.elvafen.rh.utils.Logger;
import com.elvafen.rh.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class DynamicNewMainFragment extends BaseFragment {
    public static final String TAG = "DynamicNewMainFragment";
    /**
     * 编辑周围图片的intent返回码
     **/
    private final static int REQUEST_CODE_EDIT_AREA_PIC = 0x2;
    /**
     * 编辑业主圈图片的intent返回码
     **/
    private final static int REQUEST_CODE_EDIT_OWNER_PIC = 0x3;
    /**
     * 绑定小区返回的REQUEST_CODE
     **/
    private final static int REQUEST_CODE_BOUND_COTTAGE = 0x1122;
    /**
     * 创建新动态的REQUEST_CODE
     **/
    private final static int REQUEST_CODE_CREATE_DYNAMIC = 0x11ED;
    /**
     * Request codes for the album picker and the camera; both results are handled in
     * onActivityResult and lead to the creation screen with images.
     */
    private final static int REQUEST_PICK_IMAGE = 0x8762;
    private final static int REQUEST_IMAGE_CAPTURE = 0x8549;
    /**
     * 当前显示的社区
     **/
    private Long currentVillageId;
    /**
     * Holds one path after a camera shot or the picker's list after an album choice, and is sent
     * as "selected_images".
     */
    private ArrayList<String> selectedImagePaths;
    // 初始化View
    private TextView villageNameText;
    private ViewPager contentPager;
    private RadioGroup tabGroup;
    private FloatingActionButton fab;
    private ImageView boundCommunityButton;
    private RelativeLayout communityNullLayout;
    private LinearLayout hasCommunityLayout;
    private RadioButton leftTabButton;
    private RadioButton rightTabButton;
    // 业主 Fragment 和周围的 Fragment
    private SparseArray<Fragment> fragmentsArray = new SparseArray<>();
    /**
     * Only properties with at least one cottage of status 2; the entry at index 0 is the one shown
     * by default.
     */
    private List<PropertyBean> properties = new ArrayList<>();
    /**
     * File the camera writes into. It is saved in the instance state so the path survives if this
     * fragment is recreated while the camera is in front.
     */
    private String imageFilePath;
    /**
     * When set, it is told to show the guide once this fragment becomes visible with the feed
     * showing.
     */
    private GuideCallback guideCallback;
    /** 标志是否加载过初始数据 **/
    private boolean hasLoadedProperties;
    private View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Not attached here; the framework adds the returned view. The reference is kept for the
        // lookups in initViews.
        rootView = inflater.inflate(R.layout.fragment_table_switch_pager, container,
                false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views must exist before listeners are set and before the property reply calls
        // refreshPropertyState, which touches them.
        initViews();
        loadProperties();
        setListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initViews() {
        tabGroup = (RadioGroup) rootView.findViewById(R.id.rg_table_group_main_fragment);
        leftTabButton = (RadioButton) rootView.findViewById(R.id.rb_table_left_main_fragment);
        rightTabButton = (RadioButton) rootView.findViewById(R.id.rb_table_right_main_fragment);
        // 绑定中部分：viewpager
        contentPager = (ViewPager) rootView.findViewById(R.id.vp_content_pager_main_fragment);
        // 绑定整个的容器
        communityNullLayout = (RelativeLayout) rootView.findViewById(R.id.dynamic_community_is_null);
        hasCommunityLayout = (LinearLayout) rootView.findViewById(R.id.dynamic_has_community);
        // 切换小区的视图
        villageNameText = (TextView) rootView.findViewById(R.id.tv_change_current_property_dynamic_fragment);
        // 初始化编辑按钮
        fab = (FloatingActionButton) rootView.findViewById(R.id.fa1b_main_fragment);
        // 绑定小区按钮
        boundCommunityButton = (ImageView) rootView.findViewById(R.id.dynamic_to_bound_community);
        // 初始化右上角的状态，并且初始化Fragment
        tabGroup.check(R.id.rb_table_left_main_fragment);

        DynamicFragment fragment0 = DynamicFragment.newInstance(false);//业主
        DynamicFragment fragment1 = DynamicFragment.newInstance(true);//周围

        fragmentsArray.put(0, fragment0);//业主
        fragmentsArray.put(1, fragment1);//周围

        // Uses the child fragment manager, so the pages live inside this fragment.
        contentPager.setAdapter(new DynamicPagerAdapter(getChildFragmentManager()));
        // Both pages share the one floating button.
        fragment0.setFloatingButton(fab);
        fragment1.setFloatingButton(fab);
    }

    private void setListeners() {
        // Tab and page listeners call each other. Checking a tab moves the page and selecting a
        // page checks the tab; the cycle stops because the second call targets the item already
        // current.
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_table_left_main_fragment://  业主
                        updateTabWidths(true);
                        contentPager.setCurrentItem(0);
                        break;

                    case R.id.rb_table_right_main_fragment://  周围
                        updateTabWidths(false);
                        contentPager.setCurrentItem(1);
                        break;
                }
            }
        });

        contentPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        tabGroup.check(R.id.rb_table_left_main_fragment);// 业主Page
                        // 这里改变TAB文字宽度
                        updateTabWidths(true);
                        break;

                    case 1:
                        tabGroup.check(R.id.rb_table_right_main_fragment);// 周围Page
                        // 这里改变TAB文字宽度
                        updateTabWidths(false);
                        break;
                }
            }
        });
        //悬浮按钮事件
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fab.setVisibility(View.GONE);
                final ChooseTypeToCreateDialog createTypeDialog = new ChooseTypeToCreateDialog(getActivity());
                createTypeDialog.show();
                bindCreateDialog(createTypeDialog, fab);
            }
        });
        // 点击跳转到绑定小区的页面
        boundCommunityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The success callback is empty, so nothing further runs here after the check
                // passes.
                LoginChecker.getInstance().checkHouseBeforeSuccess((BaseActivity) getActivity(),
                        new LoginChecker.SuccessCallback() {
                            @Override
                            public void success() {
                            }
                        });
            }
        });
    }

    /**
     * Every dialog choice shows the button again 800 ms later and then starts its action: cancel,
     * camera, text-only post or album. The album choice also shows it at once. The back key shows
     * it immediately and collapses the dialog.
     */
    private void bindCreateDialog(final ChooseTypeToCreateDialog createTypeDialog, final FloatingActionButton fab) {
        createTypeDialog.setListener(new ChooseTypeToCreateDialog.CreateTypeListener() {
            @Override
            public void onCenterClick() {
                showFabDelayed();
                Logger.logError("dev", "点击主要部分,取消掉!");
            }

            @Override
            public void onCameraClick() {
                showFabDelayed();
                Logger.logError("dev", "点击相机");
                openCamera();
            }

            @Override
            public void onTextClick() {
                showFabDelayed();
                Logger.logError("dev", "点击文字");
                startCreateRewardPunishText();
            }

            @Override
            public void onAlbumClick() {
                showFabDelayed();
                fab.setVisibility(View.VISIBLE);
                Logger.logError("dev", "点击相册");
                openMultiImagePicker();
            }

            private void showFabDelayed() {
                // Posted on the button itself, so the runnable runs on the UI thread after the
                // delay.
                fab.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        fab.setVisibility(View.VISIBLE);
                    }
                }, 800);
            }
        });
        createTypeDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                //监听返回键，点击的时候保证按钮显示
                if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
                    fab.setVisibility(View.VISIBLE);
                    createTypeDialog.collapse();
                    return true;
                }
                return false;
            }
        });
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (guideCallback != null) {
                if (communityNullLayout != null && communityNullLayout.getVisibility() == View.GONE) {
                    if (isNeedShowUserGuide() || MainPageGuideView.needShowGuide()) {
                        communityNullLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                guideCallback.onGuideShow();
                            }
                        }, 130);
                    }
                }
            }
        }

        // 获取业主圈数据
        if (isVisibleToUser && !hasLoadedProperties) {
            notifyVillageChanged(currentVillageId);
            hasLoadedProperties = true;
        }
    }

    private void openMultiImagePicker() {
        Intent intent = new Intent(getActivity(), MultiSelectImageActivity.class);
        // The picker allows at most 9 images.
        intent.putExtra(MultiSelectImageActivity.EXTRA_MAX_SELECT_COUNT, 9);
        startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }

    private void openCamera() {

        // The camera is opened only with external storage mounted; otherwise a toast asks the user
        // to check the SD card.
        if (Environment.MEDIA_MOUNTED.equals(
                Environment.getExternalStorageState())) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File dir = new File(AppConstants.StoragePaths.captureDir);
            if (!dir.exists()) {
                if (!dir.mkdirs()) {
                    // If the directory cannot be created, this returns without starting the camera
                    // and without any message.
                    return;
                }
            }
            // Names the file by the current time in milliseconds, giving
            // captureDir/IMG_<millis>.jpg.
            imageFilePath = dir + "/IMG_" + System.currentTimeMillis() + ".jpg";
            // 指定调用相机拍照后照片的储存路径
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(new File(imageFilePath)));

            startActivityForResult(intent, REQUEST_IMAGE_CAPTURE);
        } else {
            ToastUtils.show(getActivity().getApplicationContext(), R.string.please_confirm_sdcard);
        }
    }

    @SuppressWarnings("static-access")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // The restored value is used only when no path is set yet.
            if (TextUtils.isEmpty(imageFilePath)) {
                imageFilePath = savedInstanceState.getString("filePath");
            }

            // put adds keys 0 and 1 here, because onCreate runs before onActivityCreated and
            // initViews has not put any yet.
            fragmentsArray.put(0, getChildFragmentManager().getFragment(savedInstanceState, "myfragment0"));
            fragmentsArray.put(1, getChildFragmentManager().getFragment(savedInstanceState, "myfragment1"));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the "filePath" read in onCreate.
        outState.putString("filePath", imageFilePath);
    }

    /**
     * The selected tab gets 75 dp and the other 55 dp, both with full height. Only the
     * left-selected branch also calls setWidth.
     */
    private void updateTabWidths(boolean isLeftTabSelected) {
        // 设置RadioButton宽度
        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(DensityUtils.dp2px(getActivity(), 75f), LinearLayout.LayoutParams.MATCH_PARENT);

        RadioGroup.LayoutParams params2 = new RadioGroup.LayoutParams(DensityUtils.dp2px(getActivity(), 55f), LinearLayout.LayoutParams.MATCH_PARENT);

        if (isLeftTabSelected) {
            leftTabButton.setWidth(DensityUtils.dp2px(getActivity(), 75f));
            leftTabButton.setLayoutParams(params);

            rightTabButton.setLayoutParams(params2);
        } else {
            leftTabButton.setLayoutParams(params2);
            rightTabButton.setLayoutParams(params);
        }
    }

    /**
     * With no properties, only the no-community layout shows and the button hides. Otherwise the
     * feed shows with the first property's name and id. One property gets no drop-down icon and 15
     * dp side padding; more than one gets the icon and a click that opens a chooser.
     */
    private void refreshPropertyState() {
        if (properties == null || properties.size() == 0) {
            // 如果没有小区，则展示别的View
            communityNullLayout.setVisibility(View.VISIBLE);
            // 隐藏编辑按钮
            fab.setVisibility(View.GONE);
            hasCommunityLayout.setVisibility(View.GONE);
            return;
        }

        communityNullLayout.setVisibility(View.GONE);
        fab.setVisibility(View.VISIBLE);
        hasCommunityLayout.setVisibility(View.VISIBLE);
        // 填充小区名（第一个）
        if (properties.size() > 0) {
            PropertyBean propertyFirst = properties.get(0);
            if (propertyFirst != null) {
                currentVillageId = propertyFirst.getVillage_id() == null ? -1 : propertyFirst.getVillage_id();
                String villageName = propertyFirst.getVillage_name() == null ? "" : propertyFirst.getVillage_name();
                villageNameText.setText(villageName);
            }
            // 只有一个小区时不显示下拉图标
            if (properties.size() == 1) {
                villageNameText.setCompoundDrawables(null, null, null, null);
                villageNameText.setPadding(DensityUtils.dp2px(getActivity(), 15f), 0, DensityUtils.dp2px(getActivity(), 15f), 0);
                return;
            }
            // 如果小区大于1，显示下拉框
            Drawable drawable = ContextCompat.getDrawable(getActivity(), R.drawable.ic_select_cell_nor);
            if (drawable != null) {
                // setCompoundDrawables draws with the drawable's own bounds, so they are set to 30
                // by 30 dp first.
                drawable.setBounds(0, 0, DensityUtils.dp2px(getActivity(), 30f), DensityUtils.dp2px(getActivity(), 30f));
            }
            villageNameText.setCompoundDrawables(null, null, drawable, null);
            villageNameText.setPadding(0, 0, 0, 0);
            villageNameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Names are built at click time from the current list, so the dialog position
                    // indexes properties directly.
                    String[] villageNames = new String[properties.size()];
                    for (int i = 0; i < properties.size(); i++) {
                        villageNames[i] = properties.get(i).getVillage_name();
                    }
                    CustomListDialogFragment.show(getActivity(), getString(R.string.select_village_to_view_reward), villageNames, new OnListItemSelectedListener() {
                        @Override
                        public void onListItemSelected(final String value, int position) {
                            final Long village_id = properties.get(position).getVillage_id();
                            villageNameText.setText(properties.get(position).getVillage_name());
                            // A chosen property without a village id changes the shown name but
                            // leaves currentVillageId and the pages unchanged.
                            if (village_id != null) {
                                currentVillageId = village_id;
                                notifyVillageChanged(currentVillageId);
                            }
                        }
                    });
                }
            });
        }
    }

    private void notifyVillageChanged(Long villageId) {
        // get(i) looks up by key, so this covers keys 0 and 1 as stored by initViews.
        for (int i = 0; i < fragmentsArray.size(); i++) {
            DynamicFragment dynamicFragment = (DynamicFragment) fragmentsArray.get(i);
            dynamicFragment.setVillageId(villageId);
        }
    }

    private void onMessageReturned(DynamicItemBean currentDynamic) {
        // Only the page at key 0 receives the new post.
        DynamicFragment reward = (DynamicFragment) fragmentsArray.get(0);
        reward.addNewDynamic(currentDynamic);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both edit-picture codes are forwarded to every page to handle. A bound cottage triggers
        // a reload. A created post is inserted only on RESULT_OK with data. The camera and the
        // picker go on to the creation screen only on RESULT_OK.
        switch (requestCode) {
            case REQUEST_CODE_EDIT_AREA_PIC:
                for (int i = 0; i < fragmentsArray.size(); i++) {
                    fragmentsArray.get(i).onActivityResult(requestCode, resultCode, data);
                }
                break;

            case REQUEST_CODE_EDIT_OWNER_PIC:
                for (int i = 0; i < fragmentsArray.size(); i++) {
                    fragmentsArray.get(i).onActivityResult(requestCode, resultCode, data);
                }
                break;

            case REQUEST_CODE_BOUND_COTTAGE:
                loadProperties();
                break;

            case REQUEST_CODE_CREATE_DYNAMIC:
                // 创建动态后要刷新页面
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        // 把返回的动态数据插入到动态页面中
                        DynamicItemBean messageBean = data.getParcelableExtra("message_bean");
                        onMessageReturned(messageBean);
                    }
                } else {
                    return;
                }
                break;

            case REQUEST_IMAGE_CAPTURE:
                //拍照完
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }
                // The camera result carries no path; the list holds the one file named in
                // openCamera.
                selectedImagePaths = new ArrayList<>();
                selectedImagePaths.add(imageFilePath);
                startCreateRewardPunishWithImages();
                break;

            case REQUEST_PICK_IMAGE:
                //相册选完照片
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }
                if (data == null) {
                    return;
                }

                // The extra is cast without checks; if it is missing, null goes on to the creation
                // screen.
                selectedImagePaths = (ArrayList<String>) data.getSerializableExtra(MultiSelectImageActivity.EXTRA_SELECTED_IMAGES);
                startCreateRewardPunishWithImages();
                break;
        }
    }

    public void loadProperties() {
        LoginJsonBean loginInfo = ZJHApplication.getInstance().getLoginInfo();
        // Without a logged-in user id, no request is made and the views keep their current state.
        if (loginInfo == null || loginInfo.getUserID() == null) {
            return;
        }

        PortBusinessApi.getInstance().getCottages(new BusinessCallback<List<PropertyBean>>() {

            @Override
            public void onSuccess(List<PropertyBean> data) {
                // The reply may arrive after this fragment is detached; the UI is then left
                // untouched.
                if (getActivity() == null) {
                    return;
                }

                if (data == null) {
                    // 如果没有数据，则显示没有绑定小区
                    refreshPropertyState();
                    return;
                }

                properties.clear();

                // For data [A: statuses 1 and 2, B: no cottages, C: status 1], only A is added: B
                // is skipped and C has no status 2.
                for (int i = 0, len = data.size(); i < len; i++) {
                    List<PropertyBean.CottageBean> cottages = data.get(i).getCottage();
                    if (cottages == null || cottages.size() == 0) {
                        // An entry with no cottages is skipped, and later entries are still
                        // checked.
                        continue;
                    }

                    for (int j = 0, length = cottages.size(); j < length; j++) {
                        PropertyBean.CottageBean cottageBean = cottages.get(j);
                        if (cottageBean == null) {
                            continue;
                        }

                        if (cottageBean.getStatus() == 2) {
                            // 如果是已经认证的
                            properties.add(data.get(i));
                            // One matching cottage is enough, so each property is added at most
                            // once.
                            break;
                        }
                    }
                }
                refreshPropertyState();
            }

            @Override
            public void onError(@Nullable Request response, @Nullable ResponseException exception) {

            }
        });
    }

    //带图片创建
    private void startCreateRewardPunishWithImages() {
        // Sends the chosen image paths together with the current village id, which may be null or
        // -1.
        Intent intent = new Intent(getActivity(), CreateRewardPunishActivity.class);
        intent.putExtra("selected_images", selectedImagePaths);
        intent.putExtra("current_village_id", currentVillageId);
        startActivityForResult(intent, REQUEST_CODE_CREATE_DYNAMIC);
    }

    //只是文字
    private void startCreateRewardPunishText() {
        // Same screen as the image path but without the "selected_images" extra.
        Intent intent = new Intent(getActivity(), CreateRewardPunishActivity.class);
        intent.putExtra("current_village_id", currentVillageId);
        startActivityForResult(intent, REQUEST_CODE_CREATE_DYNAMIC);
    }

    public interface GuideCallback {
        void onGuideShow();
    }

    public interface DynamicActionListener {
        void onPrimaryAction();

        void onSecondaryAction();
    }

    /**
     * FragmentPagerAdapter calls getItem only when the manager has no fragment for that position
     * yet, so the count is the two entries in fragmentsArray.
     */
    private class DynamicPagerAdapter extends FragmentPagerAdapter {

        @SuppressWarnings("deprecation")
        public DynamicPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentsArray.get(position);
        }

        @Override
        public int getCount() {
            return fragmentsArray.size();
        }
    }
}
