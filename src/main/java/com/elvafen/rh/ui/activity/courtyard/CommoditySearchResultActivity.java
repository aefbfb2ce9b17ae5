/*
 * Search results screen built on BaseBrowserActivity, with a search box above the web content. It
 * prefills the box from the "search_key" extra and toggles the clear icon to follow the text. A
 * keyboard search records the keyword and reloads the web view with a new search URL. Store-info
 * links open in CommodityDetailWebActivity. Leaving the screen always reports RESULT_OK, which
 * closes the calling search screen as well.
 */
package com.elvafen.rh.ui.activity.courtyard;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.ui.activity.webview.BaseBrowserActivity;
import com.elvafen.rh.utils.SearchHistory;

public class CommoditySearchResultActivity extends BaseBrowserActivity {

	@BindView(R.id.edit_search)
	EditText mEditSearch;
	@BindView(R.id.iv_clear)
	ImageView mIvClear;
	@BindView(R.id.iv_back)
	ImageView mIvBack;
	@BindView(R.id.ll_search_container)
	LinearLayout mLlSearchContainer;
	@BindView(R.id.web_container)
	FrameLayout	mWebContainer;


	@Override
	protected int getContentRes() {
		return R.layout.activity_commodity_result;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ButterKnife.bind(this);

		// fillSearchKey runs before setListeners, so the prefilled text does not go through the
		// text watcher. The clear icon then changes only on focus or on later edits.
		initViews();
		fillSearchKey();
		setListeners();
	}

	private void fillSearchKey() {
		if (getIntent() != null) {
			String keyword = getIntent().getStringExtra("search_key");
			// A missing or empty keyword leaves the box untouched.
			if (TextUtils.isEmpty(keyword)) {
				return;
			}
			mEditSearch.setText(keyword);
			// The cursor is placed after the prefilled keyword.
			mEditSearch.setSelection(keyword.length());
		}
	}

	private void setListeners() {
		mIvBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		//添加获取焦点事件
		mEditSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// On gaining focus, the clear icon is shown only if the trimmed text is non-empty.
				// Losing focus leaves it as it was.
				if (hasFocus) {
					// 获得焦点，显示删除按钮的逻辑
					if (mEditSearch.getText().toString().trim().length() > 0) {
						mIvClear.setVisibility(View.VISIBLE);
					} else {
						mIvClear.setVisibility(View.GONE);
					}
				}
			}
		});
		//添加文本输入过程监听事件
		mEditSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}
			@Override
			public void afterTextChanged(Editable s) {
				// Runs after every edit, including the clear button's setText(""). Whitespace-only
				// text counts as empty.
				if (s.toString().trim().length() > 0) {
					mIvClear.setVisibility(View.VISIBLE);
				} else {
					mIvClear.setVisibility(View.GONE);
				}
			}
		});
		//软件盘右下角【搜索】事件
		mEditSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The trimmed text is stored in history and then loaded as a new search in the
				// same web view. The keyword is URI-encoded and the village ID is read at call
				// time.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					SearchHistory.addSearchHistory(mEditSearch.getText().toString().trim());
					webView.loadUrl("https://h5.mall.example/shopping/search?keyword=" + Uri.encode(mEditSearch.getText().toString().trim())+"&village_id=" + ZJHApplication.getInstance().getVillageId());
				}
				// Returning false even for the search action leaves the event to the editor's
				// default handling.
				return false;
			}
		});
		//添加清空按钮点击事件
		mIvClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mEditSearch.setText("");
				mIvClear.setVisibility(View.GONE);
			}
		});
	}

	@Override
	protected void handleUrl(String url) {
		// Any URL containing "store/storeInfo" opens in a separate CommodityDetailWebActivity and
		// skips the base handling. All other URLs go to BaseBrowserActivity.
		if (url.contains("store/storeInfo")) {
			Intent	intent  = new Intent(this, CommodityDetailWebActivity.class);
			intent.putExtra("extra_url", url);
			startActivity(intent);
			return;
		}

		super.handleUrl(url);
	}

	@Override
	public void onBackPressed() {
		// RESULT_OK is always reported, which tells CommoditySearchActivity to finish. The back
		// icon takes the same path.
		setResult(RESULT_OK);
		finish();
	}

	private void initViews() {

	}
}
