/*
 * Feeds a two-level list for one brand, with its companies as groups and each company's car models
 * as children. Every row is a TextView built in code that shares one full-width LayoutParams
 * object, and recycled rows are reused by casting. When the brand has at most one company, each
 * group header is replaced by a plain line view, so only the models stand out.
 */
package com.elvafen.rh.ui.activity.carhousekeeper.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvafen.rh.R;
import com.elvafen.rh.bridge.CarTypeBean;

import java.util.ArrayList;

//车品牌下面车型列表
public class CompanyExpandableAdapter extends BaseExpandableListAdapter {

    private ArrayList<CarTypeBean.CompanyBean> companies;
    private Context context;
    /**
     * One instance is shared by every view this adapter creates: full width, height wrapping the
     * content.
     */
    private LinearLayout.LayoutParams layoutParams;

    public CompanyExpandableAdapter(Context context, ArrayList<CarTypeBean.CompanyBean> companyBeans) {
        this.companies = companyBeans;
        this.context = context;
        this.layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public int getGroupCount() {
        // A null company list counts as no groups.
        return this.companies != null ? this.companies.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null company list or a null car list gives zero children, but groupPosition must still
        // be a valid index.
        if (this.companies == null || this.companies.get(groupPosition).getCar() == null)
            return 0;
        else
            return this.companies.get(groupPosition).getCar().size();
    }

    public CarTypeBean.CompanyBean getCompany(int groupPosition) {
        return this.companies.get(groupPosition);
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getCompany(groupPosition);
    }

    /**
     * No null checks; the list calls this only for positions below getChildrenCount, which is 0
     * when the car list is null.
     */
    public CarTypeBean.CompanyBean.CarBean getCar2(int groupPosition, int childPosition) {
        return this.companies.get(groupPosition).getCar().get(childPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getCar2(groupPosition, childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        String name = getCompany(groupPosition).getCompany_name();

        //如果品牌下面品牌厂家只有一个，就不需要显示了，显示一条横线即可
        if (this.companies.size() <= 1) {
            View nullView = new View(context);
            nullView.setLayoutParams(layoutParams);
            nullView.setClickable(false);
            nullView.setBackgroundColor(context.getResources().getColor(R.color.line_background));
            return nullView;
        }

        TextView textView;
        // Recycled group views are cast to TextView; that holds because, for a fixed list with
        // more than one company, every group view returned here is a TextView.
        if (convertView == null) {
            textView = new TextView(this.context);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17f);
            textView.setBackgroundColor(this.context.getResources().getColor(R.color.main_listview_group_bg));
            textView.setTextColor(this.context.getResources().getColor(R.color.text_color3));
            textView.setLayoutParams(this.layoutParams);
            textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            textView.setSingleLine(true);
            // setPadding takes pixels, while the text size above is in dip.
            textView.setPadding(20, 10, 0, 10);

        } else {
            textView = (TextView) convertView;
        }

        if (!TextUtils.isEmpty(name)) {
            textView.setText(name);
        }

        return textView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        String name = getCar2(groupPosition, childPosition).getCar_name();

        TextView textView;
        if (convertView == null) {
            textView = new TextView(this.context);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17f);
            textView.setBackgroundColor(this.context.getResources().getColor(R.color.white));
            textView.setTextColor(this.context.getResources().getColor(R.color.text_color3));
            textView.setLayoutParams(this.layoutParams);
            textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            textView.setSingleLine(true);
            // The larger left padding, 50 against 20 for groups, indents models under their
            // company.
            textView.setPadding(50, 20, 0, 20);
        } else {
            textView = (TextView) convertView;
        }

        textView.setText(name);

        return textView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets taps on model rows reach the list's child click listener.
        return true;
    }
}
