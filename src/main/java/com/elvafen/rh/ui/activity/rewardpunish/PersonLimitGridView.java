/*
 * Lays out person avatars as a vertical stack of horizontal rows, five cells per row, and
 * optionally caps how many persons appear. setPersonData trims the list to the cap, works out the
 * row count and hands off to addRows. addRows builds each row with createRow and fills it with
 * cells from createPersonItem. When persons were cut off, it closes the last row with either a
 * tappable more cell from createEmptyItem or a plain ellipsis from createMoreButton. Person cells
 * report taps to the item listener with their bean, and the more cell reports to the more
 * listener; both listeners are read at tap time, so they can be set before or after the data.
 */
package com.elvafen.rh.ui.activity.rewardpunish;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvafen.rh.R;
import com.elvafen.rh.bridge.DynamicPersonInfoBean;
import com.elvafen.rh.ui.view.RoundImageView;
import com.elvafen.rh.utils.ImageLoaderUtils;
import com.elvafen.rh.utils.ScreenUtils2;

import java.util.List;

public class PersonLimitGridView extends LinearLayout{

    /**
     * Whether cells show the name under the avatar; the three-argument constructor overwrites it
     * from the first styleable attribute, and each cell builder checks it as the cell is made.
     */
    private boolean showName = true;
    interface OnMoreClickListener{
        void onClick(View view);
    }
    interface OnItemClickListener{
        void onItemClick(DynamicPersonInfoBean person);
    }
    private Context                  context;
    private LayoutInflater           inflater;
    private OnItemClickListener      itemClickListener;
    private OnMoreClickListener      moreClickListener;
    /**
     * Both are shared by every row and cell built here, so one change to them reaches them all;
     * cells get a fixed 24 pixel left margin that is not scaled by density.
     */
    private LayoutParams             rowParams;
    private LayoutParams             cellParams;

    public PersonLimitGridView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        // init runs before the attributes are read; it sets vertical orientation and builds the
        // shared layout params.
        init(context);

