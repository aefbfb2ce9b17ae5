/*
 * Tag picker screen that hosts two fragments from its layout, one with predefined tags and one
 * with the user's own. On create it parses the incoming "extra_selected_tags" JSON array of names
 * into selected TagItems and hands the same list to both fragments. The ensure button in the title
 * bar collects the selections from both, serializes the names as a JSON array and returns it with
 * RESULT_OK.
 */
package com.elvafen.rh.ui.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.elvafen.rh.R;
import com.elvafen.rh.ui.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class TagActivity extends BaseActivity {

    private SystemTagFragment systemTagFragment;
    private MySelfTagFragment mySelfTagFragment;
    private List<TagItem> selectedTags = new ArrayList<TagItem>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        systemTagFragment = (SystemTagFragment) getSupportFragmentManager().findFragmentById(R.id.system_tag_fragment);
        mySelfTagFragment = (MySelfTagFragment) getSupportFragmentManager().findFragmentById(R.id.myself_tag_fragment);

        JsonParser parser = new JsonParser();
        String json = getIntent().getStringExtra("extra_selected_tags");
        // Any parse failure is printed and the tags read before it are kept, so a bad extra gives
        // a partial or empty preselection.
        try {
            if (!TextUtils.isEmpty(json)) {
                JsonArray array = parser.parse(json).getAsJsonArray();
                for (int i = 0, size = array.size(); i < size; i++) {
                    String item = array.get(i).getAsString();
                    TagItem tag = new TagItem();
                    tag.name = item;
                    tag.selected = true;
                    selectedTags.add(tag);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        systemTagFragment.setSelectedTags(selectedTags);
        mySelfTagFragment.setCheckedTags(selectedTags);
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.initTitleBar(0, (String) null, (View.OnClickListener) null, getString(R.string.tags), 0, 0,
                getString(R.string.ensure), (String) null,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent data = new Intent();
                        // The result goes under the key "resault", so the caller must read that
                        // exact key.
                        data.putExtra("resault", buildResult());
                        setResult(RESULT_OK, data);
                        finish();
                    }
                }, (View.OnClickListener) null);
    }

    /**
     * The two lists are concatenated without removing duplicates, so a name selected in both
     * fragments appears twice; for example, system {a} and own {a, b} give ["a","a","b"].
     */
    private String buildResult() {
        List<TagItem> systemSelectedTags = systemTagFragment.getSelectedTags();
        List<TagItem> mySelfSelectedTags = mySelfTagFragment.getCheckedTags();
        List<TagItem> finalList = new ArrayList<TagItem>();
        if (systemSelectedTags != null) {
            finalList.addAll(systemSelectedTags);
        }

        if (mySelfSelectedTags != null) {
            finalList.addAll(mySelfSelectedTags);
        }

        List<String> resultList = new ArrayList<String>();
        for (int i = 0, size = finalList.size(); i < size; i++) {
            TagItem tag = finalList.get(i);
            // Filtering on selected again drops unchecked items even if a fragment returns them.
            if (tag.selected) {
                resultList.add(tag.getName());
            }
        }

        return mGson.toJson(resultList);
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_tag;
    }

    public static class TagItem {
        protected String name;
        protected boolean selected;

        public String getName() {
            return name;
        }

        @Override
        public boolean equals(Object o) {
            // A TagItem with a null name equals nothing, not even itself.
            if (o != null && o instanceof TagItem && name != null) {
                return name.equals(((TagItem) o).name);
            }
            return false;
        }

        @Override
        public int hashCode() {
            // The constant gives items with the same name the same hash, as equals requires;
            // hash-based collections then fall back to comparing with equals.
            return 0;
        }
    }
}
