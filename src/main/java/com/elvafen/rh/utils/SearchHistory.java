/*
 * Keeps recent search terms in SPUtils under the search_history key as one comma-joined string
 * with a trailing comma, newest first and capped at 30 entries.
 */
package com.elvafen.rh.utils;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * SearchHistory
 *
 */
public class SearchHistory {

    /**
     * 得到搜索历史
     *
     * @return
     */
    public static List<String> getSearchHistory() {
        String historyStr = SPUtils.getInstance().getString("search_history","");
        String[] history = historyStr.split(",");
        List<String> historyList = new ArrayList<String>(Arrays.asList(history));
        // Splitting an empty string yields one empty element, cleared here so no history returns
        // an empty list; trailing commas add no elements because split drops trailing empty
        // strings.
        if (historyList.size() == 1 && historyList.get(0).equals("")){
            historyList.clear();
        }
        return historyList;
    }

    /**
     * 添加搜索历史
     *
     * @param searchString
     */
    public static void addSearchHistory(String searchString) {
        if (TextUtils.isEmpty(searchString)){
            return;
        }
        String historyStr = SPUtils.getInstance().getString("search_history","");
        String[] s = historyStr.split(",");
        List<String> history = new ArrayList<String>(Arrays.asList(s));
        if (history.size() > 0){
            for (int i=0; i<history.size(); i++){
                String str = history.get(i);
                // Moves an existing term to the front instead of duplicating it: stored "a,b,"
                // plus "b" becomes "b,a,".
                if (searchString.equals(str)){
                    history.remove(i);
                    break;
                }
            }
            history.add(0,searchString);
            // Only one term is added per call, so removing the last element is enough to keep the
            // size at 30.
            if (history.size() > 30){
                history.remove(history.size()-1);
            }

            StringBuilder sb = new StringBuilder();
            for (int i=0; i<history.size(); i++){
                sb.append(history.get(i) + ",");
            }
            SPUtils.getInstance().putString("search_history",sb.toString());
        }else {
            SPUtils.getInstance().putString("search_history",searchString + ",");
        }
    }

    /**
     * 清空搜索历史
     */
    public static void clearSearchHistory() {
        SPUtils.getInstance().remove("search_history");
    }
}
