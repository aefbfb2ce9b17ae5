/*
 * Hosts three visitor record lists, of types 0, 1 and 2, in a ViewPager with a radio group as
 * tabs. Each tab selects its matching page, and each page swipe checks its matching tab, so the
 * two stay in step in both directions. The first tab is checked before the listener is attached,
 * so that initial check does not move the pager.
 */
package com.elvafen.rh.ui.activity.property.park;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;

import com.elvafen.rh.R;
import com.elvafen.rh.ui.activity.BaseActivity;

/**
 * Description: 访客申请记录
 */
public class VisitorRecordsActivity extends BaseActivity {

	private RadioGroup groupView;
	private ViewPager pager;

	@Override
	protected void initTitle() {
		super.initTitle();
		mTitleBuilder.addTitle(getString(R.string.visitor_record));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initViews();
		bindListeners();
	}

	private void initViews() {
		groupView = (RadioGroup) findViewById(R.id.visitor_record_group);
		pager = (ViewPager) findViewById(R.id.visitor_record_pager);



		//	init ViewPager
		RecordsPagerAdapter adapter = new RecordsPagerAdapter(getSupportFragmentManager());
		// FragmentPagerAdapter asks getItem only for positions it has not yet created, and the
		// fragment manager keeps those fragments.
		pager.setAdapter(adapter);
		groupView.check(R.id.visitor_record_button1);
	}

	private void bindListeners() {

		groupView.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Maps each tab id to its page index, 0 to 2.
				switch (checkedId) {
					case R.id.visitor_record_button1:
						pager.setCurrentItem(0);
						break;
					case R.id.visitor_record_button2:
						pager.setCurrentItem(1);
						break;
					case R.id.visitor_record_button3:
						pager.setCurrentItem(2);
						break;
					default:
						break;
				}
			}
		});
		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// Reverse mapping of onCheckedChanged; checking the tab fires that listener, which
				// then targets the page already shown.
				switch (position) {
					case 0:
						groupView.check(R.id.visitor_record_button1);
						break;
					case 1:
						groupView.check(R.id.visitor_record_button2);
						break;
					case 2:
						groupView.check(R.id.visitor_record_button3);
						break;
					default:
						break;
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	@Override
	protected int getContentRes() {
		return R.layout.activity_visitor_records;
	}

	private class RecordsPagerAdapter extends FragmentPagerAdapter {

		/**
		 * Last fragment built by getItem, which returns it.
		 */
		private Fragment currentFragment;
		public RecordsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			switch (position) {
				case 0:
					currentFragment = VisitorRecordFragment.newInstance(0);
					break;
				case 1:
					currentFragment = VisitorRecordFragment.newInstance(1);
					break;
				case 2:
					currentFragment = VisitorRecordFragment.newInstance(2);
					break;
			}
			return currentFragment;
		}

		@Override
		public int getCount() {
			// Three pages, one per record type and per radio button.
			return 3;
		}
	}
}
