/*
 * Shows the user's past feedback entries, each with up to three photo thumbnails and its replies.
 * Data comes from getSuggestReplies in pages of 10: a pull-down reloads from offset 0 and replaces
 * the list, while a pull-up asks from the current list size and appends. The refreshing flag, set
 * by the refresh listener before each request, tells the shared callback which of the two to do.
 * The adapter holds a reference to the activity's list and fills each row by rebuilding its image
 * and reply containers.
 */
package com.elvafen.rh.ui.activity.report;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elvafen.rh.R;
import com.elvafen.rh.bridge.SuggestBean;
import com.elvafen.rh.http.portBusiness.BusinessCallback;
import com.elvafen.rh.http.portBusiness.PortBusinessApi;
import com.elvafen.rh.http.portBusiness.ResponseException;
import com.elvafen.rh.ui.activity.BaseActivity;
import com.elvafen.rh.ui.activity.rewardpunish.ImagePagerActivity;
import com.elvafen.rh.utils.DensityUtils;
import com.elvafen.rh.utils.ImageLoaderUtils;
import com.elvafen.rh.utils.NetworkUtils;
import com.elvafen.rh.utils.ToastUtils;

import java.util.List;

import okhttp3.Request;

/**
 * @classDescription: 意见反馈列表
 */

public class SuggestionListsActivity extends BaseActivity {


    private PullToRefreshListView listView;
    private SuggestionAdapter adapter;
    /**
     * Rows gathered across pages; after a load from offset 0 it is the list returned by the
     * server, and later pages are appended into that same list.
     */
    private List<SuggestBean> suggestions;
    private TextView emptyText;

