/*
 * Shows the user's own tags as a grid of toggleable cells with one trailing delete cell, and
 * stores the tag names as a JSON array of strings in shared preferences under
 * "prefs_user_tags_unchecked". onCreateView inflates the layout, initViews wires the root view,
 * the grid and the add button, and loadTags fills the in-memory list from preferences and attaches
 * the adapter. The list tags is the one state shared by the listeners, the adapter and the public
 * getCheckedTags and setCheckedTags. Each edit changes the list first, then calls
 * notifyDataSetChanged, then writes preferences. Selection lives only in the selected flag of each
 * TagItem and is never written to preferences.
 */
package com.elvafen.rh.ui.activity.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.elvafen.rh.R;
import com.elvafen.rh.ui.activity.BaseFragment;
import com.elvafen.rh.ui.view.GridViewForScrollView;
import com.elvafen.rh.utils.SPUtils;
import com.elvafen.rh.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * tag gridView
 */
public class MySelfTagFragment extends BaseFragment {


    /**
     * Backing list for the grid. Duplicates are kept out with contains, so what counts as a
     * duplicate rests on TagItem's equality.
     */
    private List<TagActivity.TagItem> tags;
    private GridViewForScrollView gridView;
    private TagGridAdapter adapter;
    private EditText tagInput;
    private View rootView;


    /**
     * The list is created here rather than in onCreateView, so setCheckedTags and getCheckedTags
     * work on an empty list before the view exists.
     */
    public MySelfTagFragment() {
        tags = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_myself_tag, container, false);
        // initViews must run before loadTags, because loadTags calls setAdapter on the grid that
        // initViews looks up. The listeners set in initViews read adapter only when the user
        // interacts, which is after loadTags has assigned it.
        initViews();
        
