/*
 * Hosts the app's five main pages in a pager kept in step with a radio tab bar, and routes launch
 * extras, ad links, village changes and door requests to the right page. The adapter records every
 * page it instantiates in mPages. The public members reach pages through that array and act only
 * when the page exists and has the expected class. Tab taps and page swipes each update the other,
 * and switchTab sets both. Incoming intents are handled after the first layout on create, and at
 * once on a new intent.
 */
package com.elvafen.rh.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import com.dalretec.miaodou.sdk.MiaodouKeyAgent;
import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.bridge.BluetoothKeyBean;
import com.elvafen.rh.bridge.FirstMainBean;
import com.elvafen.rh.bridge.LoginJsonBean;
import com.elvafen.rh.db.dao.BluetoothKeyDao;
import com.elvafen.rh.http.UrlBuilder;
import com.elvafen.rh.http.portBusiness.BusinessCallback;
import com.elvafen.rh.http.portBusiness.ResponseException;
import com.elvafen.rh.http.services.DoorDataManager;
import com.elvafen.rh.module.easemob.ChatFragment;
import com.elvafen.rh.ui.activity.community.CommunityMainFragment;
import com.elvafen.rh.ui.activity.courtyard.CourtyardWebFragment;
import com.elvafen.rh.ui.activity.opendoors.OpenDoorsActivity;
import com.elvafen.rh.ui.activity.property.MainFirstFragment;
import com.elvafen.rh.ui.activity.property.MyChatActivity;
import com.elvafen.rh.ui.activity.user.NewMyFragment;
import com.elvafen.rh.ui.view.dialog.ScanQrCodeDialog;
import com.elvafen.rh.ui.view.guideview.MainPageGuideView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

/**
 * The main screen: five tabs in a pager with the tab bar below — home, goods ("youxuan"), the
 * housekeeper chat, topics ("huati") and mine. Extras: show_page_index (0, 1, 3, 4; 152 the
 * housekeeper page, 153 the topics page), from_where, from_notice_click (push id of a notice
 * tapped in the notification bar) and the launcher shortcut's name (quick door opening).
 */
