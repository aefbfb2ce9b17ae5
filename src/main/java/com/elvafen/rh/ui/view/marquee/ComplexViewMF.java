/*
 * Builds one marquee row per service card by inflating marquee_view and filling it from the card.
 * MarqueeFactory calls createView once for each item when items are set.
 */
package com.elvafen.rh.ui.view.marquee;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvafen.rh.R;
import com.elvafen.rh.db.bean.MainServiceCardBean;

public class ComplexViewMF extends MarqueeFactory<LinearLayout, MainServiceCardBean> {
    private LayoutInflater mInflate;

    public ComplexViewMF(Context mContext) {
        super(mContext);
        mInflate = LayoutInflater.from(mContext);
    }

    /**
     * 生成Marquee的MarqueeFactory，这个示例作用就是把MainServiceCardBean类映射成为marquee_view.xml的View。
     */
    @Override
    public LinearLayout createView(MainServiceCardBean o) {

        // Inflated with a null parent, so the row keeps default layout params until the marquee
        // adds it.
        LinearLayout ll = (LinearLayout) mInflate.inflate(R.layout.marquee_view, null);

        // tv_des shows only for template number 2. A null card or template hides it, and a
        // non-numeric template throws NumberFormatException.
        if (o != null && o.getTemplate_no() != null && Integer.valueOf(o.getTemplate_no()) == 2) {
            ll.findViewById(R.id.tv_des).setVisibility(View.VISIBLE);
        } else {
            ll.findViewById(R.id.tv_des).setVisibility(View.GONE);
        }
        if (o!=null&&o.getNotice_title() != null) {
            ((TextView) ll.findViewById(R.id.tv_msg_content)).setText(o.getNotice_title());
        }
        return ll;
    }
}
