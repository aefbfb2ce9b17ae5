/*
 * EditText that shows a clear icon at its right edge while it has focus and holds text, and
 * empties itself when a tap is released over that icon; it can also build a horizontal shake
 * animation. Setup runs from the constructors: the icon is loaded and sized, and the view
 * registers itself as its own focus listener and text watcher. Focus changes and text changes both
 * go through setClearIconVisible. The focused flag, written by the focus callback, decides whether
 * text changes may show the icon. The touch handler treats the icon as present only while a right
 * drawable is actually set.
 */
package com.elvafen.rh.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

import com.elvafen.rh.R;
import com.elvafen.rh.utils.DensityUtils;

public class ClearEditText extends EditText implements View.OnFocusChangeListener, TextWatcher {

    /**
     * 删除按钮的引用
     */
    private Drawable clearIcon;
    /**
     * 控件是否有焦点
     */
    public boolean focused;
    /**
     * 摇晃的动画
     */
    public Animation shakeAnimation;
    /**
     * 是否正在摇晃
     */
    private boolean shaking;

    public ClearEditText(Context context) {
        this(context, null);
        initClearIcon();
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
        initClearIcon();
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initClearIcon();
    }

    /**
     * 初始化删除按钮对象并设置删除按钮显示
     */
    private void initClearIcon() {
        // Index 2 of getCompoundDrawables is the right-hand drawable, so a right drawable given in
        // layout XML is kept as the clear icon and the selector resource is only the fallback.
        clearIcon = getCompoundDrawables()[2];
        if (clearIcon == null) {
            clearIcon = getResources().getDrawable(R.drawable.edit_delete_selector);
        }
        // Bounds must be set here because setCompoundDrawables draws with the drawable's existing
        // bounds; left at their zero default, the icon would take no space.
        if (clearIcon != null)
            clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        // 默认设置清除图标为隐藏
        setCompoundDrawablePadding(DensityUtils.dp2px(getContext(), 16));
        setClearIconVisible(false);
        // The view is its own focus listener, so a later outside call to setOnFocusChangeListener
        // replaces it and focus changes would no longer update the icon.
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    /**
     * 因为我们不能直接给EditText设置点击事件，所以我们用记住我们按下的位置来模拟它
     * 当我们按下的位置，在EditText的宽度 - 图标到控件右边的间距 - 图标的宽度 和
     * EditText的宽度 - 图标到控件右边的间距之间我们就算点击了图标，竖直方向就没有考虑
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_UP) {
            // A null right drawable means the icon is currently hidden, so a tap in that area must
            // not clear the text.
            if (getCompoundDrawables()[2] != null) {
                // Example: width 300, paddingRight 10, icon 24 px and drawable padding 48 px give
                // a totalPaddingRight of 82, so only releases with x between 218 and 290 clear the
                // text.
                boolean touchable = event.getX() > (getWidth() - getTotalPaddingRight()) && (event.getX() < ((getWidth() - getPaddingRight())));
                if (touchable) {
                    this.setText("");
                }
            }
        }
        // The event still goes to EditText so normal cursor and focus handling keeps working; the
        // setText("") above fires onTextChanged, which hides the icon while focused.
        return super.onTouchEvent(event);
    }

    /**
     * 当ClearEditText焦点发生变化的时候，判断里面字符串长度设置相应的图标
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Stored for onTextChanged, which must know the focus state without querying the view.
        this.focused = hasFocus;
        if (hasFocus) {
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }

    /**
     * 设置清除图标的显示与隐藏，调用setCompoundDrawables为EditText绘制上去
     */
    public void setClearIconVisible(boolean visible) {
        Drawable right = visible ? clearIcon : null;
        // Only the right slot changes; the left, top and bottom drawables are passed back
        // unchanged.
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }

    /**
     * 当输入内容变化时判断是否显示清除图标
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Text set while unfocused, for example from code, never shows the icon; it appears only
        // once focus arrives and the focus callback checks the length.
        if (focused) {
            setClearIconVisible(s.length() > 0);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * Attaches a shake of five cycles through setAnimation rather than starting it directly.
     */
    public void setShakeAnimation() {
        this.setAnimation(this.createShakeAnimation(5));
    }

    /**
     * 晃动动画
     *
     * @param counts 晃动次数
     */
    public Animation createShakeAnimation(int counts) {
        shakeAnimation = new TranslateAnimation(-5f, 5f, 0, 0);
        // CycleInterpolator follows sin(2π·counts·t), so with counts 5 and 800 ms each full
        // back-and-forth takes 160 ms.
        shakeAnimation.setInterpolator(new CycleInterpolator(counts));
        shakeAnimation.setDuration(800);
        shakeAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                // The shaking flag set by these callbacks is what isShaking reports, which lets
                // callers avoid stacking shakes.
                shaking = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                shaking = false;
            }
        });
        return shakeAnimation;
    }

    @Override
    public void clearAnimation() {
        // 清除动画的同时一同清除shaking的状态
        super.clearAnimation();
        shaking = false;
    }

    public boolean isShaking() {
        return shaking;
    }
}
