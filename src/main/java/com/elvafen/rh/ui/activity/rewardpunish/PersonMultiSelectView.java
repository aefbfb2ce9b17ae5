/*
 * Shows persons in a five-column grid of avatars with selection marks, lets the user toggle each
 * one by tapping, and reports the selection back. setPersonData copies the given beans into a
 * private list and refreshes the inner PersonAdapter, which displays at most maxDisplayCount of
 * them. Tapping a cell flips the bean's isSelected flag, redraws the grid and tells the
 * check-change listener how many persons are now selected. getCheckPersons and getCheckPersonID
 * read the flags straight from the beans, so they see every person in the list, including those
 * beyond the display cap.
 */
package com.elvafen.rh.ui.activity.rewardpunish;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvafen.rh.R;
import com.elvafen.rh.bridge.DynamicPersonInfoBean;
import com.elvafen.rh.ui.view.GridViewForScrollView;
import com.elvafen.rh.ui.view.RoundImageView;
import com.elvafen.rh.utils.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.List;

public class PersonMultiSelectView extends GridViewForScrollView {

    /**
     * Static, so the cap and the column count are shared by every instance; columnCount only takes
     * effect when init runs.
     */
    public static int maxDisplayCount = 10;
    public static int columnCount = 5;
    interface OnCheckChangeListener{
        void onCheckChanged(int personCount);
    }
    private LayoutInflater inflater;
    /**
     * The adapter reads persons directly, and setPersonData notifies it after each replacement.
     */
    private PersonAdapter adapter = new PersonAdapter();
    private List<DynamicPersonInfoBean> persons = new ArrayList<>();
    private OnCheckChangeListener   checkChangeListener;

    public PersonMultiSelectView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public PersonMultiSelectView(Context context){
        this(context, null);
    }

    public PersonMultiSelectView(Context context, AttributeSet attrs){
        this(context, attrs, 0);
    }

    private void init(Context context){
        inflater = LayoutInflater.from(context);
        AbsListView.LayoutParams param = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(param);

        // Puts 12 pixels between rows, while the columns stretch to fill the width.
        setVerticalSpacing(12);
        setNumColumns(columnCount);
        setStretchMode(STRETCH_COLUMN_WIDTH);
        setAdapter(adapter);
    }

    public void setPersonData(List<DynamicPersonInfoBean> data){
        // Null is ignored and keeps the current list, while an empty list clears it. Only the list
        // is copied: the beans are the caller's objects, so toggling selection here changes their
        // isSelected flags too.
        if(data == null) return;

        persons.clear();
        persons.addAll(data);
        adapter.notifyDataSetChanged();
    }

    public List<DynamicPersonInfoBean> getCheckPersons(){
        List<DynamicPersonInfoBean> checkList = new ArrayList<>();
        for(DynamicPersonInfoBean person : persons){
            // Like getCheckPersonID, this loop skips null entries.
            if(person == null) continue;
            if(person.isSelected){
                checkList.add(person);
            }
        }
        return checkList;
    }

    /**
     * Joins the selected user IDs in list order with commas. Each ID is followed by a comma, and
     * the last character is cut off afterwards, so IDs 3 and 7 build "3,7," and become "3,7". With
     * nothing selected, the result is an empty string.
     */
    public String getCheckPersonID(){
        StringBuilder ids = new StringBuilder();
        for(DynamicPersonInfoBean person : persons){
            if(person == null) continue;
            if(person.isSelected){
                ids.append(person.getUserID()).append(",");
            }
        }
        // trim only removes surrounding whitespace; the trailing comma survives it and is dropped
        // by the substring below.
        String result = ids.toString().trim();
        if(!TextUtils.isEmpty(result)){
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }

    public void setOnCheckChangeListener(OnCheckChangeListener listener){
        this.checkChangeListener = listener;
    }

    public class PersonAdapter extends BaseAdapter{
        @Override
        public Object getItem(int position){
            return getPerson(position);
        }

        @Override
        public int getCount(){
            // Caps the cells at maxDisplayCount: 14 persons show 10 cells and 4 show 4. Persons
            // past the cap have no cell and can't be toggled here.
            return persons.size() > maxDisplayCount ? maxDisplayCount : persons.size();
        }

        public DynamicPersonInfoBean getPerson(int position){
            return persons.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent){
            ViewHolder holder;
            final View view;
            // Recycled rows reuse the holder stored in their tag, so the findViewById lookups run
            // once per inflated row.
            if(convertView == null){
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.view_person_add_view_item, parent, false);

                holder.layout = (LinearLayout)view.findViewById(R.id.ll_select_person_layout);
                holder.avatar = (RoundImageView)view.findViewById(R.id.riv_person_select_image);
                holder.nameText = (TextView)view.findViewById(R.id.tv_person_select_name);
                holder.deleteIcon = (ImageView)view.findViewById(R.id.iv_person_select_delete);

                view.setTag(holder);
            }
            else{
                view = convertView;
                holder = (ViewHolder)view.getTag();
            }

            final DynamicPersonInfoBean person = getPerson(position);
            if(person != null){
                ImageLoaderUtils.displayImageWithPlaceholder(person.getIDPhoto(), holder.avatar, R.drawable.default_headicon);
                holder.nameText.setText(person.getTruename());
                holder.deleteIcon.setVisibility(VISIBLE);
                // A fresh listener is set on each bind, so a recycled row toggles the person now
                // at this position.
                view.setOnClickListener(new OnClickListener(){
                    @Override
                    public void onClick(View v){
                        person.setSelected(!person.isSelected);
                        // The redraw flips the selection icon; the count is then taken over all
                        // persons, not only the displayed ones.
                        notifyDataSetChanged();

                        int selectCount = getCheckPersons().size();
                        if(checkChangeListener != null){
                            checkChangeListener.onCheckChanged(selectCount);
                        }
                    }
                });
                // deleteIcon shows the selection state here, using the selected or unselected
                // drawable.
                if(person.isSelected){
                    holder.deleteIcon.setImageResource(R.drawable.ic_dynamic_choose_selected);
                }
                else{
                    holder.deleteIcon.setImageResource(R.drawable.ic_dynamic_choose_unselected);
                }
            }
            return view;
        }

        @Override
        public long getItemId(int position){
            // Positions double as IDs, so the IDs follow list order.
            return position;
        }
    }

    private static class ViewHolder{
        private LinearLayout layout;
        private RoundImageView avatar;
        private TextView       nameText;
        private ImageView       deleteIcon;
    }
}