        loadTags();
        return rootView;
    }

    /**
     * Marks each tag selected exactly when checkedTags contains it by TagItem equality, and null
     * clears every selection. It changes flags only and does not refresh the grid, so the grid
     * shows the new state on its next redraw.
     */
    public void setCheckedTags(List<TagActivity.TagItem> checkedTags) {
        if(checkedTags == null){
            for (TagActivity.TagItem tagItem : tags){
                tagItem.selected = false;
            }
            return;
        }
        for (TagActivity.TagItem tagItem : tags){
            tagItem.selected = checkedTags.contains(tagItem);
        }
    }

    /* set listeners */
    protected void initViews() {
        gridView = rootView.findViewById(R.id.grid_view);
        Button addTagButton = rootView.findViewById(R.id.btn_addTag);
        tagInput = rootView.findViewById(R.id.et_addTag);
        // A tap on the root view leaves edit mode. setEditMode alone does not redraw, hence the
        // notify call.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //get out of edit state
                if(adapter.editMode){
                    adapter.setEditMode(false);
                    adapter.notifyDataSetChanged();
                }
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cell at index tags.size() is the trailing delete cell added by getCount. For
                // example, with three tags, position 3 switches the adapter into edit mode.
                if(position == tags.size()){
                    //delete button clicked, enter edit state
                    adapter.setEditMode(true);
                    adapter.notifyDataSetChanged();
                }else{
                    // Tag cells carry a TagViewHolder as their view tag, and its tag field is the
                    // item bound in getView, so the toggle reaches the right item even for
                    // recycled views.
                    TagViewHolder holder = (TagViewHolder) view.getTag();
                    if(holder == null)
                        return;
                    TagActivity.TagItem tag = holder.tag;
                    if(tag!= null){
                        tag.selected = !tag.selected;
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });

        addTagButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input is trimmed, so text made only of whitespace counts as empty.
                String tagName = tagInput.getText().toString().trim();
                if(TextUtils.isEmpty(tagName)){
                    ToastUtils.show(getActivity(), R.string.tag_not_allow_empty);
                }else{
                    TagActivity.TagItem newTag = new TagActivity.TagItem();
                    newTag.name = tagName;
                    newTag.selected = false;
                    // A tag equal to one already in the list is rejected with a toast. Otherwise
                    // it is added unselected, edit mode ends and the field is cleared.
                    if(!tags.contains(newTag)){
                        tags.add(newTag);
                        adapter.setEditMode(false);
                        adapter.notifyDataSetChanged();
                        tagInput.setText("");

                        try {
                            //append the new tag to SP
                            JsonArray tagArray = new JsonArray();
                            String preTags = SPUtils.getInstance().getString("prefs_user_tags_unchecked", "");
                            if(!TextUtils.isEmpty(preTags)){
                                JsonArray preTagsArray = new JsonParser().parse(preTags).getAsJsonArray();
                                if(preTagsArray != null){
                                    tagArray.addAll(preTagsArray);
                                }
                            }
                            tagArray.add(new JsonPrimitive(tagName));
                            SPUtils.getInstance().putString("prefs_user_tags_unchecked", tagArray.toString().trim());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }else{
                        ToastUtils.show(getActivity(), R.string.tag_exist, 1);
                    }
                }
            }
        });
    }

    /**
     * read tags from SP and set up the grid adapter
     */
    protected void loadTags() {
        JsonParser parser = new JsonParser();

        try {
            // A missing or empty preference leaves the list as it is. Names equal to an item
            // already present are skipped. If parsing fails part way, the names read so far stay,
            // and the adapter is still attached below.
            String savedTags = SPUtils.getInstance().getString("prefs_user_tags_unchecked", "");
            if(!TextUtils.isEmpty(savedTags)){
                JsonArray tagsArray = parser.parse(savedTags).getAsJsonArray();
                int size = tagsArray.size();
                for (int i=0; i < size; i++){
                    String tag = tagsArray.get(i).getAsString();
                    TagActivity.TagItem tagItem = new TagActivity.TagItem();
                    tagItem.name = tag;
                    if(!tags.contains(tagItem))
                        tags.add(tagItem);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A new adapter is built on each call, so its edit mode starts as false.
        adapter = new TagGridAdapter();
        gridView.setAdapter(adapter);
    }

    /**
     * @return currently selected tags
     */
    public List<TagActivity.TagItem> getCheckedTags() {
        // Builds a new list holding the same TagItem objects whose selected flag is set, in grid
        // order. It is empty when nothing is selected.
        List<TagActivity.TagItem> checkedTags = new ArrayList<>();
        int sz = tags.size();
        TagActivity.TagItem tag;
        for(int i=0; i < sz; i++){
            tag = tags.get(i);
            if(tag.selected){
                checkedTags.add(tag);
            }
        }
        return checkedTags;
    }

    /**
     * Tag cells are view type 0 and carry a TagViewHolder, while the delete cell is type 1 and has
     * no holder. Declaring two view types keeps the grid from handing a recycled view of one type
     * to the other, which would break the holder cast.
     */
    private class  TagGridAdapter extends BaseAdapter{
        /* real data:  tags
         * fake data: delete button, position=tags.size()
         *   isEditMode true,  see delete buttons for regular data
         */

        private LayoutInflater inflater;
        /**
         * When true, tag cells show their delete icon instead of the selection icon. Callers
         * refresh the grid after changing it.
         */
        private boolean editMode = false;

        public TagGridAdapter() {
            inflater = LayoutInflater.from(getActivity());
        }

        public void setEditMode(boolean state){
            editMode = state;
        }
        @Override
        public int getCount() {
            // There are no cells at all when there are no tags, so the delete cell is hidden too.
            // For example, 0 tags give 0 cells and 2 tags give 3.
            return tags.size() == 0? 0 : tags.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            // Item lookups are not used. The click listener reads the bound item from the view
            // holder instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return position == tags.size() ? 1 : 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            int viewType = getItemViewType(position);
            if(viewType == 1){
                if(convertView == null){
                    convertView = inflater.inflate(R.layout.griditem_myself_tag_delete, parent, false);
                }
                return convertView;
            }

            final TagViewHolder viewHolder;
            if(convertView == null){
                convertView = inflater.inflate(R.layout.griditem_myself_tag, parent, false);
                viewHolder = new TagViewHolder();
                viewHolder.icon = (ImageView) convertView.findViewById(R.id.imageview);
                viewHolder.label = (TextView) convertView.findViewById(R.id.textview);
                viewHolder.deleteIcon = (ImageView) convertView.findViewById(R.id.iv_fork);
                convertView.setTag(viewHolder);
            }else{
                viewHolder = (TagViewHolder) convertView.getTag();
            }

            // Rebinds the possibly recycled holder to this position's item, so clicks act on the
            // tag now shown.
            final TagActivity.TagItem item = tags.get(position);
            if(item != null){
                viewHolder.tag = item;
                viewHolder.label.setText(item.name);
                if (editMode) {
                    viewHolder.deleteIcon.setVisibility(View.VISIBLE);
                    viewHolder.icon.setVisibility(View.GONE);
                    // A fresh listener is set on each bind so that it captures this item. It
                    // removes the item and redraws, then writes the whole remaining list back as a
                    // new JSON array of names, replacing the stored value rather than appending.
                    // Edit mode stays on, and once the last tag is gone getCount drops to 0.
                    viewHolder.deleteIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            tags.remove(item);
                            adapter.notifyDataSetChanged();

                            JsonArray resultArray = new JsonArray();
                            TagActivity.TagItem tag;
                            int tagCount = tags.size();
                            for (int i=0; i < tagCount; i++){
                                tag = tags.get(i);
                                if(tag != null){
                                    resultArray.add(new JsonPrimitive(tag.name));
                                }
                            }
                            SPUtils.getInstance().putString("prefs_user_tags_unchecked", resultArray.toString());
                        }
                    });
                } else {
                    viewHolder.deleteIcon.setVisibility(View.GONE);
                    // Outside edit mode, the selection icon shows only for selected tags.
                    if(item.selected){
                        viewHolder.icon.setVisibility(View.VISIBLE);
                    }else{
                        viewHolder.icon.setVisibility(View.GONE);
                    }
                }
            }
            return convertView;
        }
    }

    /*
     * tag item view holder for tags gridView
     */
    public static class TagViewHolder{
        /**
         * Holds a cell's views and the item it currently shows, so rebinding and clicks skip
         * findViewById.
         */
        ImageView icon;
        ImageView deleteIcon;
        TextView label;
        TagActivity.TagItem tag;

        public TagViewHolder() {
        }
    }
}
