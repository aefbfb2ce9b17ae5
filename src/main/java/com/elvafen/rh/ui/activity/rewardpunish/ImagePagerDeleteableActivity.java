/*
 * Shows a pager of images from the "image_urls_edit" list and lets the title bar's right button
 * remove the image on screen. currentIndex follows the selected page through the page listener,
 * and removeImage deletes at that index. Both exits, the back key and the title's left button, go
 * through finishWithResult. That method hands the shortened list back under "edit_result" only
 * after a deletion. The list and position are saved in the bundle, so deletions survive
 * recreation.
 */
package com.elvafen.rh.ui.activity.rewardpunish;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvafen.rh.R;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.ui.view.HackyViewPager;

import java.util.ArrayList;
import java.util.List;

public class ImagePagerDeleteableActivity extends BaseActivity {
	private HackyViewPager pager;
	private EditableImagePagerAdapter adapter;
	private int currentIndex;
	private ArrayList<String> imageUrls;
	/**
	 * This flag is static, so all instances share it within the process. This class only ever sets
	 * it to true.
	 */
	private static boolean deleted;
	private TextView indicatorText;

	@Override
	protected int getContentRes() {
		return R.layout.image_detail_pager_with_title;
	}

	@Override
	protected void initTitle() {
		super.initTitle();
		this.mTitleBuilder.addMainTitle(R.drawable.icon_back, R.string.nullString,
				R.drawable.icon_rubbish, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						switch (v.getId()) {
						case R.id.title_ib_left:
							finishWithResult();
							break;
						case R.id.title_ib_right:
							// Removal runs only while the list still has entries.
							if (imageUrls.size() > 0) {
								removeImage(currentIndex);
							}
						default:
							break;
						}
					}
				});
	}

	/**
	 * Without a deletion no result is set, so the caller receives Android's default
	 * RESULT_CANCELED.
	 */
	private void finishWithResult() {
		if (deleted) {
			Intent intent = new Intent();
			intent.putStringArrayListExtra("edit_result", imageUrls);
			setResult(RESULT_OK, intent);
		}
		this.finish();
	}

	/**
	 * Removes at currentIndex and ignores its argument.
	 */
	public void removeImage(int currentItem) {
		imageUrls.remove(currentIndex);
		// Because getItemPosition returns POSITION_NONE, this rebuilds every page, so the removed
		// image disappears.
		adapter.notifyDataSetChanged();
		deleted = true;
		// Example: with three images, deleting index 2 leaves a size of 2, so the index steps back
		// to 1. Deleting index 0 keeps the index at 0, which now shows the next image. Deleting
		// the only image gives an index of -1 and the indicator arguments 0 and 0, and then the
		// activity finishes.
		if (currentIndex == imageUrls.size()) {
			currentIndex--;
		}
		pager.setCurrentItem(currentIndex);
		CharSequence text = getString(R.string.viewpager_indicator,
				currentIndex + 1, adapter.getCount());
		indicatorText.setText(text);
		if (imageUrls.size() <= 0) {
			finishWithResult();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		currentIndex = getIntent().getIntExtra("image_index", 0);
		// The saved list replaces the intent's list, so a recreated activity does not bring back
		// deleted images.
		imageUrls = getIntent().getStringArrayListExtra("image_urls_edit");
		if (savedInstanceState != null) {
			imageUrls = savedInstanceState.getStringArrayList("STATE_IMAGE_URLS");
		}
		pager = (HackyViewPager) findViewById(R.id.pager);
		adapter = new EditableImagePagerAdapter(getSupportFragmentManager(),
				imageUrls);
		pager.setAdapter(adapter);
		indicatorText = (TextView) this.mTitleBuilder
				.findViewById2(R.id.title_center_text);

		CharSequence text = getString(R.string.viewpager_indicator, 1, pager
				.getAdapter().getCount());
		indicatorText.setText(text);
		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				CharSequence text = getString(R.string.viewpager_indicator,
						arg0 + 1, adapter.getCount());
				indicatorText.setText(text);
				// This keeps currentIndex in sync, because removeImage relies on it.
				currentIndex = arg0;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		if (savedInstanceState != null) {
			currentIndex = savedInstanceState.getInt("STATE_POSITION");
		}
		pager.setCurrentItem(currentIndex);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putInt("STATE_POSITION", pager.getCurrentItem());
		// The list is saved alongside the position so that the position still matches it after
		// recreation.
		outState.putStringArrayList("STATE_IMAGE_URLS", imageUrls);
	}

	@Override
	public void onBackPressed() {
		finishWithResult();
	}

	private class EditableImagePagerAdapter extends FragmentStatePagerAdapter {
		public List<String> items;

		public EditableImagePagerAdapter(FragmentManager fm,
				List<String> itemList) {
			super(fm);
			this.items = itemList;
		}

		@Override
		public int getCount() {
			return items == null ? 0 : items.size();
		}

		@Override
		public Fragment getItem(int position) {
			String item = this.items.get(position);
			return ImageDetailFragment.newInstance(item);
		}

		@Override
		public Object instantiateItem(View container, int position) {
			return super.instantiateItem(container, position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);

		}

		@Override
		public int getItemPosition(Object object) {

			// Reporting every fragment as gone forces the pager to recreate all pages after
			// notifyDataSetChanged. This matters because positions shift after a removal.
			return POSITION_NONE;
		}
	}
}