public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener {

    public static final int PAGE_HOME = 0;
    public static final int PAGE_YOUXUAN = 1;
    public static final int PAGE_GUANJIA = 2;
    public static final int PAGE_HUATI = 3;
    public static final int PAGE_MINE = 4;
    private static final int PAGE_COUNT = 5;

    /**
     * Tab buttons in page order: entry i must be the button of page i, since both listeners and
     * switchTab index into this array.
     */
    private static final int[] TAB_IDS = {R.id.tab_home, R.id.tab_youxuan, R.id.tab_guanjia, R.id.tab_huati, R.id.tab_mine};

    /**
     * Request code whose result onActivityResult handles itself instead of passing it to a page.
     */
    private static final int REQUEST_MORE_SERVICE = 88;

    /**
     * Shared with the door screens: true while a door is being opened, so opens do not overlap.
     */
    public static boolean isOpeningDoor = false;
    /**
     * True once the main screen has set up the Miaodou door agent; the door screens then skip it.
     */
    public static boolean miaodouInited = false;

    private ViewPager mPager;
    private RadioGroup mTabBar;
    /**
     * Filled by the adapter's instantiateItem; an entry stays null until its page is first built,
     * which callers guard with instanceof.
     */
    private final Fragment[] mPages = new Fragment[PAGE_COUNT];

    private FirstMainBean mFirstMainBean;
    /**
     * Text handed to the housekeeper chat page by an ad link.
     */
    private String mPendingChatText;
    private int mCommunityEntityId;
    private int mCommunityEntityChildId;
    private String mFromWhere;

    @Override
    protected int getContentRes() {
        return R.layout.activity_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSystemBarTintManager();
        mPager = (ViewPager) findViewById(R.id.main_pager);
        mTabBar = (RadioGroup) findViewById(R.id.main_tab_bar);
        // Every page stays alive, so the members below can reach any tab at any time.
        mPager.setOffscreenPageLimit(PAGE_COUNT - 1);
        mPager.setAdapter(new MainPagerAdapter(getSupportFragmentManager()));
        mPager.addOnPageChangeListener(this);
        mTabBar.setOnCheckedChangeListener(this);
        // Checking the home tab fires onCheckedChanged, which leaves the pager alone because it
        // already shows page 0.
        mTabBar.check(TAB_IDS[PAGE_HOME]);
        if (isNeedShowUserGuide() || MainPageGuideView.needShowGuide()) {
            ((ViewGroup) getWindow().getDecorView()).addView(new MainPageGuideView(this),
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // The extras are read once the pager has built its pages: a page made visible before its
        // view exists (the housekeeper chat) cannot take the visibility hint.
        mPager.post(new Runnable() {
            @Override
            public void run() {
                handleIntent(getIntent());
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return this intent from now on, so later reads see the newest
        // extras.
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        // -1 when the extra is absent, which matches no case; 2 is not listed either, so the
        // housekeeper page opens only through 152.
        int pageIndex = intent.getIntExtra("show_page_index", -1);
        switch (pageIndex) {
            case PAGE_HOME:
            case PAGE_YOUXUAN:
            case PAGE_HUATI:
            case PAGE_MINE:
                switchTab(pageIndex);
                break;
            case 152:
                switchTab(PAGE_GUANJIA);
                break;
            case 153:
                switchTab(PAGE_HUATI);
                break;
            default:
                break;
        }
        // Kept in a field, so it always holds the latest intent's value, null when that intent had
        // none.
        mFromWhere = intent.getStringExtra("from_where");
        if ("IdentityAuthenticationActivity".equals(mFromWhere)) {
            // A house was just bound: the home and mine pages show the new village.
            refreshMineAndFirst();
        }
        // 0 when the extra is absent; only positive ids open a notice.
        long noticeId = intent.getLongExtra("from_notice_click", 0);
        if (noticeId > 0) {
            openNotice(noticeId);
        }
        // Only the two shortcut names below open a door; any other name, or none, does nothing.
        String shortcut = intent.getStringExtra("android.intent.extra.shortcut.NAME");
        if ("miaodou".equals(shortcut)) {
            openDoor(true);
        } else if ("lingling".equals(shortcut)) {
            openDoor(false);
        }
    }

    /**
     * 通知栏点击的公告详情
     */
    private void openNotice(long noticeId) {
        Map<String, Object> params = new HashMap<>();
        LoginJsonBean loginInfo = ZJHApplication.getInstance().getLoginInfo();
        // userID is added only for a signed-in user; otherwise the notice page is built without
        // it.
        if (loginInfo != null && loginInfo.getUserID() != null) {
            params.put("userID", loginInfo.getUserID());
        }
        gotoWebAcitivity(UrlBuilder.buildUrl("https://h5.village.example/village/Notice/detail/" + noticeId, params));
    }

    // ---------------------- tabs ----------------------

    /**
     * The page of each tab. A tab whose screen is not in the build yet shows an empty page.
     */
    private Fragment createPage(int position) {
        switch (position) {
            case PAGE_HOME:
                return MainFirstFragment.newInstance();
            case PAGE_YOUXUAN:
                return CourtyardWebFragment.newInstance();
            case PAGE_GUANJIA:
                return ChatFragment.newInstance(MyChatActivity.HOUSEKEEPER_ACCOUNT, 1, null);
            case PAGE_HUATI:
                return CommunityMainFragment.newInstance();
            case PAGE_MINE:
                return NewMyFragment.newInstance();
            // Any other position gets a blank page; the adapter only asks for 0 to 4.
            default:
                return new Fragment();
        }
    }

    public void switchTab(int index) {
        // Out-of-range indexes are ignored, so callers need not check.
        if (index < 0 || index >= PAGE_COUNT) {
            return;
        }
        // Moves without animation; this fires onPageSelected, which already checks the tab, so the
        // check below changes nothing further.
        mPager.setCurrentItem(index, false);
        mTabBar.check(TAB_IDS[index]);
    }

    public int getCurrentPage() {
        return mPager.getCurrentItem();
    }

    public boolean isYouxuanPage() {
        return getCurrentPage() == PAGE_YOUXUAN;
    }

    public void setBottomBarVisible(boolean visible) {
        mTabBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // RadioGroup.check also reports the tab it unchecks: only the checked one turns the page
        for (int i = 0; i < PAGE_COUNT; i++) {
            // The page is moved only when it is not already shown, which keeps switchTab and
            // onPageSelected from setting it twice.
            if (TAB_IDS[i] == checkedId && mPager.getCurrentItem() != i && ((CompoundButton) group.findViewById(checkedId)).isChecked()) {
                mPager.setCurrentItem(i, false);
            }
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Swipes keep the tab bar in step; the onCheckedChanged this triggers finds the pager
        // already on this page.
        mTabBar.check(TAB_IDS[position]);
        // The chat input bar that the housekeeper page hands over shows only on that page.
        showBottomBar(position == PAGE_GUANJIA);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * These entry points only turn to a tab; none of them loads anything.
     */
    public void showCommunityTab() {
        switchTab(PAGE_HUATI);
    }

    public void showCommunityTabCached() {
        switchTab(PAGE_HUATI);
    }

    public void showYouxuanTabNow() {
        switchTab(PAGE_YOUXUAN);
    }

    public void showYouxuanPage() {
        switchTab(PAGE_YOUXUAN);
    }

    /**
     * 一张图: the articles of the topics page.
     */
    public void showOnePointPage() {
        switchTab(PAGE_HUATI);
    }

    /**
     * Opens the housekeeper chat page with a text to hand to it (an ad link's text).
     */
    public void showChatPage(String text) {
        mPendingChatText = text;
        // The text goes straight to the chat page when that page exists; mPendingChatText keeps it
        // here as well.
        if (mPages[PAGE_GUANJIA] instanceof ChatFragment) {
            ((ChatFragment) mPages[PAGE_GUANJIA]).extraText = text;
        }
        switchTab(PAGE_GUANJIA);
    }

    /**
     * The article type and article of the topics page to show.
     */
    public void updateCommunityPage(int entityId, int entityChildId) {
        mCommunityEntityId = entityId;
        mCommunityEntityChildId = entityChildId;
    }

    // ---------------------- home data and ads ----------------------

    public FirstMainBean getFirstMainBean() {
        // Read from the application on first use only; later calls return the cached bean until
        // updateHomeData replaces it.
        if (mFirstMainBean == null) {
            mFirstMainBean = ZJHApplication.getInstance().getFirstMainBean();
        }
        return mFirstMainBean;
    }

    public void updateHomeData(FirstMainBean bean) {
        mFirstMainBean = bean;
    }

    /**
     * A home banner whose link is an ad for the housekeeper page.
     */
    public void handleAdLink(String link) {
        // Ad links are handed to the chat page as text, not opened as pages.
        showChatPage(link);
    }

    /**
     * The default home banner, shown while the village has no banners of its own.
     */
    public void onOneMinuteBannerClick() {
        gotoWebAcitivity("http://webapp.share.example/share/index/one");
    }

    /**
     * The ads depend on the village: loaded again once the villages are known.
     */
    public void loadAdvertisement() {
        loadCourtyardAds();
    }

    public void loadCourtyardAds() {
        // An empty extra query loads the yard page for the current village alone.
        loadYardPage("");
    }

    /**
     * Goods of one type (a "more services" entry) on the goods page.
     */
    public void loadCourtyardAdsByType(String typeId) {
        switchTab(PAGE_YOUXUAN);
        loadYardPage("&type_id=" + typeId);
    }

    /**
     * The goods page's yard page, of the current village.
     */
    private void loadYardPage(String query) {
        // Nothing is loaded while the goods page is unbuilt; the address carries the current
        // village and user ids, then any extra query.
        if (mPages[PAGE_YOUXUAN] instanceof CourtyardWebFragment) {
            ((CourtyardWebFragment) mPages[PAGE_YOUXUAN]).loadUrl(
                    "https://h5.shop.example/yardadvertisement/advertisement/getyardalladvertisements?village_id="
                            + ZJHApplication.getInstance().getVillageId()
                            + "&user_id=" + ZJHApplication.getInstance().getUserID() + query);
        }
    }

    public void onVillageChanged() {
        loadCourtyardAds();
    }

    /**
     * A village picked on the mine page: the home page loads that village's cards and services.
     */
    public void onVillageChanged(long villageId) {
        // The home page is asked only once it has a view; the goods page reloads in any case.
        if (mPages[PAGE_HOME] instanceof MainFirstFragment && mPages[PAGE_HOME].getView() != null) {
            ((MainFirstFragment) mPages[PAGE_HOME]).loadCardsForVillage(villageId);
        }
        loadCourtyardAds();
    }

    /**
     * The default village or house changed: the mine page shows it.
     */
    public void refreshMineAndFirst() {
        // The mine page refreshes only when built and holding a view; the home page is not touched
        // here.
        if (mPages[PAGE_MINE] instanceof NewMyFragment && mPages[PAGE_MINE].getView() != null) {
            ((NewMyFragment) mPages[PAGE_MINE]).refresh();
        }
    }

    // ---------------------- doors ----------------------

    /**
     * Quick door opening (launcher shortcut, the QR dialog's Bluetooth button): by Bluetooth, on
     * the key screen, which opens the village's Bluetooth key once its keys are in; or by the
     * village's door QR codes.
     */
    public void openDoor(boolean byBluetooth) {
        if (byBluetooth) {
            // The door agent is set up once per process: the static flag also tells the door
            // screens it is done, and nothing here resets it.
            if (!miaodouInited) {
                MiaodouKeyAgent.init(this);
                MiaodouKeyAgent.registerBluetooth(this);
                miaodouInited = true;
            }
            startActivity(new Intent(this, OpenDoorsActivity.class).putExtra(OpenDoorsActivity.EXTRA_OPEN_BLUETOOTH, true));
            return;
        }
        // the keys as the key screen has them: fresh from the server, else the ones kept
        DoorDataManager.getInstance().fetchBluetoothKeys(ZJHApplication.getInstance().getUserID(), new BusinessCallback<List<BluetoothKeyBean>>() {
            @Override
            public void onSuccess(List<BluetoothKeyBean> result) {
                showQrKeys();
            }

            @Override
            public void onError(Request call, ResponseException e) {
                showQrKeys();
            }
        });
    }

    private void showQrKeys() {
        // Keys come from the local store, filtered by the current village and the type value
        // given, not from the callback's result, so a failed fetch still shows the stored keys.
        new ScanQrCodeDialog(this, BluetoothKeyDao.getInstance()
                .queryByVillageAndType(ZJHApplication.getInstance().getVillageId(), 2), true).show();
    }

    // ---------------------- first-use overlay targets ----------------------

    public View getHuatiTab() {
        return findViewById(R.id.tab_huati);
    }

    public View getSearchBarView() {
        return findPageView(R.id.rl_notice);
    }

    public View getTitleBarView() {
        return findPageView(R.id.first_fragment_top_right_img);
    }

    public View getToolbarView() {
        return findPageView(R.id.ll_chat_contenter);
    }

    /**
     * A view of the home page; the pager itself while that page has no such view.
     */
    private View findPageView(int id) {
        View view = findViewById(id);
        // A non-null view is always returned, so the overlay code need not check.
        return view != null ? view : mPager;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The more-services result is handled here and never forwarded; only a success carrying a
        // non-empty type_id changes the goods page.
        if (requestCode == REQUEST_MORE_SERVICE) {
            // A goods type picked in "more services" shows those goods here.
            if (resultCode == RESULT_OK && data != null && !TextUtils.isEmpty(data.getStringExtra("type_id"))) {
                loadCourtyardAdsByType(data.getStringExtra("type_id"));
            }
            return;
        }
        // Requests the pages start through this activity (goods lists) get their results back.
        Fragment page = mPages[getCurrentPage()];
        // The page on screen at return time, found by the pager's current index, gets the result;
        // nothing is forwarded while it is unbuilt.
        if (page != null) {
            page.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Builds pages through createPage and records in mPages every instance it hands to the pager.
     */
    private class MainPagerAdapter extends FragmentPagerAdapter {

        MainPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Called only when the fragment manager has no page for this position.
            return createPage(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Also reached for pages the fragment manager restored, which getItem never sees.
            Fragment page = (Fragment) super.instantiateItem(container, position);
            // Overwrites any earlier entry, so after a restore the array holds the restored
            // fragment.
            mPages[position] = page;
            return page;
        }

        @Override
        public int getCount() {
            // Fixed at five: the page array, the tab ids and createPage all assume this count.
            return PAGE_COUNT;
        }
    }
}
