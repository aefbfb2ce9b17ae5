/*
 * Builds a page title bar: each add/init method inflates one of three layouts, fills its left,
 * centre and right parts, and appends it to the activity's title_container, throwing a
 * RuntimeException when that view is missing or not a ViewGroup. The many add* overloads only pick
 * defaults and funnel into initTitleBar, initMainTitleBar or initSubtitleBar. The inflated bar is
 * kept in titleView, which every later setter searches, so setters must follow an add/init call; a
 * second add/init appends another bar and repoints titleView at it.
 */
package com.elvafen.rh.ui.view;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.utils.DensityUtils;

/**
 * 页面的Title View
 * 
 * 使用方法 {@link #addTitle(String, String, View.OnClickListener)}
 * 
 * 
 */
public class TitleBar {

	/**
	 * Used for inflation, resource lookup, finding title_container and the default back action,
	 * which finishes this activity.
	 */
	private Activity activity;

	/**
	 * Most recently inflated bar; null until an add/init method runs, and replaced, not removed,
	 * by each further one.
	 */
	private View titleView;

	public TitleBar(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 
	 * @param leftIconId
	 *            左侧按钮图标
	 * @param leftBtnText
	 *            左侧按钮文本
	 * @param leftListener
	 *            左侧按钮监听器
	 * @param centerText
	 *            中间文本
	 * @param right1IconId
	 *            右侧按钮1图标
	 * @param right2IconId
	 *            右侧按钮2图标
	 * @param right1Text
	 *            右侧按钮1文本
	 * @param right2Text
	 *            右侧按钮2文本
	 * @param right1Listener
	 *            右侧按钮1监听器
	 * @param right2Listener
	 *            右侧按钮2监听器
	 * @param isShowSpace
	 *            是否显示底部间隔色彩
	 * @return
	 */
    public TitleBar initTitleBar(int leftIconId, String leftBtnText, OnClickListener leftListener, String centerText,
			int right1IconId, int right2IconId, String right1Text, String right2Text, OnClickListener right1Listener,
			OnClickListener right2Listener, boolean isShowSpace) {
		// Inflated without a parent; its layout params come from the addView call at the end.
		titleView = LayoutInflater.from(activity).inflate(R.layout.view_title, null);

		TextView leftButton = (TextView) titleView.findViewById(R.id.title_left);
		TextView centerTextButton = (TextView) titleView.findViewById(R.id.title_center_text);
		TextView right1Button = (TextView) titleView.findViewById(R.id.title_right1);
		TextView right2Button = (TextView) titleView.findViewById(R.id.title_right2);
		View spaceView = titleView.findViewById(R.id.view_space);
		
		// -1 strips any drawable the layout gave the left button, 0 keeps it, and any other id is
		// loaded; setCompoundDrawables needs bounds set first, here the drawable's minimum size.
		if (leftIconId == -1){
			leftButton.setCompoundDrawables(null, null, null, null);
		}else if (leftIconId != 0) {
			Drawable btnLeftDrawable = activity.getResources().getDrawable(leftIconId);
			btnLeftDrawable.setBounds(0, 0, btnLeftDrawable.getMinimumWidth(), btnLeftDrawable.getMinimumHeight());
			leftButton.setCompoundDrawables(btnLeftDrawable, null, null, null);
		}
		// Null keeps the layout's own left text.
		if(leftBtnText != null){
			leftButton.setText(leftBtnText);
		}
		// Without a listener the left button acts as back and finishes the activity.
		if (leftListener == null) {
			leftButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					activity.finish();
				}
			});
		} else {
			leftButton.setOnClickListener(leftListener);
		}
		
		// applyTitleStyle is applied only when centre text is given.
		if(centerText != null){
			centerTextButton.setText(centerText);
			DensityUtils.applyTitleStyle(centerTextButton);
		}
		
		// Right icons have no -1 case: 0 keeps the layout's drawable, any other id replaces it and
		// is drawn on the right side.
		if(right1IconId != 0){
			Drawable btnRight1Drawable = activity.getResources().getDrawable(right1IconId);
			btnRight1Drawable.setBounds(0, 0, btnRight1Drawable.getMinimumWidth(), btnRight1Drawable.getMinimumHeight());
			right1Button.setCompoundDrawables(null, null, btnRight1Drawable, null);
		}
		
		if(right1Text != null){
			right1Button.setText(right1Text);
		}

		// A null listener sets no handler here, unlike the left button.
		if (right1Listener != null) {
			right1Button.setOnClickListener(right1Listener);
		}
		
		if(right2IconId != 0){
			Drawable btnRight2Drawable = activity.getResources().getDrawable(right2IconId);
			btnRight2Drawable.setBounds(0, 0, btnRight2Drawable.getMinimumWidth(), btnRight2Drawable.getMinimumHeight());
			right2Button.setCompoundDrawables(null, null, btnRight2Drawable, null);
		}
		
		if(right2Text != null){
			right2Button.setText(right2Text);
		}
		if (right2Listener != null) {
			right2Button.setOnClickListener(right2Listener);
		}
		
		if (isShowSpace){
			spaceView.setVisibility(View.VISIBLE);
		}else{
			spaceView.setVisibility(View.GONE);
		}

		// Looked up in the activity's view tree, so the activity's content view must already be
		// set.
		View containerview = activity.findViewById(R.id.title_container);
		if (containerview == null || containerview instanceof ViewGroup == false) {
			throw new RuntimeException("layout must have a ViewGroup View with id title_container");
		}
		ViewGroup containerGroup = (ViewGroup) containerview;

		// Full width and wrap-content height, appended after any existing children of the
		// container.
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		containerGroup.addView(titleView, params);
		return this;
	}
	
	/**
	 * Left button text plus centre text, with the bottom space hidden.
	 */
	public TitleBar addTitle(String leftText,String centerText,OnClickListener leftListener){
		return addTitle(leftText, centerText, leftListener,false);
	}
	
	public TitleBar addTitle(String leftText,String centerText,OnClickListener leftListener,boolean isShowSpace){
		return initTitleBar(0, leftText, leftListener, centerText, 0, 0, null, null, null, null,isShowSpace);
	}
	
	/**
	 * Resolves the string through ZJHApplication.getInstance(), then shows it as centre text with
	 * the default finishing back button.
	 */
	public TitleBar addTitleRes(int stringId) {
		return addTitle(ZJHApplication.getInstance().getString(stringId), null, false);
	}
	
	public TitleBar addTitleRes(int stringId,OnClickListener listener) {
		// The listener goes to the left button, not the centre text.
		return addTitle(ZJHApplication.getInstance().getString(stringId), listener,false);
	}
	
	public TitleBar addTitle(String centerText,OnClickListener listener) {
		return addTitle(centerText, listener,false);
	}
	
	public TitleBar addTitleRes(int stringId,boolean isShowSpace) {
		return addTitle(ZJHApplication.getInstance().getString(stringId), null,isShowSpace);
	}
	
	public TitleBar addTitle(String centerText) {
		return addTitle(centerText, null,false);
	}

	/**
	 * Left text stays as the layout has it; only the listener and the centre text are applied.
	 */
	public TitleBar addTitle(String centerText,OnClickListener listener,boolean isShowSpace) {
		return initTitleBar(0, null, listener, centerText, 0, 0, null, null, null, null,isShowSpace);
	}
	
	public TitleBar addTitle(String centerText,boolean isShowSpace) {
		return addTitle(centerText, null,isShowSpace);
	}

	/**
	 * Uses the ten-argument initTitleBar, so the bottom space is hidden and the left button
	 * finishes the activity.
	 */
	public TitleBar addIconTitle(String centerText, int right1IconId, OnClickListener right1Listener){
		return initTitleBar(0, null, null, centerText, right1IconId, 0, null, null, right1Listener, null);
	}
	
	/**
	 * Same as addIconTitle, but the first right button shows text instead of an icon.
	 */
	public TitleBar addSubtitleTitle(String centerText,String right1Text, OnClickListener right1Listener){
		return initTitleBar(0, null, null, centerText, 0, 0, right1Text, null, right1Listener, null);
	}
	
	/**
	 * Defaults isShowSpace to false.
	 */
	public TitleBar initTitleBar(int leftIconId, String leftBtnText, OnClickListener leftListener, String centerText,
			int right1IconId, int right2IconId, String right1Text, String right2Text, OnClickListener right1Listener,
			OnClickListener right2Listener) {
		return initTitleBar(leftIconId, leftBtnText, leftListener, centerText, right1IconId, right2IconId, right1Text, right2Text, right1Listener, right2Listener, false);
	}

	/**
	 * Centre text comes from R.string.nullString; bottom space hidden.
	 */
	public TitleBar addEmptyTitle() {
		return addTitle(ZJHApplication.getInstance().getString(R.string.nullString),false);
	}
	
	/**
	 * rightListener is passed as both the left and right listener, so both buttons run it, or both
	 * finish the activity when it is null.
	 */
	public TitleBar addMainTitle(int leftIconId, int centerTextId, int right1IconId, OnClickListener rightListener){
		return initMainTitleBar(leftIconId, rightListener, ZJHApplication.getInstance().getString(centerTextId), right1IconId, rightListener);
	}
	
	public TitleBar addMainTitle(int leftIconId, String centerText, int right1IconId, OnClickListener rightListener){
		return initMainTitleBar(leftIconId, rightListener, centerText, right1IconId, rightListener);
	}

	/**
	 * 初始话主界面标题栏(左图标，中间文本，右图标)
	 * 
	 * @param leftIconId
	 * @param centerText
	 * @param right1IconId
	 * @param leftListener
	 * @return
	 */
    public TitleBar initMainTitleBar(int leftIconId, OnClickListener leftListener, String centerText,
			int right1IconId, OnClickListener right1Listener) {
		titleView = LayoutInflater.from(activity).inflate(R.layout.view_title_main, null);

		// title_ib_left
		TextView leftButton = (TextView) titleView.findViewById(R.id.title_ib_left);
		if (leftListener == null) {
			leftButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					activity.finish();
				}
			});
		} else {
			leftButton.setOnClickListener(leftListener);
		}

		// title_center_text
		TextView centerTextButton = (TextView) titleView.findViewById(R.id.title_center_text);
		// centerText is set unconditionally here, including null, and the title style is always
		// applied.
		centerTextButton.setText(centerText);
		DensityUtils.applyTitleStyle(centerTextButton);

		// title_ib_right
		ImageButton right1Button = (ImageButton) titleView.findViewById(R.id.title_ib_right);
		// -1 disables the right button and hides it as INVISIBLE, which keeps its space in the
		// layout; otherwise the id becomes its image and a missing listener makes it finish the
		// activity.
		if (right1IconId == -1){
			right1Button.setEnabled(false);
			right1Button.setVisibility(View.INVISIBLE);
		}else{
			right1Button.setImageResource(right1IconId);
			if (right1Listener == null) {
				right1Button.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						activity.finish();
					}
				});
			} else {
				right1Button.setOnClickListener(right1Listener);
			}
		}

		View containerview = activity.findViewById(R.id.title_container);
		if (containerview == null || containerview instanceof ViewGroup == false) {
			throw new RuntimeException("layout must have a ViewGroup View with id title_container");
		}
		ViewGroup containerGroup = (ViewGroup) containerview;
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		containerGroup.addView(titleView, params);
		return this;
	}
	
	public void setCenterText(int stringId){
		setTextById(R.id.title_center_text, stringId);
	}
	
	public void setCenterText(CharSequence s){
		setTextById(R.id.title_center_text,s);
	}
	
	/**
	 * Does nothing when the id is absent from the current bar or is not a TextView; throws
	 * NullPointerException if no bar has been built.
	 */
	public void setTextById(int id,int stringId){
		View v = titleView.findViewById(id);
		if (v != null && v instanceof TextView){
			TextView tv = (TextView) v;
			tv.setText(stringId);
		}
	}
	
	public void setTextById(int id,CharSequence s){
		View v = titleView.findViewById(id);
		if (v != null && v instanceof TextView){
			TextView tv = (TextView) v;
			tv.setText(s);
		}
	}
	
	/**
	 * color is a colour value, not a resource id.
	 */
	public void setTextColorById(int id,int color){
		View v = titleView.findViewById(id);
		if (v != null && v instanceof TextView){
			TextView tv = (TextView) v;
			tv.setTextColor(color);
		}
	}
	
	public void setBackgroundRes(int resId){
		titleView.setBackgroundResource(resId);
	}
	
	/**
	 * Searches only the current bar, not the whole activity; returns null when absent.
	 */
	public View findViewById2(int id){
		return titleView.findViewById(id);
	}

    /**
     * Expects the current bar to contain a title_right1 TextView; a zero icon, null text or null
     * listener leaves that part as it is.
     */
    public void setRight1(int rightIconId, String right1Text, OnClickListener right1Listener) {
        TextView right1Button = (TextView) titleView.findViewById(R.id.title_right1);
        if(rightIconId != 0){
			Drawable btnRight1Drawable = activity.getResources().getDrawable(rightIconId);
			btnRight1Drawable.setBounds(0, 0, btnRight1Drawable.getMinimumWidth(), btnRight1Drawable.getMinimumHeight());
			right1Button.setCompoundDrawables(null, null, btnRight1Drawable, null);
		}
		if(right1Text != null){
			right1Button.setText(right1Text);
		}
        if (right1Listener != null) {
            right1Button.setOnClickListener(right1Listener);
        }
    }

    /**
     * Mirror of setRight1 for title_right2; the right1Text parameter is the text for the second
     * button.
     */
    public void setRight2(int rightIconId, String right1Text, OnClickListener right2Listener) {
        TextView right2Button = (TextView) titleView.findViewById(R.id.title_right2);
        if(rightIconId != 0){
			Drawable btnRight1Drawable = activity.getResources().getDrawable(rightIconId);
			btnRight1Drawable.setBounds(0, 0, btnRight1Drawable.getMinimumWidth(), btnRight1Drawable.getMinimumHeight());
			right2Button.setCompoundDrawables(null, null, btnRight1Drawable, null);
		}
		if(right1Text != null){
			right2Button.setText(right1Text);
		}
        if (right2Listener != null) {
            right2Button.setOnClickListener(right2Listener);
        }
    }

    /**
     * visibility takes View.VISIBLE, INVISIBLE or GONE.
     */
    public void setRight1Visibility(int visibility) {
        TextView right1Button = (TextView) titleView.findViewById(R.id.title_right1);
        right1Button.setVisibility(visibility);
    }

    public void setRight2Visibility(int visibility) {
        TextView right2Button = (TextView) titleView.findViewById(R.id.title_right2);
        right2Button.setVisibility(visibility);
    }
    
    /**
     * Subtitle bar with the bottom line shown.
     */
    public TitleBar addSubtitleTitle(int centerId, String subtitleText, int iconId, OnClickListener clickListener) {
        return initSubtitleBar(centerId, subtitleText, iconId, clickListener, true);
    }

    /**
     * @param centerId     标题ID
     * @param subtitleText 副标题
     * @param iconId       图标ID
     * @param clickListener 点击事件
     * @param underline    是否显示下划线
     * @return titleBar对象
     */
    public TitleBar initSubtitleBar(int centerId, String subtitleText, int iconId, OnClickListener clickListener, boolean underline) {
        // titleView must be assigned before findViewById2 below, which searches it.
        titleView = LayoutInflater.from(activity).inflate(R.layout.view_title_subtitle, null);
		
		View bottomLine = findViewById2(R.id.view_subtitle_bottom_line);
		// The null check tolerates a layout without the bottom line view.
		if(bottomLine != null){
			bottomLine.setVisibility(underline ? View.VISIBLE : View.GONE);
		}

        // ib_back
        titleView.findViewById(R.id.ib_back).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Back always finishes the activity; initSubtitleBar offers no other
                        // handler.
                        activity.finish();
                    }
                });

        // title_center_text
        TextView textView = (TextView) titleView.findViewById(R.id.title_center_text);
        // centerId is a string resource id, not text.
        textView.setText(centerId);
        DensityUtils.applyTitleStyle(textView);

        // subtitle
        TextView subtitleTextView = (TextView) titleView.findViewById(R.id.title_sub_text);
        // A null or empty subtitle leaves the subtitle view in whatever visibility the layout
        // gives it.
        if (!TextUtils.isEmpty(subtitleText)) {
            subtitleTextView.setText(subtitleText);
            subtitleTextView.setVisibility(View.VISIBLE);
        }
        RelativeLayout layout = (RelativeLayout) titleView.findViewById(R.id.title_center_layout);
        // The same clickListener serves the centre area and, when an icon is given, the right
        // button.
        layout.setOnClickListener(clickListener);

        // ib_right
        ImageButton right1Button = (ImageButton) titleView.findViewById(R.id.ib_right);
        // Only positive ids count as icons, so the -1 passed by the three-argument
        // addSubtitleTitle leaves the right button unset.
        if (iconId > 0) {
            right1Button.setImageResource(iconId);
            right1Button.setOnClickListener(clickListener);
        }
        View containerview = activity.findViewById(R.id.title_container);
        if (containerview == null || containerview instanceof ViewGroup == false) {
            throw new RuntimeException("layout must have a ViewGroup View with id title_container");
        }
        ViewGroup containerGroup = (ViewGroup) containerview;
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        containerGroup.addView(titleView, params);
        return this;

    }

    public TitleBar addSubtitleTitle(int id, String subString, OnClickListener clickListener) {
        return addSubtitleTitle(id, subString, -1, clickListener);
    }

    /**
     * Throws IllegalArgumentException when the current bar has no title_sub_text view; otherwise
     * shows it even for empty text.
     */
    public void setSubtitle(CharSequence subtitle) {
        TextView subtitleTextView = (TextView) titleView.findViewById(R.id.title_sub_text);
        if (subtitleTextView == null) {
            throw new IllegalArgumentException("can not find subtext");
        } else {
            subtitleTextView.setVisibility(View.VISIBLE);
            subtitleTextView.setText(subtitle);
        }
    }
    
    /**
     * Null until an add/init method has run.
     */
    public View getView(){
    	return titleView;
    }

	public void hideDivider() {
		// Expects a view_space child in the current bar; otherwise findViewById returns null and
		// setVisibility throws.
		View view = getView().findViewById(R.id.view_space);
		view.setVisibility(View.GONE);
	}
}
