/*
 * Custom frame layout that pairs a star rating bar and its text label with a round icon and a
 * flower counter. The counter can be changed with add and minus buttons or by typing. The values
 * ratingStar and flowerNumber are what callers read through the getters. Three listeners keep them
 * in step with the widgets. A TextWatcher parses typed text, a click listener steps the count by
 * one, and a rating listener floors the stars and clamps them to at least one.
 */
package com.elvafen.rh.ui.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.elvafen.rh.R;
import com.elvafen.rh.utils.ImageLoaderUtils;

/**
 * 评价星级与送花数量的控件
 */
public class ActivityRatingWorkView extends FrameLayout {

    private RatingBar ratingBar;
    private TextView ratingText;
    private RoundImageView roundIcon;
    private ImageView flowerIcon;
    private ImageView minusFlowerIcon;
    private EditText flowerNumberEdit;


    /**
     * Mirrors the number in the edit text; the minus button never takes it below 0.
     */
    private int flowerNumber;

    /**
     * One label per star, read at index star minus one, so a star value must lie between 1 and 5
     * to pick a label.
     */
    private String[] ratingLabels = {"非常不满意", "不满意", "一般", "满意", "非常满意"};
    /**
     * Starts at 3; the label text for this default is not written until the user rates or
     * setRatingStar runs.
     */
    private int ratingStar = 3;

    /**
     * Delegates through the three-argument constructor, which ignores its int and calls the
     * two-argument one, where all setup happens.
     */
    public ActivityRatingWorkView(@NonNull Context context) {
        this(context,null,0);
    }

    public ActivityRatingWorkView( Context context, @Nullable AttributeSet attrs,int id) {
        this(context, attrs);
    }

    public ActivityRatingWorkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();

        // Attached after initViews, because flowerNumberEdit is found there.
        flowerNumberEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String numStr = s.toString().trim();
                // Empty text becomes 0 and "0" is written back; that setText re-enters the
                // watcher, which parses "0" and makes no further change.
                if (TextUtils.isEmpty(numStr)) {
                    flowerNumber = 0;
                    flowerNumberEdit.setText(String.valueOf(flowerNumber));
                } else {
                    // 起始字符不允许为0
                    if (numStr.length() > 1 && numStr.startsWith("0")) {
                        // Only one leading zero is removed per pass, but setText re-enters the
                        // watcher, so "007" becomes "07" and then "7".
                        numStr = numStr.substring(1, numStr.length());
                        flowerNumber = Integer.valueOf(numStr);
                        flowerNumberEdit.setText(String.valueOf(flowerNumber));
                    } else {
                        // A single character, or text without a leading zero, is taken as is.
                        flowerNumber = Integer.valueOf(numStr);
                    }
                }
            }
        });
    }

    private void initViews() {
        // Inflating with this as the parent attaches the layout directly into the frame.
        View rootView = View.inflate(getContext(), R.layout.use_activity_rating_bar, this);
        ratingText = (TextView) rootView.findViewById(R.id.tv_activity_use_rating_content);
        ratingBar = (RatingBar) rootView.findViewById(R.id.rb__activity_use_rating_bar);
        roundIcon = (RoundImageView) rootView.findViewById(R.id.tv_activity_use_rating_icon);
        flowerIcon = (ImageView) rootView.findViewById(R.id.iv_activity_use_flower_up_icon);
        ImageView addFlower = (ImageView) rootView.findViewById(R.id.iv_activity_use_flower_up_add_flower);
        minusFlowerIcon = (ImageView) rootView.findViewById(R.id.iv_activity_use_flower_up_minus_flower);
        flowerNumberEdit = (EditText) rootView.findViewById(R.id.et_activity_use_flower_up_number);
        FlowerClickListener flowerClickListener = new FlowerClickListener();
        addFlower.setOnClickListener(flowerClickListener);
        minusFlowerIcon.setOnClickListener(flowerClickListener);

        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                if (fromUser) {
                    // Flooring drops half stars, so 3.5 becomes 3. A result of 0 is raised to 1
                    // and the bar is reset; that reset reports fromUser false, so the listener
                    // does not run its body again.
                    ratingStar = (int) Math.floor(rating);
                    if (ratingStar < 1) {
                        ratingStar = 1;
                        ratingBar.setRating(1);
                    }
                    ratingText.setText(ratingLabels[ratingStar - 1]);
                }
            }
        });

    }

    /**
     * Only positive counts are accepted; 0 or a negative value leaves the current count and text
     * unchanged.
     */
    public void setFlowerNumber(int flowerNumber) {
        if (flowerNumber > 0) {
            this.flowerNumber = flowerNumber;
            flowerNumberEdit.setText(String.valueOf(this.flowerNumber));
        }
    }

    /**
     * A positive star sets the field, the bar and the label together. A non-positive value only
     * shows the first label and leaves ratingStar and the bar unchanged.
     */
    public void setRatingStar(int ratingStar) {
        if (ratingStar > 0) {
            this.ratingStar = ratingStar;
            ratingBar.setRating(ratingStar);
            ratingText.setText(ratingLabels[ratingStar-1]);
        } else {
            ratingText.setText(ratingLabels[0]);
        }
    }


    /**
     * A null or empty path skips the image loader and sets the placeholder drawable directly.
     */
    public void setRoundIcon(String imagePath) {
        if (!TextUtils.isEmpty(imagePath)) {
            ImageLoaderUtils.displayImageWithPlaceholder(imagePath, roundIcon, R.drawable.img_shangfaling_moren_nor);
        } else {
            roundIcon.setImageResource(R.drawable.img_shangfaling_moren_nor);
        }
    }

    /**
     * Routes by view id. Add has no upper bound and minus stops at 0. Each setText passes through
     * the TextWatcher, which parses back the same value.
     */
    private class FlowerClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_activity_use_flower_up_add_flower: {
                    flowerNumber += 1;
                    flowerNumberEdit.setText(String.valueOf(flowerNumber));
                }
                break;
                case R.id.iv_activity_use_flower_up_minus_flower: {
                    if (flowerNumber > 0) {
                        flowerNumber -= 1;
                        flowerNumberEdit.setText(String.valueOf(flowerNumber));
                    }
                }
            }
        }
    }

    public int getFlowerNumber() {
        return flowerNumber;
    }

    public int getRatingStar() {
        return ratingStar;
    }

    public ImageView getFlowerIcon() {
        return flowerIcon;
    }

    public ImageView getMinusFlower() {
        return minusFlowerIcon;
    }

    public RoundImageView getImageView() {
        return roundIcon;
    }
}
