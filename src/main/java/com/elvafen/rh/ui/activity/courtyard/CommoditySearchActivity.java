/*
 * Search entry screen: shows past keywords as tappable chips and starts a search from either a
 * chip or the keyboard's search key. showHistory rebuilds the chips from SearchHistory whenever
 * that store changes. doSearch records the keyword, then opens CommoditySearchResultActivity with
 * the keyword and a search URL built from it and the village ID. When that screen returns
 * RESULT_OK, this screen finishes too.
 */
package com.elvafen.rh.ui.activity.courtyard;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.ui.view.FlowLayout;
import com.elvafen.rh.ui.view.dialog.ISimpleDialogListener;
import com.elvafen.rh.utils.DensityUtils;
import com.elvafen.rh.utils.SearchHistory;

import java.util.ArrayList;
import java.util.List;

public class CommoditySearchActivity extends BaseActivity {

	@BindView(R.id.edit_search)
	EditText	mEditSearch;
	@BindView(R.id.tv_cancel)
	TextView mTvCancel;
	@BindView(R.id.iv_delete)
	ImageView mIvDelete;
	@BindView(R.id.rcv_history)
	FlowLayout mRcvHistory;
	@BindView(R.id.ll_search_container)
	LinearLayout mLlSearchContainer;
	@BindView(R.id.rl_kong)
	RelativeLayout	mRlKong;

	/**
	 * Replaced on every showHistory call. Chip click handlers read it when tapped, so they see the
	 * current list.
	 */
	private List<String> historyList = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ButterKnife.bind(this);

		initHistory();
		setListeners();
	}

	@Override
	protected int getContentRes() {
		return R.layout.activity_search_commodity;
	}

	private void initHistory() {
		showHistory();
	}

	private void showHistory() {
		// The flow layout is cleared before rebuilding, so repeated calls never duplicate chips.
		historyList = SearchHistory.getSearchHistory();
		mRcvHistory.removeAllViews();
		if (historyList == null || historyList.size() == 0) {
			mRcvHistory.setVisibility(View.GONE);
			mRlKong.setVisibility(View.VISIBLE);
		} else {
			mRcvHistory.setVisibility(View.VISIBLE);
			mRlKong.setVisibility(View.GONE);
			// A single params object is shared by all chips: height 32dp, with 10dp left and
			// bottom margins. Each chip also gets 12dp horizontal padding.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					 ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtils.dp2px(this, 32));
			 params.leftMargin =  DensityUtils.dp2px(this, 10);
			params.bottomMargin =  DensityUtils.dp2px(this, 10);
			for (int i = 0; i < historyList.size(); i++) {
				// Each chip captures its own index. The chips are rebuilt together with
				// historyList, so the index matches the entry shown.
				final int index = i;
				TextView textView = new TextView(this);
				textView.setText(historyList.get(i));
				textView.setBackgroundResource(R.drawable.shape_bg_eeeeee);
				textView.setLayoutParams(params);
				textView.setGravity(Gravity.CENTER);
				textView.setPadding(DensityUtils.dp2px(this, 12),0,DensityUtils.dp2px(this, 12),0);
				textView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						doSearch(historyList.get(index));
					}
				});
				mRcvHistory.addView(textView);
			}
		}
	}

	private void setListeners() {
		mTvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mIvDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the positive button clears the store and redraws. This leaves the empty
				// placeholder visible.
				showConfirmDialog("提示", "确定删除全部历史记录", new ISimpleDialogListener() {
					@Override
					public void onPositiveClick(int position) {
						SearchHistory.clearSearchHistory();
						showHistory();
					}

					@Override
					public void onNegativeClick(int position) {

					}
				});
			}
		});

		mEditSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the keyboard search action is consumed. Other editor actions return false
				// and keep their default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					doSearch(mEditSearch.getText().toString().trim());
					return true;
				}
				return false;
			}
		});
	}

	private void doSearch(String key) {
		// History stores key, the keyword actually searched, whether it came from the edit box
		// or a history chip.
		SearchHistory.addSearchHistory(key);
		// The chips are redrawn before the result screen opens, so coming back shows the new
		// entry.
		showHistory();
		Intent intent  = new Intent(this, CommoditySearchResultActivity.class);
		intent.putExtra("search_key", key);
		// The keyword is URI-encoded before being placed in the query string. The village ID comes
		// from the application instance at call time.
		intent.putExtra("extra_url", "https://h5.mall.example/shopping/search?keyword="+Uri.encode(key)+"&village_id=" + ZJHApplication.getInstance().getVillageId());
		startActivityForResult(intent, 101);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// CommoditySearchResultActivity sets RESULT_OK whenever it is backed out of, so leaving
		// the results also closes this screen.
		if (requestCode == 101  && resultCode == RESULT_OK) {
			finish();
		}
	}
}
