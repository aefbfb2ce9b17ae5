/*
 * Hosts three MyVisitorFragment pages, created with types 0, 1 and 2, in a ViewPager, and keeps a
 * three-button RadioGroup in step with it. Checking a button moves the pager, and selecting a page
 * checks the matching button. The pager adapter serves fragments from a SparseArray keyed by
 * position, while instantiateItem keeps three fields pointing at the fragments actually in use. A
 * returned result code of 18 or 19 moves the pager to the first or third page and reloads every
 * attached fragment.
 */
package com.elvafen.rh.ui.activity.property.visit;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.elvafen.rh.R;
import com.elvafen.rh.ui.activity.BaseActivity;

public class MyVisitorActivity extends BaseActivity {

	private RadioGroup recordGroup;
	private ViewPager recordPager;
	private SparseArray<Fragment> fragments;
	private MyVisitorFragment firstFragment;
	private MyVisitorFragment secondFragment;
	private MyVisitorFragment thirdFragment;

	@Override
	protected void initTitle() {
		super.initTitle();
		mTitleBuilder.addTitleRes(R.string.my_apply);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initViews must follow super.onCreate, since its findViewById calls need the content view
		// already set.
		initViews();
		initListeners();
	}

	private void initViews() {

		recordGroup = (RadioGroup) findViewById(R.id.visitor_record_group);
		recordPager = (ViewPager) findViewById(R.id.visitor_record_pager);

		fragments = new SparseArray<>();
		firstFragment = MyVisitorFragment.newInstance(0);
		secondFragment = MyVisitorFragment.newInstance(1);
		thirdFragment = MyVisitorFragment.newInstance(2);

		fragments.put(0, firstFragment);
		fragments.put(1, secondFragment);
		fragments.put(2, thirdFragment);

		VisitorPagerAdapter adapter = new VisitorPagerAdapter(getSupportFragmentManager());
		recordPager.setAdapter(adapter);
		// With three pages, a limit of 2 keeps every page's fragment alive whichever page is
		// shown, so none loses its loaded list.
		recordPager.setOffscreenPageLimit(2);

		// This runs before initListeners adds the listener, so it only marks the button and leaves
		// the pager on page 0.
		recordGroup.check(R.id.visitor_record_button1);
	}

	private class VisitorPagerAdapter extends FragmentPagerAdapter {

		public VisitorPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// FragmentPagerAdapter calls this only when it has no fragment stored for the
			// position; after a restore the live fragments may differ from those made in
			// initViews, so instantiateItem keeps the fields pointing at the live ones.
			return fragments.get(position);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			MyVisitorFragment fragment = (MyVisitorFragment) super.instantiateItem(container, position);
			if (position == 0) {
				firstFragment = fragment;
			} else if (position == 1) {
				secondFragment = fragment;
			} else {
				thirdFragment = fragment;
			}
			return fragment;
		}

		@Override
		public int getCount() {
			// Always 3, the entries put in initViews.
			return fragments.size();
		}
	}

	private void initListeners() {
		recordGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
					case R.id.visitor_record_button1:
						recordPager.setCurrentItem(0);
						break;
					case R.id.visitor_record_button2:
						recordPager.setCurrentItem(1);
						break;
					case R.id.visitor_record_button3:
						recordPager.setCurrentItem(2);
						break;
				}
			}
		});

		recordPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				switch (position) {
					case 0:
						recordGroup.check(R.id.visitor_record_button1);
						break;
					case 1:
						recordGroup.check(R.id.visitor_record_button2);
						break;
					case 2:
						recordGroup.check(R.id.visitor_record_button3);
						break;
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Switches on the result code, not the request code; any other code gets no handling
		// beyond the super call.
		switch (resultCode) {
			case 18:
				recordPager.setCurrentItem(0);
				refreshFragments();
				break;
			case 19:
				recordPager.setCurrentItem(2);
				refreshFragments();
				break;
		}
	}

	private void refreshFragments() {
		// Null or unattached fragments are skipped, so only fragments in the activity reload.
		if (thirdFragment != null && thirdFragment.isAdded()) {
			thirdFragment.refresh();
		}
		if (secondFragment != null && secondFragment.isAdded()) {
			secondFragment.refresh();
		}
		if (firstFragment != null && firstFragment.isAdded()) {
			firstFragment.refresh();
		}
	}

	@Override
	protected int getContentRes() {
		return R.layout.activity_visitor_records;
	}
}
