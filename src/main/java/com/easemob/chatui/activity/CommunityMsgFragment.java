/*
 * Shows community messages in a two-page ViewPager with a tab for each page: messages whose
 * message_type is 1 go to the first page, and every other type goes to the second. msgConvert
 * splits a message list into the two shared lists and counts the entries whose isOutModed flag is
 * not 1; setTableTitle appends those counts to the tab titles. newInstance runs msgConvert before
 * any view exists, so the lists and counts are ready when initView builds the pager, tabs and DAO
 * observer. Each page is a PagerViewHolder that stacks an empty-state view over a RecyclerView.
 * Row clicks open a detail screen and persist flag 1 through CommunityMessage2Dao.
 */
package com.easemob.chatui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.elvafen.rh.R;
import com.elvafen.rh.StatTracker;
import com.elvafen.rh.db.bean.CommunityMessageBean2;
import com.elvafen.rh.db.dao.CommunityMessage2Dao;
import com.elvafen.rh.db.dao.DataObserver;
import com.elvafen.rh.ui.activity.LazyLoadFragment;
import com.elvafen.rh.ui.activity.community.CommentDetailsActivity;
import com.elvafen.rh.ui.activity.community.TopicDetailsActivity;
import com.elvafen.rh.ui.activity.webview.CommunityDetailWebviewActivity;
import com.elvafen.rh.ui.view.RoundImageView;
import com.elvafen.rh.utils.ImageLoaderUtils;
import com.elvafen.rh.utils.DateUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * All setup happens in initView; lazyLoadData and initData are empty, so no data is fetched here
 * beyond what newInstance and the observer supply.
 */
public class CommunityMsgFragment extends LazyLoadFragment {
    /**
     * Kept in a field so onDestroy can unregister the same instance it registered.
     */
    private DataObserver mDataObserver;
    /**
     * Number of comment-page messages whose isOutModed is not 1; msgConvert recomputes it, and
     * setTableTitle shows it.
     */
    private int mNewCommentMsgNum;
    private int mNewEndorseMsgNum;
    private PagerAdapter mPagerAdapter;
    @BindView(R.id.table)
    TabLayout mTable;
    @BindView(R.id.viewpager)
    ViewPager mViewpager;
    /**
     * Tab titles read from a string array; its length sets the page count, and indices 0 and 1 are
     * read directly, so it needs at least two entries.
     */
    private String[] msgVarietys;
    Unbinder unbinder;
    /**
     * These list objects are never replaced: msgConvert clears and refills them in place, so
     * holders that keep a reference see the new contents.
     */
    private List<CommunityMessageBean2> mCommentDatas = new ArrayList();
    private List<CommunityMessageBean2> mEndorseDatas = new ArrayList();
    /**
     * Holders are appended in instantiation order; the observer assumes index 0 is the comment
     * page.
     */
    private List<PagerViewHolder> mHolders = new ArrayList();

    /**
     * The activity argument is not used; both overloads behave the same.
     */
    public static CommunityMsgFragment newInstance(List<CommunityMessageBean2> list, MsgActivity msgActivity) {
        CommunityMsgFragment communityMsgFragment = new CommunityMsgFragment();
        communityMsgFragment.setArguments(new Bundle());
        communityMsgFragment.msgConvert(list);
        return communityMsgFragment;
    }

    public static CommunityMsgFragment newInstance(List<CommunityMessageBean2> msgBeans) {
        CommunityMsgFragment communityMsgFragment = new CommunityMsgFragment();
        communityMsgFragment.setArguments(new Bundle());
        communityMsgFragment.msgConvert(msgBeans);
        return communityMsgFragment;
    }

