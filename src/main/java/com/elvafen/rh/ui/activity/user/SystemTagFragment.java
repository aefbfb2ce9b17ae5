/*
 * Grid of predefined tags read from the asset tags.txt, where each cell toggles a selected flag on
 * its TagItem. onCreateView inflates the layout, wires the click handler, then loads the tags and
 * installs the adapter. The host seeds the selection with setSelectedTags and reads it back with
 * getSelectedTags, and both match tags by name through TagItem.equals.
 */
package com.elvafen.rh.ui.activity.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.elvafen.rh.R;
import com.elvafen.rh.ui.activity.BaseFragment;
import com.elvafen.rh.ui.activity.user.TagActivity.TagItem;
import com.elvafen.rh.ui.view.GridViewForScrollView;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class SystemTagFragment extends BaseFragment {

    private GridViewForScrollView gridView;
    private TagGridAdapter adapter;
    private List<TagItem> tags = new ArrayList<TagItem>();
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_system_tag, null);
        initGridView();
        loadTags();
        return rootView;
    }

    protected void initGridView() {
        gridView = (GridViewForScrollView) rootView.findViewById(R.id.grid_view);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter's getItem returns null, so the clicked TagItem is taken from the
                // cell's view holder instead.
                TagViewHolder holder = (TagViewHolder) view.getTag();
                if (holder != null) {
                    TagItem tag = holder.tag;
                    if (tag != null) {
                        // Flipping the flag changes the shared TagItem that getSelectedTags reads
                        // later; the notify redraws the check image.
                        tag.selected = !tag.selected;
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    public void setSelectedTags(List<TagItem> selectedTags) {
        // A null list clears every flag.
        if (selectedTags == null) {
            for (TagItem tag : tags) {
                tag.selected = false;
            }
            return;
        }

        // contains uses TagItem.equals, so a tag is selected when any incoming item has the same
        // name, whatever that item's own flag says.
        for (TagItem t : tags) {
            if (selectedTags.contains(t)) {
                t.selected = true;
            } else {
                t.selected = false;
            }
        }
    }

    /**
     * Returns the same TagItem objects the grid holds, in grid order, or an empty list when none
     * are selected.
     */
    public List<TagItem> getSelectedTags() {
        List<TagItem> resultList = new ArrayList<TagItem>();
        for (int i = 0, size = tags.size(); i < size; i++) {
            TagItem tag = tags.get(i);
            if (tag.selected) {
                resultList.add(tag);
            }
        }
        return resultList;
    }

    protected void loadTags() {
        JsonParser parser = new JsonParser();
        try {
            // The asset is parsed as a JSON array whose elements are each read as a tag name.
            JsonArray array = parser.parse(new InputStreamReader(getActivity().getAssets().open("tags.txt"))).getAsJsonArray();
            for (int i = 0, size = array.size(); i < size; i++) {
                String tagName = array.get(i).getAsString();
                TagItem tag = new TagItem();
                tag.name = tagName;
                // tags is a field that outlives the view, so when the view is recreated and this
                // runs again the name check keeps entries from doubling; duplicate names in the
                // file also collapse to one.
                if (!tags.contains(tag)) {
                    tags.add(tag);
                }
            }
        } catch (JsonIOException e) {
            // A failed read or parse is only printed, and the adapter below is still installed
            // over whatever tags are already held.
            e.printStackTrace();
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The adapter is created after loading, so its first layout already sees the full list.
        adapter = new TagGridAdapter();
        gridView.setAdapter(adapter);
    }

    /**
     * 网格内容适配器
     */
    private class TagGridAdapter extends BaseAdapter {

        private LayoutInflater inflater = LayoutInflater.from(getActivity());

        public TagGridAdapter() {
        }

        @Override
        public int getCount() {
            return tags.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TagViewHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.griditem_tag, null);
                holder = new TagViewHolder();
                holder.imageView = (ImageView) convertView.findViewById(R.id.imageview);
                holder.textView = (TextView) convertView.findViewById(R.id.textview);
                convertView.setTag(holder);
            } else {
                holder = (TagViewHolder) convertView.getTag();
            }
            TagItem item = tags.get(position);
            if (item != null) {
                holder.tag = item;
                holder.textView.setText(item.getName());
                // Both branches set visibility because holders are reused across cells.
                if (item.selected) {
                    holder.imageView.setVisibility(View.VISIBLE);
                } else {
                    holder.imageView.setVisibility(View.GONE);
                }
            }

            return convertView;
        }
    }

    /**
     * 网格条目视图持有者，用于复用
     */
    public static class TagViewHolder {
        ImageView imageView;
        TextView textView;
        TagItem tag;
    }
}
