/*
 * Custom view that shows a grid of share targets and, when one is tapped, hands the currently
 * configured title, text, links and image to a ShareDispatcher. The setters only store values,
 * which are read at click time, so they can change any time before the tap. The grid is wired in
 * the constructor only when the logged-in user has an invite code, whose value goes into the
 * default share text. sharedType chooses the payload for each target: caller-supplied content, the
 * invite text with a bitmap, or the invite text with a fixed download link.
 */
package com.elvafen.rh.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvafen.rh.R;
import com.elvafen.rh.ZJHApplication;
import com.elvafen.rh.module.business.share.ShareDispatcher;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.utils.DensityUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ShareView extends TDBaseView {

    private GridViewForScrollView gridView;
    private ShareAdapter adapter;

    private List<ShareItem> shareItems;
    private String shareText;

    /**
     * Read from the view's styled attributes; true inflates item_share rows, false builds plain
     * icon-above-text TextViews in auto-fit 80dp columns.
     */
    private boolean useCustomItemLayout;

    private ShareDispatcher shareHelper;

    private String imageUrl;
    private int sharedType; // 0: title/content/url, 1: text with bitmap, other: invite text with download link
    private String contentUrl;
    private String shareContent;
    private String sharedTitle;
    /**
     * Held weakly, so the bitmap may be collected unless the caller keeps its own reference; get()
     * then returns null at share time.
     */
    private WeakReference<Bitmap> bitmapRef;
    private Context context;

    public void setSharedType(int sharedType) {
        this.sharedType = sharedType;
    }

    public void setSharedTitle(String sharedTitle) {
        this.sharedTitle = sharedTitle;
    }

    public void setContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmapRef = new WeakReference<Bitmap>(bitmap);
    }

    public ShareView(Context context) {
        this(context, null);
    }

    public ShareView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setupGridView(context);
    }

    @Override protected void initAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ShareView);
        if (ta == null) {
            return;
        }
        // Defaults to true when the attribute is absent from the XML.
        useCustomItemLayout = ta.getBoolean(0, true);
    }

    @Override protected void initView() {
        initShareItems();
    }

    @Override protected int getContentResId() {
        return R.layout.view_share;
    }

    /**
     * List order fixes the click positions: entries 0 and 1 here are handled by cases 0 and 1 of
     * the click switch.
     */
    private void initShareItems() {
        shareItems = new ArrayList<>();
        ShareItem wechat = new ShareItem();
        wechat.iconRes = R.drawable.logo_wechat;
        wechat.title = "微信好友";
        shareItems.add(wechat);

        ShareItem friends = new ShareItem();
        friends.iconRes = R.drawable.icon_fri;
        friends.title = "朋友圈";
        shareItems.add(friends);
    }


    private void setupGridView(Context context) {

        String userInviteCode = ZJHApplication.getInstance().getLoginInfo().getUser_invitecode();
        // Without an invite code the method stops before the adapter and click listener are
        // attached, so the grid shows no items and no share can start.
        if (userInviteCode == null) {
            return;
        }

        // The invite code fills the placeholder in the share_content string resource; this text is
        // sent whenever sharedType is not 0.
        this.shareText = String.format(getContext().getString(R.string.share_content), userInviteCode);
        gridView = (GridViewForScrollView) findViewById(R.id.grid_view);
        adapter = new ShareAdapter();
        if (!useCustomItemLayout) {
            gridView.setColumnWidth(DensityUtils.dp2px(context, 80.0F));
            gridView.setNumColumns(GridView.AUTO_FIT);
        }
        gridView.setFocusable(false);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dispatcher is created on the first tap and reused afterwards; the cast
                // requires the view to live inside a BaseActivity, otherwise it throws
                // ClassCastException.
                if (shareHelper == null) {
                    shareHelper = new ShareDispatcher((BaseActivity) getContext());
                }
                // Position selects the target and sharedType the payload; for example position 1
                // with sharedType 1 sends shareText plus the weakly held bitmap, while any
                // sharedType other than 0 or 1 sends shareText with a fixed download link.
                switch (position) {
                    case 0:
                        if (sharedType == 0) {
                            shareHelper.shareWebpageToWechat(sharedTitle, shareContent, contentUrl);
                        } else if (sharedType == 1) {
                            shareHelper.shareImageToWechat(shareText, bitmapRef.get());
                            break;
                        } else {
                            shareHelper.shareWebpageToWechat(sharedTitle, shareText, "https://h5.sharehost.example/share/index/down?wx");
                        }
                        break;
                    case 1:
                        if (sharedType == 0) {
                            shareHelper.shareWebpageToWechatMoments(sharedTitle, shareContent,contentUrl);
                        } else if (sharedType == 1) {
                            shareHelper.shareImageToWechatMoments(shareText, bitmapRef.get());
                        } else {
                            shareHelper.shareWebpageToWechatMoments(sharedTitle, shareText, "https://h5.sharehost.example/share/index/down?wxf");
                        }
                        break;
                    case 2:
                        if (sharedType == 0) {
                            shareHelper.shareToWeiboWithImage(sharedTitle, shareContent, imageUrl, contentUrl);
                        } else if (sharedType == 1) {
                            shareHelper.shareToWeiboWithImage(sharedTitle, shareText, imageUrl,contentUrl);
                        } else {
                            shareHelper.shareToWeibo(sharedTitle, shareText, "https://h5.sharehost.example/share/index/down?wb");
                        }
                        break;
                    case 3:
                        if (sharedType == 0) {
                            shareHelper.shareWebpageToQQ(sharedTitle, shareContent, imageUrl, contentUrl);
                        } else if  (sharedType == 1) {
                            shareHelper.shareWebpageToQQ(sharedTitle, shareText, imageUrl, "https://h5.sharehost.example/share/index/down");
                        } else {
                            shareHelper.shareWebpageToQQ(sharedTitle, shareText,"https://h5.sharehost.example/static/images/logo_andriond.png", "https://h5.sharehost.example/share/index/down");
                        }
                        break;
                    case 4:
                        if (sharedType == 0) {
                            shareHelper.shareWebpageToQzone(sharedTitle, shareContent, imageUrl, contentUrl);
                        } else if (sharedType == 1) {
                            shareHelper.shareWebpageToQzone(sharedTitle, shareText, imageUrl,"https://h5.sharehost.example/share/index/down");
                        } else {
                            shareHelper.shareWebpageToQzone(sharedTitle, shareText, "https://h5.sharehost.example/static/images/logo_andriond.png","https://h5.sharehost.example/share/index/down");
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private class ShareAdapter extends BaseAdapter {

        /**
         * Counts the list built by initShareItems, so that list must exist before the grid first
         * queries the adapter.
         */
        @Override public int getCount() {
            return shareItems.size();
        }

        /**
         * No item objects or ids are exposed; the click handler works from the position alone.
         */
        @Override public Object getItem(int position) {
            return null;
        }

        @Override public long getItemId(int position) {
            return 0;
        }

        @Override public View getView(int position, View convertView, ViewGroup parent) {
            // This branch inflates a new row on every call rather than reusing convertView.
            if (useCustomItemLayout) {
                convertView = View.inflate(context, R.layout.item_share, null);
                ImageView ivShare = (ImageView) convertView.findViewById(R.id.iv_share);
                TextView tvShare = (TextView) convertView.findViewById(R.id.tv_share);
                ShareItem shareItem = shareItems.get(position);
                ivShare.setImageResource(shareItem.iconRes);
                tvShare.setText(shareItem.title);
                return convertView;
            }

            TextView textView;
            // A recycled view is cast straight to TextView, which holds as long as
            // useCustomItemLayout stays false for the adapter's lifetime.
            if (convertView == null) {
                textView = new TextView(getContext());
                textView.setCompoundDrawablePadding(10);
                textView.setGravity(Gravity.CENTER);
            } else {
                textView = (TextView) convertView;
            }
            ShareItem shareItem = shareItems.get(position);
            textView.setCompoundDrawablesWithIntrinsicBounds(0, shareItem.iconRes, 0, 0);
            textView.setText(shareItem.title);
            textView.setTextColor(ContextCompat.getColor(getContext(), R.color.text_color3));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            // This padding and the compound drawable padding are raw pixels, not dp, while the
            // text size is 16dp.
            int p = 6;
            textView.setPadding(p, p, p, p);
            return textView;
        }
    }

    /**
     * Holder for one grid cell: a drawable resource id shown above the title.
     */
    public static class ShareItem {
        public int iconRes;
        public String title;
    }
}