    @Override
    protected void initView(View rootView) {
        this.unbinder = ButterKnife.bind(this, rootView);
        this.msgVarietys = getResources().getStringArray(R.array.community_msg_variety);
        // Pages come from PagerViewHolder, with position 0 showing the comment list and any other
        // position showing the endorse list.
        this.mPagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return CommunityMsgFragment.this.msgVarietys.length;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                PagerViewHolder holder = new PagerViewHolder(position);
                CommunityMsgFragment.this.mHolders.add(holder);
                holder.setData(position == 0 ? CommunityMsgFragment.this.mCommentDatas : CommunityMsgFragment.this.mEndorseDatas);
                FrameLayout rootView2 = holder.getRootView();
                // The FrameLayout is returned as the page key, which isViewFromObject compares by
                // identity and destroyItem removes.
                container.addView(rootView2);
                return rootView2;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return CommunityMsgFragment.this.msgVarietys[position];
            }
        };
        this.mViewpager.setAdapter(this.mPagerAdapter);
        // A limit of 2 keeps the neighbouring pages attached, so with two pages both stay
        // instantiated.
        this.mViewpager.setOffscreenPageLimit(2);
        this.mTable.addTab(this.mTable.newTab().setText(this.msgVarietys[0]));
        this.mTable.addTab(this.mTable.newTab().setText(this.msgVarietys[1]));
        // setupWithViewPager rebuilds the tabs from the adapter's page titles, replacing the two
        // tabs added just above, so the counts must be applied after this call.
        this.mTable.setupWithViewPager(this.mViewpager);
        setTableTitle();
        // The observer is registered only after the holders' pager exists, because its callback
        // pushes data into them.
        initDataObserver();
        initListnener();
    }

    @Override
    protected void lazyLoadData() {
    }

    @Override
    protected void initData() {
    }

    @Override
    protected int getContentResource() {
        return R.layout.fragment_community_msg;
    }

    private void initListnener() {
        this.mViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // marks the messages of the other page as read
                List<CommunityMessageBean2> data;
                // Position 0 flags the endorse list and position 1 flags the comment list; the
                // tracking event is also chosen by position.
                if (position == 0) {
                    data = CommunityMsgFragment.this.mEndorseDatas;
                } else {
                    data = CommunityMsgFragment.this.mCommentDatas;
                }
                CommunityMsgFragment.this.setMsgOutModed(data);
                if (position == 0) {
                    StatTracker.trackEvent(CommunityMsgFragment.this.getActivity(), "home_tiandingnews_onenews_reply", null);
                } else {
                    StatTracker.trackEvent(CommunityMsgFragment.this.getActivity(), "home_tiandingnews_onenews_praise", null);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Only entries whose flag is not 1 are changed, re-converted and saved, so already flagged
     * messages cause no writes. The tab counts are not recalculated here; only msgConvert updates
     * them.
     */
    private void setMsgOutModed(List<CommunityMessageBean2> list) {
        for (int i = 0; i < list.size(); i++) {
            CommunityMessageBean2 communityMessageBean2 = list.get(i);
            CommunityMessageBean2.MessageBodyBean msgBody = communityMessageBean2.getMessage_body();
            if (msgBody.getIsOutModed() != 1) {
                msgBody.setIsOutModed(1);
                communityMessageBean2.setMessage_body(msgBody);
                communityMessageBean2.convert();
                CommunityMessage2Dao.getInstance().save(communityMessageBean2);
            }
        }
    }

    /**
     * Lets callers outside the pager flag every message in the comment list.
     */
    public void setCommentMsgOutModed() {
        setMsgOutModed(this.mCommentDatas);
    }

    private void setTableTitle() {
        TabLayout tabLayout = this.mTable;
        // mTable is null when msgConvert runs from newInstance before binding, and again after
        // onDestroyView unbinds, so titles are skipped then.
        if (tabLayout == null) {
            return;
        }
        StringBuilder commentTitle = new StringBuilder();
        commentTitle.append(this.msgVarietys[0]);
        // With a title "T" and 3 new messages the tab reads "T(3)"; with 0 it reads just "T".
        commentTitle.append(this.mNewCommentMsgNum > 0 ? "(" + this.mNewCommentMsgNum + ")" : "");
        tabLayout.getTabAt(0).setText(commentTitle.toString());
        StringBuilder endorseTitle = new StringBuilder();
        endorseTitle.append(this.msgVarietys[1]);
        endorseTitle.append(this.mNewEndorseMsgNum > 0 ? "(" + this.mNewEndorseMsgNum + ")" : "");
        tabLayout.getTabAt(1).setText(endorseTitle.toString());
    }

    private void initDataObserver() {
        this.mDataObserver = new DataObserver() {
            @Override
            public void onChangeOnUiThread(List<DataObserver.Change> changes) {
                // Reloads the whole table whatever the change list holds, then re-splits it and
                // re-pushes both lists.
                List<CommunityMessageBean2> list = CommunityMessage2Dao.getInstance().queryAll();
                CommunityMsgFragment.this.msgConvert(list);
                for (int i = 0; i < CommunityMsgFragment.this.mHolders.size(); i++) {
                    CommunityMsgFragment.this.mHolders.get(i).setData(i == 0 ? CommunityMsgFragment.this.mCommentDatas : CommunityMsgFragment.this.mEndorseDatas);
                }
            }
        };
        CommunityMessage2Dao.getInstance().addObserver(this.mDataObserver);
    }

    /**
     * A null or empty list returns false and leaves the previous lists and counts untouched. For
     * example, types [1, 2, 1] with flags [0, 1, 1] give two comment entries with one new, and one
     * endorse entry with none new.
     */
    public boolean msgConvert(List<CommunityMessageBean2> list) {
        if (list == null || list.size() == 0) {
            return false;
        }
        this.mCommentDatas.clear();
        this.mEndorseDatas.clear();
        this.mNewCommentMsgNum = 0;
        this.mNewEndorseMsgNum = 0;
        for (int i = 0; i < list.size(); i++) {
            CommunityMessageBean2 communityMessageBean2 = list.get(i);
            CommunityMessageBean2.MessageBodyBean msgBody = communityMessageBean2.getMessage_body();
            int messageType = communityMessageBean2.getMessage_type();
            int isOutModed = msgBody.getIsOutModed();
            if (messageType == 1) {
                this.mCommentDatas.add(communityMessageBean2);
                if (isOutModed != 1) {
                    this.mNewCommentMsgNum++;
                }
            } else {
                if (isOutModed != 1) {
                    this.mNewEndorseMsgNum++;
                }
                this.mEndorseDatas.add(communityMessageBean2);
            }
        }
        // Refreshes the tab titles with the counts just computed.
        setTableTitle();
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The unbinder nulls mTable and mViewpager, which setTableTitle checks for.
        this.unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The observer is removed in onDestroy rather than onDestroyView, so it stays registered
        // while the view is torn down.
        if (this.mDataObserver != null) {
            CommunityMessage2Dao.getInstance().removeObserver(this.mDataObserver);
        }
    }

    /**
     * One pager page: the empty-state view and the list share a FrameLayout, and showView makes
     * exactly one of them visible.
     */
    private class PagerViewHolder {
        View emptyView;
        private RecyclerView.Adapter mAdapter;
        private List<CommunityMessageBean2> mList;
        RecyclerView dataView;
        /**
         * Created during field initialization through getActivity, so a holder can only be built
         * while the fragment is attached.
         */
        FrameLayout rootView = new FrameLayout(CommunityMsgFragment.this.getActivity());

        /**
         * The position only selects the empty-state text; the data arrives later through setData.
         */
        PagerViewHolder(int position) {
            String desc;
            if (position == 0) {
                CommunityMsgFragment.this.mCommentDatas.size();
                desc = "暂无回复消息，多多参与评论互赞吧~";
            } else {
                CommunityMsgFragment.this.mEndorseDatas.size();
                desc = "暂无点赞消息，多多参与评论互赞吧~";
            }
            this.emptyView = View.inflate(CommunityMsgFragment.this.getActivity(), R.layout.layout_no_msg, null);
            ((TextView) this.emptyView.findViewById(R.id.tv_desc)).setText(desc);
            this.dataView = new RecyclerView(CommunityMsgFragment.this.getActivity());
            this.rootView.addView(this.emptyView);
            this.rootView.addView(this.dataView);
            setRecyclerView(this.dataView);
        }

        public FrameLayout getRootView() {
            return this.rootView;
        }

        private void setRecyclerView(RecyclerView dataView) {
            dataView.setLayoutManager(new LinearLayoutManager(CommunityMsgFragment.this.getActivity()));
            // The adapter reads mList on every call, so setData and removeMessage only need to
            // store or change the list and then notify.
            this.mAdapter = new RecyclerView.Adapter<ViewHolder>() {
                @Override
                public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    return new ViewHolder(View.inflate(CommunityMsgFragment.this.getActivity(), R.layout.item_community_msg, null));
                }

                @Override
                public void onBindViewHolder(ViewHolder holder, int position) {
                    // The owning holder is set on each bind so the row's click handlers can
                    // refresh the right page.
                    holder.setPagerViewHolder(PagerViewHolder.this);
                    holder.onBindViewHolder(PagerViewHolder.this.mList, position);
                }

                @Override
                public int getItemCount() {
                    // Reports 0 until setData has supplied a list.
                    return PagerViewHolder.this.mList == null ? 0 : PagerViewHolder.this.mList.size();
                }
            };
            dataView.setAdapter(this.mAdapter);
        }

        private void showView(boolean isEmpty) {
            // 0 is View.VISIBLE and 8 is View.GONE: an empty list shows the empty-state view, and
            // any other list shows the RecyclerView.
            this.emptyView.setVisibility(isEmpty ? 0 : 8);
            this.dataView.setVisibility(isEmpty ? 8 : 0);
        }

        /**
         * Stores the caller's list by reference, so later changes to the fragment's lists show up
         * on the next notify; data must be non-null.
         */
        public void setData(List<CommunityMessageBean2> data) {
            this.mList = data;
            showView(this.mList.size() == 0);
            this.mAdapter.notifyDataSetChanged();
        }

        public void removeMessage(int position) {
            List<CommunityMessageBean2> list = this.mList;
            // An empty list or an out-of-range position is a no-op. For example, position 3 on a
            // list of 3 returns without removing anything.
            if (list == null || list.size() == 0 || position < 0 || position >= this.mList.size()) {
                return;
            }
            // This removes from the shared list itself, so the fragment's own comment or endorse
            // list shrinks too.
            this.mList.remove(position);
            showView(this.mList.size() == 0);
            this.mAdapter.notifyDataSetChanged();
        }

        public void notifyDataSetChanged() {
            this.mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * A row view holder for one message; the click handlers it sets up write through the DAO and
     * then refresh their page.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        PagerViewHolder mPagerViewHolder;
        View mRootView;
        ImageView mIvProtrait;
        TextView mTvUserName;
        TextView mTvReplyTime;
        TextView mTvReplyContent;
        TextView mTvReplyTarget;
        TextView tv_source;
        ImageView red_circle_dot;

        public ViewHolder(View itemView) {
            super(itemView);
            this.mRootView = itemView;
            this.mIvProtrait = (RoundImageView) this.mRootView.findViewById(R.id.iv_head_portrait);
            this.mTvUserName = (TextView) this.mRootView.findViewById(R.id.tv_user_name);
            this.mTvReplyTime = (TextView) this.mRootView.findViewById(R.id.tv_reply_time);
            this.mTvReplyContent = (TextView) this.mRootView.findViewById(R.id.tv_reply_content);
            this.mTvReplyTarget = (TextView) this.mRootView.findViewById(R.id.tv_reply_target);
            this.tv_source = (TextView) this.mRootView.findViewById(R.id.tv_source);
            this.red_circle_dot = (ImageView) this.mRootView.findViewById(R.id.red_circle_dot);
        }

        public void onBindViewHolder(final List<CommunityMessageBean2> data, int position) {
            final CommunityMessageBean2 communityMessageBean2 = data.get(position);
            final CommunityMessageBean2.MessageBodyBean messageBody = communityMessageBean2.getMessage_body();
            ImageLoaderUtils.displayImageWithPlaceholder(messageBody.getUserPhoto(), this.mIvProtrait, R.drawable.default_headicon);
            this.mTvUserName.setText(messageBody.getNickname());
            // create_time is scaled by 1000 before formatting; the long literal keeps the product
            // in long, so a value of 1,700,000,000 becomes 1,700,000,000,000 without int overflow.
            this.mTvReplyTime.setText(DateUtils2.formatRelativeTime(messageBody.getCreate_time() * 1000L));
            this.mTvReplyContent.setText(messageBody.getFirst_content());
            this.mTvReplyTarget.setText(messageBody.getSecond_content());
            this.tv_source.setText(messageBody.getSource());
            // The red dot is hidden (8) once the flag is 1, and shown (0) otherwise.
            this.red_circle_dot.setVisibility(messageBody.getIsOutModed() == 1 ? 8 : 0);
            // A content_type of 1 opens topic details by topic_article_id; any other type opens
            // the web view with the article URL.
            this.tv_source.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent;
                    if (messageBody.getContent_type() != 1) {
                        intent = new Intent(CommunityMsgFragment.this.getActivity(), CommunityDetailWebviewActivity.class);
                        intent.putExtra("extra_url", messageBody.getArticle_url());
                    } else {
                        intent = new Intent(CommunityMsgFragment.this.getActivity(), TopicDetailsActivity.class);
                        intent.putExtra("topic_id", messageBody.getTopic_article_id());
                    }
                    CommunityMsgFragment.this.getActivity().startActivity(intent);
                    // The flag is set on the bound body before notifying, so the rebind hides the
                    // red dot; the body is then converted and persisted.
                    messageBody.setIsOutModed(1);
                    ViewHolder.this.mPagerViewHolder.notifyDataSetChanged();
                    communityMessageBean2.setMessage_body(messageBody);
                    communityMessageBean2.convert();
                    List<CommunityMessageBean2> dataList = new ArrayList<>();
                    dataList.add(communityMessageBean2);
                    CommunityMessage2Dao.getInstance().saveAll(dataList);
                    CommunityMessage2Dao.getInstance().save(communityMessageBean2);
                }
            });
            // Same flow as the source click, except that content_type 1 opens comment details
            // keyed by the message id.
            this.mTvReplyTarget.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent;
                    if (messageBody.getContent_type() != 1) {
                        intent = new Intent(CommunityMsgFragment.this.getActivity(), CommunityDetailWebviewActivity.class);
                        intent.putExtra("extra_url", messageBody.getArticle_url());
                    } else {
                        intent = new Intent(CommunityMsgFragment.this.getActivity(), CommentDetailsActivity.class);
                        intent.putExtra("point_id", messageBody.getId());
                    }
                    CommunityMsgFragment.this.getActivity().startActivity(intent);
                    messageBody.setIsOutModed(1);
                    ViewHolder.this.mPagerViewHolder.notifyDataSetChanged();
                    communityMessageBean2.setMessage_body(messageBody);
                    communityMessageBean2.convert();
                    List<CommunityMessageBean2> dataList = new ArrayList<>();
                    dataList.add(communityMessageBean2);
                    CommunityMessage2Dao.getInstance().saveAll(dataList);
                    CommunityMessage2Dao.getInstance().save(communityMessageBean2);
                }
            });
        }

        public void setPagerViewHolder(PagerViewHolder mPagerViewHolder) {
            this.mPagerViewHolder = mPagerViewHolder;
        }
    }
}
