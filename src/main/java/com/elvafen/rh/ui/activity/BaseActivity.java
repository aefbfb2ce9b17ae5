/*
 * Abstract base for the app's screens. onCreate inflates the subclass layout from getContentRes
 * into a shared frame container, binds it with ButterKnife, registers the activity with the
 * application singleton, then builds the title bar, cache and submit dialog. Subclasses then call
 * helpers for status-bar tinting, dialogs, a loading overlay placed in the same container, image
 * loading, navigation and a bottom bar. initShare creates the Weibo, WeChat and QQ share clients,
 * and onNewIntent and onActivityResult pass results to the Weibo and QQ clients only once
 * initShare has run. finish and onDestroy both remove the activity from the application's list.
 */
package com.elvafen.rh.ui.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.bridge.LoginJsonBean;
import com.elvafen.rh.bridge.PropertyBean;
import com.elvafen.rh.http.CallbackHandler;
import com.elvafen.rh.http.HttpCallback;
import com.elvafen.rh.http.UrlBuilder;
import com.elvafen.rh.http.services.ContactService;
import com.elvafen.rh.http.services.VillageCottageService;
import com.elvafen.rh.module.SystemBarTintManager;
import com.elvafen.rh.module.cache.AppCache;
import com.elvafen.rh.ui.activity.property.BindPropertyActivity;
import com.elvafen.rh.ui.activity.property.MyChatActivity;
import com.elvafen.rh.ui.activity.register.LoginActivity;
import com.elvafen.rh.ui.activity.user.GuideActivity;
import com.elvafen.rh.ui.activity.user.SelectCityActivity;
import com.elvafen.rh.ui.activity.webview.WebBrowserActivity;
import com.elvafen.rh.ui.view.dialog.ISimpleDialogListener;
import com.elvafen.rh.ui.view.dialog.SimpleDialogFragment;
import com.elvafen.rh.ui.view.SubmitDialog;
import com.elvafen.rh.ui.view.TitleBar;
import com.elvafen.rh.utils.AppConstants;
import com.elvafen.rh.utils.ImageLoaderUtils;
import com.elvafen.rh.utils.JsonResponseParser;
import com.elvafen.rh.utils.Logger;
import com.elvafen.rh.utils.SPUtils;
import com.elvafen.rh.utils.SoftKeyboardAdjuster;
import com.elvafen.rh.utils.ToastUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

/**
 * Implements the Weibo and WeChat callback interfaces so the activity itself can be handed to
 * those SDKs as the response handler.
 */
public abstract class BaseActivity extends FragmentActivity implements IWeiboHandler.Response, IWXAPIEventHandler {
    protected TitleBar mTitleBuilder;

    protected SystemBarTintManager mTintManager;

    /**
     * getClass() gives the runtime subclass, so a LoginActivity instance logs under the tag
     * "LoginActivity".
     */
    protected String TAG = getClass().getSimpleName();
    /**
     * Reset to false in onCreate and set to true by the first run of onDestroy, so that cleanup
     * happens once per creation.
     */
    protected boolean isDestroy = false;
    protected JsonParser mJsonParser = new JsonParser();

    /**
     * Inflated the first time showLoadingDialog runs and added once to mBaseView. Later calls only
     * toggle its visibility.
     */
    private View mLoadingView;

    protected Gson mGson = new Gson();

    /**
     * Layout resource that onCreate inflates and binds for every subclass, including those that
     * return early.
     */
    protected abstract int getContentRes();

    /**
     * Frame from layout_base_content that holds the subclass content and, added after it, the
     * loading overlay.
     */
    private FrameLayout mBaseView;
    /**
     * Stays null until addBottomBar looks it up, so showBottomBar and hideBottomBar do nothing
     * before then.
     */
    public FrameLayout mBottomBarLayout;

    protected AppCache mCache;

    /**
     * Created at the end of onCreate, so it stays null on the early-return paths.
     * dismissSubmitDialog and onDestroy check for null before using it.
     */
    public SubmitDialog mProgressUtils;

