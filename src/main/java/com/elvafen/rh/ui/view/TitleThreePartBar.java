/*
 * Title bar with a centre text, an optional right text and a back button, built by addCenterTitle
 * into the activity's title_container. Its own activity and titleView fields hide TitleBar's
 * private ones, so only the methods declared here and the overridden getView and
 * setCenterText(CharSequence) act on the view it inflates; inherited setters still use TitleBar's
 * titleView.
 */
package com.elvafen.rh.ui.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.elvafen.rh.R;

public class TitleThreePartBar extends TitleBar {
	
	private Activity activity;
	private View titleView;

	public TitleThreePartBar(Activity activity) {
		super(activity);
		this.activity = activity;
	}
	
	public TitleBar addCenterTitle(String centerText){
		titleView = LayoutInflater.from(activity).inflate(R.layout.view_title_three_part_text, null);
		TextView centerTextView = (TextView)titleView.findViewById(R.id.title_center_text);
		// The right text starts hidden and appears only through setRightText.
		titleView.findViewById(R.id.title_right_text).setVisibility(View.GONE);
		centerTextView.setText(centerText);
		
		View containerview = activity.findViewById(R.id.title_container);
		if (containerview == null || containerview instanceof ViewGroup == false) {
			throw new RuntimeException("layout must have a ViewGroup View with id title_container");
		}
		ViewGroup containerGroup = (ViewGroup) containerview;
		
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		containerGroup.addView(titleView, params);
		return this;
	}
	
	public void setRightText(String text){
		// Null or empty text is ignored, leaving the right text as it was.
		if (TextUtils.isEmpty(text)){
			return;
		}
		TextView textView = (TextView)titleView.findViewById(R.id.title_right_text);
		textView.setText(text);
		textView.setVisibility(View.VISIBLE);
		textView.setSelected(true);
		textView.setFocusable(true);
	}

	public void setRightVisibility(int visibility) {
		View view = titleView.findViewById(R.id.title_right_text);
		view.setVisibility(visibility);
	}
	
	public void setRightClickListener(OnClickListener listener){
		View view = titleView.findViewById(R.id.title_right_text);
		view.setOnClickListener(listener);
	}
	
	/**
	 * Needs an ib_back child in the inflated layout, else a NullPointerException is thrown.
	 */
	public void setBackClickListener(OnClickListener listener){
		titleView.findViewById(R.id.ib_back).setOnClickListener(listener);
	}
	
	@Override
	public void setCenterText(CharSequence sequence) {
		// Unlike TitleBar's version, empty or null input keeps the current text.
		if (TextUtils.isEmpty(sequence)){
			return;
		}
		TextView textView = (TextView)titleView.findViewById(R.id.title_center_text);
		textView.setText(sequence);
	}
	
	@Override
	
	public View getView() {
		return titleView;
	}

}
