/*
 * Shows a read-only, full-screen pager of images whose URL strings come from the launching intent,
 * with one ImageDetailFragment per URL and a "current/total" indicator text. onCreate reads the
 * extras, builds the adapter, and registers a page listener that rewrites the indicator. It then
 * restores any saved position and jumps to it. onSaveInstanceState stores the current page so that
 * a recreated activity returns to the same image.
 */
package com.elvafen.rh.ui.activity.rewardpunish;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvafen.rh.R;
import com.elvafen.rh.ui.view.HackyViewPager;

/**
 * 这里展示图片URL
 *
 */

public class ImagePagerActivity extends FragmentActivity {
	private HackyViewPager imagePager;
	private ImageUrlPagerAdapter adapter;
	private int imageIndex;
	private String[] imageUrls;
	private boolean fromMulti;
	private TextView indicatorText;
	private ImageView showImage;
	private int[] location;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		        WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.image_detail_pager);

		// A missing "image_urls" extra leaves imageUrls null, which the adapter reports as zero
		// pages.
		imageIndex = getIntent().getIntExtra("image_index", 0);
		imageUrls = getIntent().getStringArrayExtra("image_urls");
		fromMulti = getIntent().getBooleanExtra("from_multi", false);
		location = getIntent().getIntArrayExtra("location");
		imagePager = (HackyViewPager) findViewById(R.id.pager);
		adapter = new ImageUrlPagerAdapter(getSupportFragmentManager(), imageUrls);
		imagePager.setAdapter(adapter);
		indicatorText = (TextView) findViewById(R.id.indicator);
		showImage = (ImageView) findViewById(R.id.iv_image_show);

		// The indicator always starts at page 1. Moving to a different imageIndex fires
		// onPageSelected, which overwrites this text.
		CharSequence text =
		        getString(R.string.viewpager_indicator, 1, imagePager.getAdapter().getCount());
		indicatorText.setText(text);
		// The decision uses the intent's index, not a restored one. Nothing in this class makes
		// the indicator visible again.
		if (imageIndex == 0) {
			indicatorText.setVisibility(View.GONE);
		}
		imagePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				// arg0 is zero-based, so selecting index 2 of 5 images shows the arguments 3 and
				// 5.
				CharSequence text =
				        getString(R.string.viewpager_indicator, arg0 + 1,
				                imagePager.getAdapter().getCount());
				indicatorText.setText(text);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		// After recreation, the saved page replaces the intent's start index.
		if (savedInstanceState != null) {
			imageIndex = savedInstanceState.getInt("STATE_POSITION");
		}
		imagePager.setCurrentItem(imageIndex);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putInt("STATE_POSITION", imagePager.getCurrentItem());
	}

	/**
	 * FragmentStatePagerAdapter keeps fragments only for pages near the current one and destroys
	 * the rest, so getItem can run again for the same position.
	 */
	private class ImageUrlPagerAdapter extends FragmentStatePagerAdapter {
		public String[] urls;

		public ImageUrlPagerAdapter(FragmentManager fm, String[] array) {
			super(fm);
			urls = array;
		}

		@Override
		public int getCount() {
			return urls == null ? 0 : urls.length;
		}

		@Override
		public Fragment getItem(int position) {
			System.out.println("sssssssssssss instantiateItem position = " + position);
			String url = urls[position];
			// Every page gets the same fromMulti flag taken from the intent.
			return ImageDetailFragment.newInstance(url, fromMulti);
		}

		@Override
		public Object instantiateItem(View container, int position) {
			System.out.println("sssssssssssss instantiateItem position = " + position);
			return super.instantiateItem(container, position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
			System.out.println("sssssssssssss destroyItem position = " + position);
		}
	}
}
