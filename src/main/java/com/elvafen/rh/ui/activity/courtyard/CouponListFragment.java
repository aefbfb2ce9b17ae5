/*
 * Shows one page of coupons, usable or unusable, and returns the chosen coupon to the hosting
 * activity. newInstance packs the page type and the matching list from CouponsListBean into
 * arguments; onCreate reads them back, and onActivityCreated builds the list with a
 * CouponListAdapter in the same mode. Tapping a row keeps at most one coupon selected in the
 * adapter's checkedStates map, and the confirm button reads that map to set the activity result
 * and finish.
 */
package com.elvafen.rh.ui.activity.courtyard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvafen.rh.R;
import com.elvafen.rh.bridge.CouponsListBean;
import com.elvafen.rh.ui.activity.BaseFragment;
import com.elvafen.rh.ui.view.recyclerview.CommonRecyclerView;
import com.elvafen.rh.ui.view.recyclerview.TopSpaceItemDecoration;
import com.elvafen.rh.utils.AndroidUtils;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

public class CouponListFragment extends BaseFragment {
    public static final String TAG = "CouponListFragment";

    @BindView(R.id.recycler_view)
    CommonRecyclerView mRecyclerView;
    @BindView(R.id.confirm_btn)
    Button confirmBtn;
    private ArrayList<CouponsListBean.AbleUseInfoBean>coupons;
    private CouponListAdapter adapter;
    private int pageType;

    /**
     * @param pageType 0 usable coupons, 1 unusable coupons
     * @return A new instance of fragment CouponListFragment.
     */
    public static CouponListFragment newInstance(int pageType, CouponsListBean unUseBeenList) {
        Bundle args=new Bundle();
        args.putInt("ARG_PAGE", pageType);
        // Any page type other than 0 or 1 stores no list, so coupons is read back as null.
        switch (pageType) {
            case 0:
                args.putParcelableArrayList("coupon_list", unUseBeenList.getAbleUseInfo());
                break;
            case 1:
                args.putParcelableArrayList("coupon_list", unUseBeenList.getUnAbleUseInfo());
                break;
        }
        CouponListFragment fragment=new CouponListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public CouponListFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on the arguments set by newInstance; a fragment built without them fails here.
        pageType=getArguments().getInt("ARG_PAGE");
        coupons = getArguments().getParcelableArrayList("coupon_list");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_coupon_list, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new CouponListAdapter(getActivity(),pageType);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addItemDecoration(new TopSpaceItemDecoration(AndroidUtils.dpToPx(getActivity(), 12)));
        adapter.setData(coupons);
        // The confirm button appears only on the usable page, the one whose rows show checkboxes.
        switch (pageType) {
            case 0:
                confirmBtn.setVisibility(View.VISIBLE);
                break;
            case 1:
                confirmBtn.setVisibility(View.GONE);
                break;
        }
        mRecyclerView.setOnItemClickListener(new CommonRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View childView) {
                CouponListAdapter.ItemViewHolder viewHolder = (CouponListAdapter.ItemViewHolder) mRecyclerView.getChildViewHolder(childView);
                // Toggles the tapped row, then clears the map so only this position is kept:
                // tapping row 2 and then row 5 leaves {5=true}, and tapping row 5 again leaves
                // {5=false}. notifyDataSetChanged then rebinds every row, so the earlier tick
                // disappears.
                viewHolder.checkBox.toggle();
                adapter.getCheckedStates().clear();
                adapter.getCheckedStates().put(position,viewHolder.checkBox.isChecked());
                adapter.notifyDataSetChanged();
            }
        });
    }

    @OnClick(R.id.confirm_btn)
    public void onClick() {
        // The first entry whose value is true decides the result, and its key is used directly as
        // an index into coupons. With no ticked entry the activity still gets RESULT_OK, but with
        // no coupon extra.
        Set<Map.Entry<Integer,Boolean>> entries = adapter.getCheckedStates().entrySet();
        for (Map.Entry<Integer,Boolean>entry:entries){
            boolean value = entry.getValue();
            if (value){
                CouponsListBean.AbleUseInfoBean bean = coupons.get(entry.getKey());
                // The coupon goes under the key "ableUseInfoBean"; the return below stops the
                // fallback result from overwriting it.
                getActivity().setResult(Activity.RESULT_OK,
                        new Intent().putExtra("ableUseInfoBean",bean));
                getActivity().finish();
                return;
            }
        }
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

}
