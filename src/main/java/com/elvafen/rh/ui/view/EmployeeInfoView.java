/*
 * A compound card that inflates its own layout and holds references to its child views.
 * setBusinessCardBean copies one BusinessCardBean into the photo, name, role, rating and score
 * views and keeps the bean. The call button's click handler reads that kept bean, so it dials
 * whichever card was set last.
 */
package com.elvafen.rh.ui.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.elvafen.rh.R;
import com.elvafen.rh.bridge.BusinessCardBean;
import com.elvafen.rh.utils.ImageLoaderUtils;

import java.util.Locale;

/**
 * A staff member's card: photo, name, post, star rating with its score, and a button that opens
 * the dialer on the staff member's number.
 */
public class EmployeeInfoView extends LinearLayout {

    private final ImageView headImage;
    private final TextView nameView;
    private final TextView roleView;
    private final RatingBar starBar;
    private final TextView scoreView;
    private final View callView;
    /**
     * Null until setBusinessCardBean is called; until then a tap on the call button does nothing.
     */
    private BusinessCardBean card;

    public EmployeeInfoView(Context context) {
        this(context, null);
    }

    public EmployeeInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_employee_info, this, true);
        headImage = (ImageView) findViewById(R.id.iv_employee_info_head);
        nameView = (TextView) findViewById(R.id.tv_employee_info_name);
        roleView = (TextView) findViewById(R.id.tv_employee_info_role);
        starBar = (RatingBar) findViewById(R.id.rb_employee_info_star);
        scoreView = (TextView) findViewById(R.id.tv_employee_info_score);
        callView = findViewById(R.id.iv_employee_info_call);
        callView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked again at tap time because the button's visibility depends on the bean
                // that was set, and it does nothing if that bean is missing.
                if (card != null && !TextUtils.isEmpty(card.getUserMobile())) {
                    // ACTION_DIAL opens the dialer with the number filled in; the user still has
                    // to place the call.
                    Intent dial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + card.getUserMobile()));
                    getContext().startActivity(dial);
                }
            }
        });
    }

    public void setBusinessCardBean(BusinessCardBean card) {
        this.card = card;
        // card must not be null; every line below reads from it.
        ImageLoaderUtils.displayImageWithDefault(card.getIDPhoto(), headImage);
        nameView.setText(card.getTruename());
        roleView.setText(card.getRolename());
        // A missing star level counts as 0, so the bar is empty and the score reads "0.0".
        float star = card.getStarlevel() == null ? 0f : card.getStarlevel();
        starBar.setRating(star);
        // One decimal place, for example 4 becomes "4.0". Locale.US keeps a dot as the decimal
        // point whatever the device language.
        scoreView.setText(String.format(Locale.US, "%.1f", star));
        // The call button is hidden when there is no number, matching the check in the click
        // handler.
        callView.setVisibility(TextUtils.isEmpty(card.getUserMobile()) ? GONE : VISIBLE);
    }
}
