/*
 * Shows a context menu whose layout is chosen by the "type" extra, and finishes with a result code
 * for the chosen action plus the "position" extra it was started with. This lets the caller tell
 * which action was picked for which item.
 */
package com.easemob.chatui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.easemob.chat.EMMessage;
import com.elvafen.rh.R;
import com.elvafen.rh.ui.activity.BaseActivity;

/**
 * 上下文菜单。
 * 
 * 
 */
public class ContextMenu extends BaseActivity {

	private int mPosition;

	@Override
	protected int getContentRes() {

		// type is matched against EMMessage.Type ordinals; a missing extra (-1) or any unlisted
		// type falls back to the text menu layout.
		int type = getIntent().getIntExtra("type", -1);


		if (type == EMMessage.Type.TXT.ordinal()) {

			return R.layout.context_menu_for_text;
		}
		else if (type == EMMessage.Type.LOCATION.ordinal()) {

			return R.layout.context_menu_for_location;
		}
		else if (type == EMMessage.Type.IMAGE.ordinal()) {

			return R.layout.context_menu_for_image;
		}
		else if (type == EMMessage.Type.VOICE.ordinal()) {

			return R.layout.context_menu_for_voice;
		}
		else if (type == EMMessage.Type.VIDEO.ordinal()) {

			return R.layout.context_menu_for_video;
		}
		else {
			return R.layout.context_menu_for_text;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStatusBarBackgroundColor(R.color.transparent);
		mPosition = getIntent().getIntExtra("position", -1);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch that no child view consumes closes the menu without setting a result.
		finish();
		return true;
	}

	public void copy(View view) {

		// Result codes run 1 to 6 for copy, delete, forward, open, download and toCloud, each
		// echoing the stored position.
		setResult(1, new Intent().putExtra("position", mPosition));
		finish();

	}

	public void delete(View view) {

		setResult(2, new Intent().putExtra("position", mPosition));
		finish();

	}

	public void forward(View view) {

		setResult(3, new Intent().putExtra("position", mPosition));
		finish();

	}

	public void open(View view) {

		setResult(4, new Intent().putExtra("position", mPosition));
		finish();

	}

	public void download(View view) {

		setResult(5, new Intent().putExtra("position", mPosition));
		finish();

	}

	public void toCloud(View view) {

		setResult(6, new Intent().putExtra("position", mPosition));
		finish();
	}
}