    /**
     * These share clients stay null until initShare runs. onNewIntent and onActivityResult skip
     * forwarding while they are null.
     */
    public IWeiboShareAPI mWeiboShareApi;
    public IWXAPI mWXApi;
    public Tencent mTencent;
    public IUiListener mQQShareCallback;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // On API 26 only, Activity.onCreate throws an IllegalStateException when a translucent or
        // floating activity has a fixed orientation. The manifest orientation is therefore reset
        // before super.onCreate runs.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating()) {
            fixOrientation();
        }

        String[] permission = {Manifest.permission.CALL_PHONE};
        // This check runs in onCreate of every subclass, so while CALL_PHONE is denied the
        // request, with code 100, is repeated on each screen that is created.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {
            // 没有权限，向用户请求权限
            ActivityCompat.requestPermissions(this, permission, 100);
        }

        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or the platform throws. That is
        // why this block runs ahead of the setContentView call.
        if (isFullScreen()) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        setContentView(R.layout.layout_base_content);
        mBaseView = (FrameLayout) findViewById(R.id.fl_base_content);
        // 绑定子类布局
        View contentView = View.inflate(this, getContentRes(), null);
        // Binding works before the view is attached because ButterKnife searches the given view
        // tree.
        ButterKnife.bind(this, contentView);
        Logger.logError("ZZJ","" + this);
        // Registration happens before the early returns below, so every subclass is tracked and
        // becomes the current activity.
        ZJHApplication.getInstance().addActivity(this);
        ZJHApplication.getInstance().setCurrentActivity(this);
        isDestroy = false;

        // GuideActivity skips attaching its content when its intent has
        // FLAG_ACTIVITY_BROUGHT_TO_FRONT. In both cases it returns before initTitle, so
        // mTitleBuilder, mCache and mProgressUtils stay null for it.
        if(this instanceof GuideActivity) {
            if((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
                // 被带到前台时不添加内容布局
            } else {
                mBaseView.addView(contentView);
            }
            return;
        } else if(this instanceof LoginActivity) {
            // LoginActivity with stored login info jumps straight to MainActivity and finishes,
            // skipping the title, cache and submit dialog setup.
            if (ZJHApplication.getInstance().getLoginInfo() != null) {
                startMainActivity();
                return ;
            }
        }

        mBaseView.addView(contentView);
        initTitle();
        mCache = AppCache.getInstance(this);
        mProgressUtils = new SubmitDialog(this);
    }

    /**
     * Reads the window attributes through the internal styleable array, then calls
     * ActivityInfo.isTranslucentOrFloating by reflection. Any reflection failure is printed and
     * yields false, which turns off the orientation workaround.
     */
    private boolean isTranslucentOrFloating(){
        boolean isTranslucentOrFloating = false;
        try {
            int [] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable").getField("Window").get(null);
            final TypedArray ta = obtainStyledAttributes(styleableRes);
            Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            m.setAccessible(true);
            isTranslucentOrFloating = (boolean)m.invoke(null, ta);
            m.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isTranslucentOrFloating;
    }

    /**
     * Sets the activity's private ActivityInfo orientation to -1, which is
     * SCREEN_ORIENTATION_UNSPECIFIED. Returns true on success and false if reflection fails;
     * onCreate ignores the result.
     */
    private boolean fixOrientation(){
        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo o = (ActivityInfo)field.get(this);
            o.screenOrientation = -1;
            field.setAccessible(false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // On API 26, requests for translucent or floating activities are dropped so they cannot
        // cause the same exception at runtime. The reflection check runs again on each call.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating()) {
            return;
        }
        super.setRequestedOrientation(requestedOrientation);
    }

    protected boolean isFullScreen() {
        return false;
    }

    // 适配android6.0的沉浸式状态栏
    public void setStatusBarLightMode() {
        // Tries the MIUI path, then the Flyme path, then the standard API 23 flag, and stops at
        // the first one that succeeds. On API 19–22, when neither vendor path works, nothing
        // changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 小米
            if (MIUISetStatusBarLightMode((Activity) this, true)) {
                return;
            }
            // 魅族
            if (FlymeSetStatusBarLightMode((Activity) this, true)) {
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                //状态栏亮色且黑色字体
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
    }

    // 小米
    boolean MIUISetStatusBarLightMode(Activity activity, boolean lightStatusBar) {
        boolean result = false;
        // Runtime class of the window. setExtraFlags is looked up on this class, not on a public
        // interface.
        Class clazz = activity.getWindow().getClass();
        try {
            int darkModeFlag = 0;
            // 专门你为setExtraFlags　而用的类
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            // The field is static, so the object passed to getInt is ignored.
            darkModeFlag = field.getInt(layoutParams);
            // 没用的window对象(MiuiWindowManager$LayoutParams)，这时候就只是希望使用这个window对象的class中的setExtraFlags的方法
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            // Passes the flag as both value and mask, which sets only that bit.
            extraFlagField.invoke(activity.getWindow(), darkModeFlag, darkModeFlag);// 只需要状态栏透明且文字为深色,看起来像白底黑字
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                //状态栏亮色且黑色字体
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
            // Reached only if every reflective lookup succeeded. Any missing class, field or
            // method lands in the catch, returns false and lets the caller try the next path.
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    // 魅族
    boolean FlymeSetStatusBarLightMode(Activity activity, boolean lightStatusBar) {
        boolean result = false;
        WindowManager.LayoutParams lp;
        try {
            lp = activity.getWindow().getAttributes();
            Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            // Static field, read with a null instance.
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(lp);
            // true ORs the bit into the private flags; false clears only that bit and leaves the
            // others unchanged.
            if (lightStatusBar) {
                value |= bit;
            } else {
                value &= ~bit;
            }
            meizuFlags.setInt(lp, value);
            // The modified attributes take effect only after being written back to the window.
            activity.getWindow().setAttributes(lp);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                //状态栏亮色且黑色字体
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    // 沉浸式manager
    protected void initSystemBarTintManager() {
        // Translucent status lets the tint view drawn by SystemBarTintManager show behind the
        // status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }
        // The manager must exist before setNavigationBarBackgroundColor, which uses it without a
        // null check.
        mTintManager = new SystemBarTintManager(this);
        mTintManager.setStatusBarTintEnabled(true);
        mTintManager.setNavigationBarTintEnabled(true);
        setStatusBarBackgroundColor(com.elvafen.rh.R.color.white);
        setNavigationBarBackgroundColor(com.elvafen.rh.R.color.transparent);
        if(this instanceof   MainActivity
                || this instanceof MyChatActivity) {
            // Only MainActivity and MyChatActivity get the keyboard adjuster.
            SoftKeyboardAdjuster.attach(this);
        }

        // Runs last so dark icons sit on the white tint set just above.
        setStatusBarLightMode();
    }

    /**
     * 设置状态栏颜色
     */
    public void setStatusBarBackgroundColor(int color) {
        // color is a resource id, resolved here. Before initSystemBarTintManager runs, this call
        // does nothing.
        if(mTintManager != null)
            mTintManager.setStatusBarTintColor(getResources().getColor(color));
    }

    /**
     * 设置底部的底栏
     *
     * @param color
     */
    protected void setNavigationBarBackgroundColor(int color) {
        // No null check, so this may only be called after initSystemBarTintManager.
        mTintManager.setNavigationBarTintColor(getResources().getColor(color));
    }

    /**
     * 初始化标题，会在setContentView调用之后执行
     */
    protected void initTitle() {
        // Called from onCreate once the content is in place. Subclasses can override it to build
        // their own title.
        mTitleBuilder = new TitleBar(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void finish() {
        // Removes the activity from the list here as well as in onDestroy. If the launching intent
        // set OPEN_MAIN_PAGE, MainActivity opens first, so closing the screen lands on the main
        // page. MainActivity and BindPropertyActivity are excluded.
        ZJHApplication.getInstance().removeActivity(this);
        if(getIntent().getBooleanExtra(OPEN_MAIN_PAGE, false)
                && !(this instanceof MainActivity)
                && !(this instanceof BindPropertyActivity)) {
            startActivity(new Intent(this, MainActivity.class));
        }
        super.finish();
    }

    /**
     * 去WebView页面
     */
    public void gotoWebAcitivity(String url) {
        Intent intent = new Intent(this, WebBrowserActivity.class);
        // WebBrowserActivity reads the URL under "extra_url", and BaseFragment uses the same key.
        intent.putExtra("extra_url", url);
        startActivity(intent);
    }


    /**
     * 解析错误码
     *
     * @param response
     */
    public int parseErrorCode(String response) {
        return JsonResponseParser.getErrorCode(response);
    }

    public String parseMsg(String response) {
        return JsonResponseParser.parseMessage(response);
    }

    /**
     * Boolean intent extra that finish reads to decide whether to reopen MainActivity.
     */
    public static final String OPEN_MAIN_PAGE = "open_main_page";

    /**
     * 设置头状态
     *
     * @param visibility
     */
    public void setRootViewVisible(int visibility) {
        // The current layout must contain a view with id root_container_layout, or a
        // RuntimeException is thrown.
        View view = findViewById(R.id.root_container_layout);
        if (view == null) {
            throw new RuntimeException("RootView must be assign id of root_container_layout");
        }
        view.setVisibility(visibility);
    }

    public AppCache getCache() {
        return mCache;
    }


    public DialogFragment showAlertDialog(int title, int text) {
        return showAlertDialog(getString(title), getString(text));
    }

    public DialogFragment showAlertDialog(String title, String text) {
        // A single "kown" button, with cancel behaviour left to the builder's defaults.
        return SimpleDialogFragment.builder(this, getSupportFragmentManager())
                .setTitle(title).setMessage(text).setPositiveButtonRes(R.string.kown).show();
    }

    public DialogFragment showAlertDialog(String title, String text, ISimpleDialogListener listener) {
        // Cannot be dismissed by Back or by touching outside. The listener is attached to the
        // returned fragment after show.
        SimpleDialogFragment dialogFragment = (SimpleDialogFragment) SimpleDialogFragment.builder(this, getSupportFragmentManager()).setTitle(title).setMessage(text).setCanceledOnTouchOutside(false).setCancelable(false).setPositiveButtonRes(R.string.kown).show();
        dialogFragment.setListener(listener);
        return dialogFragment;
    }

    public DialogFragment showConfirmDialog(int title, int text, ISimpleDialogListener listener) {
        return showConfirmDialog(getResources().getString(title), getResources().getString(text), listener);
    }

    public DialogFragment showConfirmDialog(String title, String text, ISimpleDialogListener listener) {
        // Routes to the six-argument form with false, which makes the dialog neither
        // back-cancelable nor outside-cancelable.
        return showConfirmDialog(title, text,
                false, R.string.confirm, R.string.cancel, listener);
    }

    public DialogFragment showConfirmDialog(String title, String text, boolean canceledOnTouchOutside, ISimpleDialogListener listener) {
        // The six-argument form uses the flag for both outside touch and Back. Passing true makes
        // the dialog dismissible both ways.
        return showConfirmDialog(title, text, canceledOnTouchOutside, R.string.confirm, R.string.cancel, listener);
    }

    public DialogFragment showConfirmDialog(String title, String text, boolean canceledOnTouchOutside, int positiveTextId, ISimpleDialogListener listener) {
        // Positive button only, and never cancelable by Back, whatever the outside-touch flag is.
        SimpleDialogFragment dialogFragment = (SimpleDialogFragment) SimpleDialogFragment.builder(this, getSupportFragmentManager())
                .setTitle(title).setMessage(text).setCanceledOnTouchOutside(canceledOnTouchOutside).setCancelable(false)
                .setPositiveButtonRes(positiveTextId).show();
        dialogFragment.setListener(listener);
        return dialogFragment;
    }

    public DialogFragment showConfirmDialog(String title, String text, boolean canceledOnTouchOutside,
                                            int positiveTextId, int negativeTextId, ISimpleDialogListener listener) {
        SimpleDialogFragment dialogFragment = (SimpleDialogFragment) SimpleDialogFragment.builder(this, getSupportFragmentManager())
                .setTitle(title).setMessage(text).setCanceledOnTouchOutside(canceledOnTouchOutside).setCancelable(canceledOnTouchOutside)
                .setPositiveButtonRes(positiveTextId).setNegativeButtonRes(negativeTextId).show();
        dialogFragment.setListener(listener);
        return dialogFragment;
    }

    public DialogFragment showConfirmDialog(String title, String text, int gravity, boolean canceledOnTouchOutside,
                                            int positiveTextId, int negativeTextId, ISimpleDialogListener listener) {
        // Same as the six-argument form plus message gravity, but Back cancelling is always off.
        SimpleDialogFragment dialogFragment = (SimpleDialogFragment) SimpleDialogFragment.builder(this, getSupportFragmentManager())
                .setTitle(title).setMessage(text).setMessageGravity(gravity)
                .setCanceledOnTouchOutside(canceledOnTouchOutside).setCancelable(false)
                .setPositiveButtonRes(positiveTextId).setNegativeButtonRes(negativeTextId).show();
        dialogFragment.setListener(listener);
        return dialogFragment;
    }

    public void showLoadingDialog() {
        // Inflated and added only once. As the last child of the frame it draws above the content.
        if(mLoadingView == null) {
            mLoadingView = View.inflate(this, R.layout.view_base_loading, null);
            mBaseView.addView(mLoadingView);
        }
        mLoadingView.setVisibility(View.VISIBLE);
    }

    public void dismissLoadingDialog() {
        // Calling this before the first showLoadingDialog does nothing.
        if(mLoadingView == null)
            return ;
        mLoadingView.setVisibility(View.GONE);
    }

    public void showSubmitDialog(int id) {
        // mProgressUtils must have been created in onCreate; there is no null check here.
        mProgressUtils.showMessage(id);
    }

    public void showSubmitDialog(String msg) {
        mProgressUtils.showMessage(msg);
    }

    public void dismissSubmitDialog() {
        if(mProgressUtils != null
                && mProgressUtils.isShowing())
            mProgressUtils.dismiss();
    }

    public void showImage(String url, ImageView iv) {
        // The no_image drawable serves as both the loading placeholder and the error image.
        showImage(url, iv, R.drawable.no_image, R.drawable.no_image);
    }

    public void showImage(String url, ImageView iv, int defaultImageRes) {
        showImage(url, iv, defaultImageRes, defaultImageRes);
    }

    // 显示图片
    public void showImage(String url, ImageView iv, int defaultImageRes, int errorImageRes) {
        ImageLoaderUtils.displayImageWithPlaceholders(url, iv, defaultImageRes, errorImageRes);
    }

    @Override
    protected void onDestroy() {
        // Runs super first; the isDestroy guard then makes sure the list removal and dialog
        // dismissal happen only once.
        super.onDestroy();
        if (isDestroy)
            return;
        isDestroy = true;
        ZJHApplication.getInstance().removeActivity(this);
        if(mProgressUtils != null
                && mProgressUtils.isShowing())
            mProgressUtils.dismiss();
    }

    //----------------------环信相关----------------------

    /**
     * 环信登录
     */
    public void loginEasemob(LoginJsonBean loginJsonBean) {
        Logger.logDebug(TAG, Logger.getCallerThreadAndMethod());
        // A null bean is ignored. Otherwise the user id and password from the bean are passed to
        // ContactService.
        if (loginJsonBean == null)
            return;
        Long userID = loginJsonBean.getUserID();
        String paw = loginJsonBean.getHxpassword();
        // new Handler() binds to the calling thread's Looper, so this must be called from a thread
        // that has one, normally the main thread, and the callback runs there.
        ContactService.getInstance().loginEasemob(userID, paw, new CallbackHandler(new Handler()) {

            @Override
            public void callbackOnHandler(HttpCallback.HttpResponse2<?> info) {
                if (info == null) {
                    Logger.logDebug(TAG, Logger.getCallerThreadAndMethod() + "info = null");
                    return;
                }
                // Results that arrive after the activity starts finishing are dropped. Contacts
                // are synced only after a login without error.
                if (isFinishing()) {
                    Logger.logDebug(TAG, Logger.getCallerThreadAndMethod() + "is finish");
                    return;
                }
                if (!info.error) {
                    Logger.logDebug(TAG, Logger.getCallerThreadAndMethod() + "easemob login success");
                    ContactService.getInstance().syncContacts();
                } else {
                    Logger.logDebug(TAG, Logger.getCallerThreadAndMethod() + "easemob login fail");
                }
            }
        });
    }

    protected <T> void startActivityWithNoParams(Class<T> cls) {
        Intent intent = new Intent();
        intent.setClass(this, cls);
        startActivity(intent);
    }

    public void startLoginActivity() {
        // The URL builder is reset before returning to login. Each transition override follows
        // startActivity and finish so it applies to this switch.
        UrlBuilder.reset();

        startActivity(new Intent(this, LoginActivity.class));
        finish();
        overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
    }

    public void startMainActivity() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
        overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
    }

    public void showBindPropertyDialog(String title) {
        // The title argument becomes the message, with a fixed heading. A null or empty value
        // falls back to not_bind_cottage. The true flag lets Back or an outside touch dismiss the
        // dialog.
        showConfirmDialog("提示"
                , (TextUtils.isEmpty(title) ? getResources().getString(R.string.not_bind_cottage) : title)
                , true, R.string.go_switch_property, R.string.cancel, new ISimpleDialogListener() {

                    @Override
                    public void onPositiveClick(int which) {
                        Intent intent = new Intent(
                                BaseActivity.this, SelectCityActivity.class);
                        startActivity(intent);
                    }

                    @Override
                    public void onNegativeClick(int which) {
                    }
                });
    }

    protected boolean isUserAlreadyBindProperty() {
        List<PropertyBean> beans = VillageCottageService.getInstance().getVillages();
        // true only for a non-null, non-empty village list.
        return beans != null && beans.size() > 0 ? true : false;
    }

    //----------------------分享功能相关----------------------
    /**
     * 初始化微博、微信、QQ分享
     */
    protected void initShare() {

        // Must be called by a subclass before sharing. Each client is created and registered with
        // its app id.
        mWeiboShareApi = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
        mWeiboShareApi.registerApp();

        mWXApi = WXAPIFactory.createWXAPI(this, AppConstants.wxAppId, false);
        mWXApi.registerApp(AppConstants.wxAppId);

        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
        // The QQ listener toasts the error detail or the share_success string, and a cancel shows
        // nothing.
        mQQShareCallback = new IUiListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onError(UiError error) {
                ToastUtils.show(BaseActivity.this, "失败原因:" + error.errorDetail);
            }

            @Override
            public void onComplete(Object arg0) {
                ToastUtils.show(BaseActivity.this, R.string.share_success);
            }
        };
    }

    // 新浪微博回调
    @Override
    public void onResponse(BaseResponse baseResp) {
        // Every result code reaches default, so no action is taken.
        switch (baseResp.errCode) {
            default:
                break;
        }
    }

    @Override
    // 新浪微博分享回调
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // 从当前应用唤起微博并进行分享后，返回到当前应用时，需要在此处调用该函数
        // 来接收微博客户端返回的数据；执行成功，返回 true，并调用
        // {@link IWeiboHandler.Response#onResponse}；失败返回 false，不调用上述回调
        if(mWeiboShareApi != null)
            mWeiboShareApi.handleWeiboResponse(intent, this);
    }

    @Override
    // 微信分享回调
    public void onReq(BaseReq arg0) {

    }

    @Override
    // 微信分享回调
    public void onResp(BaseResp arg0) {

    }

    @Override
    // QQ分享回调
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every result to the QQ client, which reacts only to its own request codes.
        if(mTencent != null)
            mTencent.onActivityResult(requestCode, resultCode, data);
    }


    // 界面是否需要显示用户引导页界面
    protected boolean isNeedShowUserGuide() {
        // The key is per class, for example "MainActivity_is_show_user_guide". The first call
        // finds no flag, stores true and returns true, and later calls return false. A read
        // exception counts as not shown.
        String key = getClass().getSimpleName() + "_is_show_user_guide";
        boolean isShowed = false;
        try {
            isShowed = SPUtils.getInstance().getBoolean(key, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(!isShowed) {
            SPUtils.getInstance().putBoolean(key, true);
            return true;
        }
        return false;
    }

    /**
     * 去掉版本号最后一个点及其后面的部分
     */
    private String getVersion(String version) {
        // For example "2.3.1" gives "2.3". A string with no dot makes substring(0, -1) throw, and
        // null also throws; both return "".
        String numbers = "";
        try {
            numbers = "" + version.substring(0, version.lastIndexOf("."));
        } catch (Exception e) {
        }
        return numbers;
    }
    
    
    
    /**
     * Sets or clears FLAG_TRANSLUCENT_STATUS and writes the attributes back. Callers guard with
     * KITKAT because the flag is API 19.
     */
    @TargetApi(19)
    protected void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if(on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    public void addBottomBar(View view) {
        // The layout is looked up on every call and must contain chat_bottom_bar. Any earlier
        // child is removed, so only one bar is shown.
        mBottomBarLayout = (FrameLayout) findViewById(R.id.chat_bottom_bar);
        mBottomBarLayout.removeAllViews();
        mBottomBarLayout.addView(view);
        mBottomBarLayout.setVisibility(View.VISIBLE);
    }

    public void showBottomBar(boolean show) {
        if(mBottomBarLayout != null)
            mBottomBarLayout.setVisibility(show ?  View.VISIBLE : View.GONE);
    }

    public void hideBottomBar() {
        if(mBottomBarLayout != null)
            mBottomBarLayout.setVisibility( View.GONE);
    }

}