    /**
     * True for a reload from the start and false for loading the next page; the first load relies
     * on its starting value of true.
     */
    private Boolean refreshing = true;

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.addTitleRes(R.string.feedback_lists);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        // The first page loads before the refresh listener is attached, and the flag already holds
        // true, so that result replaces the list.
        loadSuggestions(0);
        setRefreshListener();
    }

    private void initViews() {
        listView = (PullToRefreshListView) findViewById(R.id.suggestion_list);
        emptyText = (TextView) findViewById(R.id.lists_isEmpty);
        listView.getRefreshableView().setDividerHeight(DensityUtils.dip2px(this, 12));
        // BOTH enables pull-down and pull-up; the load callback narrows this once a short page
        // shows there is nothing more to fetch.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        adapter  = new SuggestionAdapter();
        listView.setAdapter(adapter);
    }

    private void loadSuggestions(int startPos) {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.show(this, R.string.network_unavailable);
            // Ends the pull gesture's refreshing state even though no request is sent.
            listView.onRefreshComplete();
            return;
        }
        showLoadingDialog();
        PortBusinessApi.getInstance().getSuggestReplies(startPos, 10, new BusinessCallback<List<SuggestBean>>() {
            @Override
            public void onSuccess(List<SuggestBean> suggestBeen) {
                handleResult(suggestBeen);
            }

            public void handleResult(List<SuggestBean> result) {
                // The refresh indicator is ended before the isFinishing check, so it stops even
                // when the rest of the callback is skipped.
                listView.onRefreshComplete();
                if (isFinishing()) {
                    return;
                }
                dismissLoadingDialog();
                if (result == null) {
                    return;
                }
                // Example: the first page returns 10 rows, so suggestions holds 10; a pull-up then
                // requests from offset 10, gets 4 rows, and suggestions grows to 14.
                if (refreshing) { // 下拉刷新
                    suggestions = result;
                } else {          // 上拉加载
                    suggestions.addAll(result);
                }
                // A page smaller than 10 is taken as the last one, so pull-up is turned off. A
                // last page of exactly 10 keeps pull-up on, and the next pull returns an empty
                // page that turns it off.
                if (result.size() < 10) {
                    listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    listView.setMode(PullToRefreshBase.Mode.BOTH);
                }

                // Checks the gathered list rather than only this page, and swaps the ListView for
                // emptyText when it is empty.
                if (suggestions == null || suggestions.size() == 0) {
                    listView.setVisibility(View.GONE);
                    emptyText.setVisibility(View.VISIBLE);
                } else {
                    emptyText.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                }
                // Passes the same list reference, so the adapter and this activity share one list.
                adapter.setData(suggestions);
            }

            @Override
            public void onError(Request response, ResponseException exception) {
                // On error the rows already shown stay as they are.
                dismissLoadingDialog();
                listView.onRefreshComplete();
            }
        });
    }

    private void setRefreshListener() {
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                refreshing = true;
                loadSuggestions(0);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                refreshing = false;
                // A pull-up before any successful load sends no request, because there is no
                // offset to continue from.
                if (suggestions != null) {
                    loadSuggestions(suggestions.size());
                }
            }
        });
    }


    /**
     * Clears the container first because rows are recycled and would otherwise keep the previous
     * entry's images. It shows at most three thumbnails, each 55dp wide and filling the container
     * height; a null or empty list hides the container. Tapping a thumbnail opens the pager at
     * that thumbnail's index.
     */
    private void showPictures(LinearLayout parent, final List<SuggestBean.PicturesBean> pics) {
        parent.removeAllViews();
        if (null == pics || pics.size() == 0) {
            parent.setVisibility(View.GONE);
        } else {
            parent.setVisibility(View.VISIBLE);
            ImageView iv = null;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtils.dip2px(this, 55), LinearLayout.LayoutParams.MATCH_PARENT);//宽55dp，高充满父布局
            // Caps the count at three: for example, 5 pictures give 3 thumbnails and 2 pictures
            // give 2.
            int a = pics.size() > 3 ? 3 : pics.size();
            for (int i = 0; i < a; i++) {
                iv = new ImageView(this);
                if (i == 0) {
                    params.setMargins(0, 0, 12, 0);
                } else {
                    params.setMargins(12, 0, 12, 0);
                }
                iv.setLayoutParams(params);
                iv.setScaleType(ImageView.ScaleType.FIT_XY);
                ImageLoaderUtils.displayImageWithPlaceholder(pics.get(i).getUrl(), iv, R.drawable.fail_img_add);
                //图片添加至容器中
                parent.addView(iv);
                iv.setClickable(true);
                // Copy of the loop index for the click listener, since the anonymous class needs
                // an effectively final value.
                final int finalI = i;
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openImagePager(pics, finalI);
                    }
                });
            }
        }
    }

    /**
     * Clears the reply container and refills it with one inflated row per non-null reply, showing
     * the reply's content and creation time, or empty text where a field is null.
     */
    private void showReplies(LinearLayout parent, List<SuggestBean.ReplyBean> replies) {
        parent.removeAllViews();
        for (SuggestBean.ReplyBean reply : replies) {
            if (reply == null) {
                continue;
            }
            View v = LayoutInflater.from(this).inflate(R.layout.suggestion_lists_repaired_item, parent, false);
            TextView tv = (TextView) v.findViewById(R.id.lists_item_content_tv);
            TextView time = (TextView) v.findViewById(R.id.lists_item_time);
            tv.setText(reply.getContent() == null ? "" : reply.getContent());
            time.setText(reply.getCreate_time() == null ? "" : reply.getCreate_time());
            parent.addView(v);
        }
    }

    /**
     * Passes only the first three URLs, matching the thumbnails shown, so a selectIndex from 0 to
     * 2 always falls inside the array.
     */
    private void openImagePager(List<SuggestBean.PicturesBean> urls, int selectIndex) {
        int a = urls.size() > 3 ? 3 : urls.size();
        String[] strings = new String[a];
        for (int i = 0; i < a; i++) {
            strings[i] = urls.get(i).getUrl();
        }

        Intent intent = new Intent(this, ImagePagerActivity.class);
        intent.putExtra("image_urls", strings);
        intent.putExtra("image_index", selectIndex);
        startActivity(intent);
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_suggestion_lists;
    }

    private class SuggestionAdapter extends BaseAdapter {

        /**
         * The same list instance the activity passes to setData; the count and item lookups read
         * it directly.
         */
        private List<SuggestBean> suggestions;

        public void setData(List<SuggestBean> suggestions) {
            this.suggestions = suggestions;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return suggestions == null ? 0 : suggestions.size();
        }

        @Override
        public Object getItem(int position) {
            return suggestions == null ? null : suggestions.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // For a null bean, convertView is returned as given, without binding any data.
            final SuggestBean suggestBean = suggestions.get(position);
            if (suggestBean == null) {
                return convertView;
            }
            SuggestionViewHolder holder;
            // View holder pattern: the child views are looked up once per inflated row and kept in
            // the tag, then reused when the ListView recycles the row.
            if (convertView == null) {
                convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.suggest_item, parent, false);
                holder = new SuggestionViewHolder();
                holder.parentLayout = (LinearLayout) convertView.findViewById(R.id.parent_layout);
                holder.imageLayout = (LinearLayout) convertView.findViewById(R.id.suggest_list_imageParent);
                holder.contentText = (TextView) convertView.findViewById(R.id.lists_item_content_tv);
                holder.commentLayout = (LinearLayout) convertView.findViewById(R.id.comment_repair_item);
                holder.timeText = (TextView) convertView.findViewById(R.id.lists_item_time);
                convertView.setTag(holder);
            } else {
                holder = (SuggestionViewHolder) convertView.getTag();
            }

            // Every field is rebound on each call, including the image and reply containers, so a
            // recycled row shows only the current entry.
            holder.timeText.setText(suggestBean.getCreate_time() == null ? "" : suggestBean.getCreate_time());
            holder.contentText.setText(suggestBean.getContent() == null ? "" : suggestBean.getContent());
            showPictures(holder.imageLayout, suggestBean.getPictures());
            showReplies(holder.commentLayout, suggestBean.getReply());

            return convertView;
        }
    }

    public static class SuggestionViewHolder {
        LinearLayout parentLayout;
        LinearLayout imageLayout;
        TextView contentText;
        LinearLayout commentLayout;
        TextView timeText;
    }
}
