/*
 * Declares the two calls the wallet list adapters make around an asynchronous detail fetch.
 */
package com.elvafen.rh.ui.activity.user.wallet;

/**
 * 我的钱包页面异步操作的加载状态回调
 */

public interface WalletLoadingCallback {

    void showLoading();

    void hideLoading();
}
