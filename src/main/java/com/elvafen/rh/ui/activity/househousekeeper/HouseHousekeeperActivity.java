package com.elvafen.rh.ui.activity.househousekeeper;

import com.elvafen.rh.ui.activity.webview.BaseBrowserActivity;

/**
 * 房管家：房屋出租、出售的网页（/fangguanjia/house/...），地址由 "extra_url" 传入，页面里的 ojzh:// 动作由
 * 浏览器基类分发。
 */
public class HouseHousekeeperActivity extends BaseBrowserActivity {
}
