/*
 * A vertical LinearLayout that inflates a department block and fills it from a plain
 * DepartmentData holder. setData sets the name and the formatted percentage, clears the employee
 * row and inflates one item per employee, loading the photo through ImageLoaderUtils. Each item's
 * click starts EmployeeInfoDetailActivity with the employee's id as a string extra.
 */
package com.elvafen.rh.ui.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvafen.rh.R;
import com.elvafen.rh.ui.activity.property.EmployeeInfoDetailActivity;
import com.elvafen.rh.utils.ImageLoaderUtils;

import java.util.List;

/**
 * One department of the estate's team: its name and satisfaction percentage above a row of its
 * staff. Tapping a staff member opens their detail page.
 */
public class ItemDepartmentLayout extends LinearLayout {

    private final TextView nameView;
    private final TextView percentView;
    private final LinearLayout employeeContainer;

    public ItemDepartmentLayout(Context context) {
        this(context, null);
    }

    public ItemDepartmentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_item_department, this, true);
        nameView = (TextView) findViewById(R.id.tv_department_name);
        percentView = (TextView) findViewById(R.id.tv_department_percent);
        employeeContainer = (LinearLayout) findViewById(R.id.ll_department_employees);
    }

    /**
     * data must not be null. The rows are cleared first so that calling setData again replaces the
     * staff list instead of adding to it.
     */
    public void setData(DepartmentData data) {
        nameView.setText(data.name);
        // The percent goes through a string resource as its format argument, so the resource
        // decides how the number is shown.
        percentView.setText(getContext().getString(R.string.department_percent, data.percent));
        employeeContainer.removeAllViews();
        // A null list leaves the row empty after the clear; an empty list does the same through
        // the loop.
        if (data.employees == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // employee is final so each click listener keeps its own entry from the loop.
        for (final DepartmentData.EmployeeData employee : data.employees) {
            // Inflated with the container as parent but not attached, so the item's layout params
            // come from the container type; addView attaches it below.
            View item = inflater.inflate(R.layout.item_department_employee, employeeContainer, false);
            ImageView photo = (ImageView) item.findViewById(R.id.iv_department_employee_photo);
            ImageLoaderUtils.displayImageWithDefault(employee.idPhoto, photo);
            ((TextView) item.findViewById(R.id.tv_department_employee_name)).setText(employee.trueName);
            ((TextView) item.findViewById(R.id.tv_department_employee_role)).setText(employee.roleName);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), EmployeeInfoDetailActivity.class);
                    // The detail page receives the id as text under the key "userId2Employee", not
                    // as a number.
                    intent.putExtra("userId2Employee", String.valueOf(employee.userId));
                    getContext().startActivity(intent);
                }
            });
            employeeContainer.addView(item);
        }
    }

    /**
     * Plain data holder filled by the caller; setData reads its fields directly and does no checks
     * beyond the null employee list.
     */
    public static class DepartmentData {
        public String name;
        /**
         * Satisfaction in whole percent, 0..100.
         */
        public int percent;
        public List<EmployeeData> employees;

        /**
         * One staff member's entry: userId goes into the detail page's extra, and the other three
         * fields go into the item's views.
         */
        public static class EmployeeData {
            public Long userId;
            public String trueName;
            public String roleName;
            public String idPhoto;
        }
    }
}