        TypedArray att = context.obtainStyledAttributes(attrs, R.styleable.personLimitGridView, defStyleAttr, 0);
        // Index 0 is the first attribute of the personLimitGridView styleable; showName stays true
        // when the attribute is absent.
        showName = att.getBoolean(0, true);
    }

    /**
     * Both shorter constructors funnel into the three-argument one, so init and the attribute read
     * always run.
     */
    public PersonLimitGridView(Context context){
        this(context, null);
    }

    public PersonLimitGridView(Context context, AttributeSet attrs){
        this(context, attrs, 0);
    }

    private void init(Context context){
        this.context = context;
        setOrientation(LinearLayout.VERTICAL);
        inflater = LayoutInflater.from(this.context);

        rowParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cellParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cellParams.gravity = Gravity.CENTER_HORIZONTAL;
        cellParams.leftMargin = 24;
    }

    public void setPersonData(List<DynamicPersonInfoBean> persons){
        // Caps the grid at two persons, with the more cell enabled.
        setPersonData(persons, 2);
    }

    public void setPersonData(List<DynamicPersonInfoBean> persons, int initRowCount){
        setPersonData(persons, initRowCount, true);
    }

    /**
     * initRowCount caps how many persons are shown, not how many rows. A null or empty list
     * returns before removeAllViews, so any earlier grid stays on screen. Example: 7 persons with
     * a cap of 6 give personCount 6, useMore true and rowCount ceil(6/5) = 2.
     */
    public void setPersonData(List<DynamicPersonInfoBean> persons, int initRowCount, boolean enableMore){
        if(persons == null || persons.size() <= 0) return;

        removeAllViews();

        int personCount = persons.size();
        boolean useMore = false;
        if(personCount > initRowCount){
            personCount = initRowCount;
            useMore = true;
        }

        // Float division lets a partial row count: 6 persons give 1.2, which is rounded up to 2
        // rows.
        int rowCount = (int)Math.ceil(personCount / (float)5);
        addRows(persons, rowCount, personCount, useMore, enableMore);
    }

    /**
     * isEmpty carries useMore from setPersonData, meaning the list was cut off, and isMoreBT
     * carries enableMore; initCount persons are placed from the front of the list, in order.
     */
    private void addRows(List<DynamicPersonInfoBean> persons, int rowCount, int initCount, boolean isEmpty, boolean isMoreBT){
        int personCount = initCount;
        int cellCount = personCount;
        for(int i = 0; i < rowCount; i++){
            LinearLayout layout = createRow(rowParams);
            addView(layout);

            // Every row but the last is full; the last row takes the remainder, so 6 persons on 2
            // rows leave 6 - 1*5 = 1 cell.
            if(i == rowCount - 1){
                cellCount = personCount - i * 5;
            }
            else{
                cellCount = 5;
            }

            //add cells
            for(int j = 0; j < cellCount; j++){
                // Row i, column j maps to list index i*5+j, matching the five-per-row layout.
                DynamicPersonInfoBean person = persons.get(i * 5 + j);
                final View cell = createPersonItem(layout, cellParams, person);
                // A null person yields no cell, so that row ends up shorter.
                if(cell != null){
                    layout.addView(cell);
                }
            }

            // truncated list: the last cell becomes a "more" item, or an ellipsis is appended
            if(isEmpty && i == rowCount - 1){
                // With the more cell enabled, the last person cell is swapped out and the number
                // of persons shown drops by one. For example, 3 persons with the default cap of 2
                // show one avatar plus the more cell.
                if(isMoreBT){
                    layout.removeViewAt(cellCount - 1);
                    View cell = createEmptyItem(layout, cellParams);
                    layout.addView(cell);
                }
                else{
                    // Without the more cell, all capped persons stay and an ellipsis text with no
                    // click listener follows them.
                    TextView cell = createMoreButton();
                    layout.addView(cell);
                }
            }
        }
    }

    private TextView createMoreButton(){
        // The height is 36dp converted to pixels, and the gravity centres the text vertically
        // within the row.
        LayoutParams bt_param = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ScreenUtils2.dip2px(context, 36.0F));
        bt_param.gravity = Gravity.CENTER_VERTICAL;
        TextView bt_more = new TextView(context);
        bt_more.setTextColor(getResources().getColor(R.color.dynamic_person_name_text_color));
        bt_more.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
        bt_more.setText(R.string.ellipsis);
        bt_more.setPadding(24, 0, 24, 0);
        bt_more.setLayoutParams(bt_param);
        return bt_more;
    }

    /**
     * Uses the same item layout as person cells, but with a fixed icon and a blank name; its tap
     * goes to the more listener, not the item listener.
     */
    private View createEmptyItem(final ViewGroup parent, final LayoutParams param){
        View cell = inflater.inflate(R.layout.view_person_grid_view_item, parent, false);
        cell.setLayoutParams(param);
        RoundImageView iv_image = (RoundImageView)cell.findViewById(R.id.riv_person_grid_image);
        TextView tv_name = (TextView)cell.findViewById(R.id.tv_person_grid_name);

        if(!showName){
            tv_name.setVisibility(GONE);
        }

        iv_image.setImageResource(R.drawable.ic_gengduo_head_nor);
        tv_name.setText("");
        cell.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v){
                if(moreClickListener != null){
                    moreClickListener.onClick(v);
                }
            }
        });
        return cell;
    }

    private LinearLayout createRow(final LayoutParams param){
        LinearLayout layout = new LinearLayout(context);
        layout.setLayoutParams(param);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        return layout;
    }

    /**
     * The person is captured as final so each cell's click listener reports its own bean;
     * default_headicon is passed as the placeholder for the photo from getIDPhoto.
     */
    private View createPersonItem(final ViewGroup parent, final LayoutParams param, final DynamicPersonInfoBean person){
        if(person == null) return null;
        View cell = inflater.inflate(R.layout.view_person_grid_view_item, parent, false);
        cell.setLayoutParams(param);
        RoundImageView iv_image = (RoundImageView)cell.findViewById(R.id.riv_person_grid_image);
        TextView tv_name = (TextView)cell.findViewById(R.id.tv_person_grid_name);

        ImageLoaderUtils.displayImageWithPlaceholder(person.getIDPhoto(), iv_image, R.drawable.default_headicon);
        tv_name.setText(person.truename);

        if(!showName){
            tv_name.setVisibility(GONE);
        }

        cell.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v){
                if(itemClickListener != null){
                    itemClickListener.onItemClick(person);
                }
            }
        });
        return cell;
    }

    /**
     * The listener is read when a cell is tapped, so cells that were already built pick up a later
     * change.
     */
    public void setOnItemClickListener(OnItemClickListener listener){
        this.itemClickListener = listener;
    }

    /**
     * Sets the listener fired by the more cell; like the item listener, it is read at tap time.
     */
    public void setonMoreClickListener(OnMoreClickListener listener){
        this.moreClickListener = listener;
    }
}
