/*
 * Shows a grid of five fixed share targets, each drawn as an icon above a label. init() fills
 * shareItems in a set order, and the inner adapter draws one cell per item. A listener set through
 * setOnItemClickListener() learns only the tapped position, so callers map positions to targets by
 * that order.
 */
package com.elvafen.rh.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.elvafen.rh.R;

import java.util.ArrayList;
import java.util.List;

public class ShareDialog extends Dialog {

    public static class ShareItem {
        public int iconRes;
        public String label;
    }

    /**
     * Add order decides positions: the first item added is position 0 and the fifth is 4.
     */
    private List<ShareItem> shareItems = new ArrayList<>();

    private ShareAdapter adapter = new ShareAdapter();
    private GridView gridView;

    public ShareDialog(Context context) {
        super(context, R.style.share_dialog);
        init();
    }

    private void init() {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.view_dialog_share, null);
        setContentView(contentView);

        gridView = (GridView) contentView.findViewById(R.id.grid_view);

        ShareItem wx1 = new ShareItem();
        wx1.iconRes = R.drawable.logo_sinaweibo;
        wx1.label = "微博";
        shareItems.add(wx1);

        ShareItem wx2 = new ShareItem();
        wx2.iconRes = R.drawable.logo_wechat;
        wx2.label = "微信朋友";
        shareItems.add(wx2);

        ShareItem wx3 = new ShareItem();
        wx3.iconRes = R.drawable.icon_fri;
        wx3.label = "朋友圈";
        shareItems.add(wx3);

        ShareItem qq1 = new ShareItem();
        qq1.iconRes = R.drawable.logo_qq;
        qq1.label = "QQ";
        shareItems.add(qq1);

        ShareItem qq2 = new ShareItem();
        qq2.iconRes = R.drawable.logo_qq_zone;
        qq2.label = "QQ空间";
        shareItems.add(qq2);

        gridView.setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        gridView.setOnItemClickListener(listener);
    }

    private class ShareAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return shareItems.size();
        }

        @Override
        public Object getItem(int position) {
            // getItem gives null and every id is 0, so click handlers must go by position.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView textView;

            // Only new cells get the icon padding and centered gravity; reused cells already have
            // them.
            if (convertView == null) {
                textView = new TextView(getContext());
                textView.setCompoundDrawablePadding(10);
                textView.setGravity(Gravity.CENTER);
            } else {
                textView = ((TextView) convertView);
            }

            // Icon, label, color, size and padding are applied on every call, because a reused
            // cell still shows the previous item.
            ShareItem item = shareItems.get(position);
            textView.setCompoundDrawablesWithIntrinsicBounds(0, item.iconRes, 0, 0);
            textView.setText(item.label);
            textView.setTextColor(getContext().getResources().getColor(R.color.text_color3));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            // Padding is in raw pixels, while text size is in dp.
            textView.setPadding(6, 6, 6, 6);
            return textView;
        }
    }
}
