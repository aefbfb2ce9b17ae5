/*
 * Lays out people as a vertical stack of horizontal rows, five per row, each cell showing an
 * avatar and a name and reporting taps to an optional listener. setPersonData clears the old rows
 * and caps how many people are shown, then addRows builds each row through createRow and fills it
 * with cells from createPersonView. The cap and the show-all choice are fields kept between calls.
 */
package com.elvafen.rh.ui.activity.rewardpunish;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvafen.rh.R;
import com.elvafen.rh.bridge.DynamicPersonInfoBean;
import com.elvafen.rh.ui.view.RoundImageView;
import com.elvafen.rh.utils.ImageLoaderUtils;

import java.util.List;

public class PersonGridView extends LinearLayout {

    private Context context;
    private LayoutInflater inflater;
    private LinearLayout.LayoutParams itemParams;
    private LinearLayout.LayoutParams childParams;
    /**
     * Cap used unless showAll is set; any later positive limit overwrites it.
     */
    private int maxCount = 10;
    /**
     * Set by a limit of 0 and never cleared in this class, so later calls on the same view show
     * every person.
     */
    private boolean showAll = false;

    private PersonClickListener clickListener;

    public PersonGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public PersonGridView(Context context) {
        this(context, null);
    }

    public PersonGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context) {
        this.context = context;
        setOrientation(LinearLayout.VERTICAL);

        inflater = LayoutInflater.from(this.context);

        itemParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        childParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // One params object with a 24px left margin is shared by every cell.
        childParams.leftMargin = 24;
    }

    public void setPersonData(List<DynamicPersonInfoBean> personList) {
        setPersonData(personList, 10);
    }

    /**
     * @param limitCount 限制显示的人数 传0表示显示所有人
     */
    public void setPersonData(List<DynamicPersonInfoBean> personList, int limitCount) {
        // Null or empty input returns before removeAllViews, so the people shown before stay on
        // screen.
        if (personList == null || personList.size() <= 0)
            return;

        if (limitCount > 0) {
            this.maxCount = limitCount;
        } else {
            showAll = true;
        }

        removeAllViews();

        // Row count rounds up. For example, 7 people give (7+4)/5 = 2 rows, the last holding 7-5 =
        // 2; with a limit of 2 and 7 people, one row of 2 is shown.
        int displayCount = showAll ? personList.size() : personList.size() > maxCount ? maxCount : personList.size();
        int rowCount = (displayCount + 5 - 1) / 5;
        addRows(personList, rowCount, displayCount);
    }

    private void addRows(List<DynamicPersonInfoBean> personList, int rowCount, int displayCount) {
        for (int i = 0; i < rowCount; i++) {
            LinearLayout layout = createRow(itemParams);
            addView(layout);

            int currColumnCount;    // 记录被添加字View的count
            currColumnCount = i == (rowCount - 1) ? (displayCount - (rowCount - 1) * 5) : 5;
            for (int j = 0; j < currColumnCount; j++) {
                // The index i*5+j walks the list in order across rows; a null person is skipped,
                // which leaves that row one cell shorter.
                DynamicPersonInfoBean person = personList.get(i * 5 + j);
                final View v = createPersonView(layout, childParams, person);
                if (v != null)
                    layout.addView(v);
            }
        }
    }

    private LinearLayout createRow(LinearLayout.LayoutParams rowParams) {
        LinearLayout row_layout = new LinearLayout(context);
        row_layout.setLayoutParams(rowParams);
        row_layout.setOrientation(LinearLayout.HORIZONTAL);

        return row_layout;
    }

    private View createPersonView(ViewGroup parent, LinearLayout.LayoutParams personParams, final DynamicPersonInfoBean person) {
        if (person == null)
            return null;

        View view = inflater.inflate(R.layout.view_person_grid_view_item, parent, false);
        view.setLayoutParams(personParams);
        RoundImageView imageView = (RoundImageView) view.findViewById(R.id.riv_person_grid_image);
        TextView nameView = (TextView) view.findViewById(R.id.tv_person_grid_name);

        ImageLoaderUtils.displayImageWithPlaceholder(person.getIDPhoto(), imageView, R.drawable.default_headicon);
        nameView.setText(person.truename);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so a listener set after the data still
                // receives taps.
                if (clickListener != null) {
                    clickListener.onPersonClick(person);
                }
            }
        });
        return view;
    }

    public void setOnItemClickListener(PersonClickListener clickListener) {
        this.clickListener = clickListener;
    }

    interface PersonClickListener {
        void onPersonClick(DynamicPersonInfoBean v);
    }
}
