/*
 * Keeps a bounded set of string keys in the private "records_cache" preferences file. Each key is
 * stored with the value 0, so only whether a key is present matters.
 */
package com.dalretec.miaodou.sdk.core.b;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalretec.miaodou.sdk.common.util.MiaodLogger;

import java.util.Set;

public class RecordCache {

    private SharedPreferences prefs;
    public RecordCache(Context ctx) {
        prefs = ctx.getSharedPreferences("records_cache", Context.MODE_PRIVATE);
    }

    /**
     * Returns false for a duplicate key, or when more than 100 entries are already stored. Because
     * the check is strictly greater, a store holding 100 entries still accepts one more and
     * reaches 101. commit writes the change synchronously.
     */
    public boolean addRecord(String keyname) {
        if (prefs.contains(keyname)) {
            MiaodLogger.info("MDVirtualKey", "open time there");
            return false;
        } else {
            if (prefs.getAll().size() > 100) {
                MiaodLogger.info("MDVirtualKey", "Record size " +prefs.getAll().size());
                return false;
            }
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt(keyname, 0);
            editor.commit();
            return true;
        }
    }

    public void removeRecord(String keyName) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(keyName);
        editor.commit();
    }

    public Set<String> getRecordKeys(){
        return prefs.getAll().keySet();
    }

    /**
     * Wraps each key in single quotes and joins them with commas, so keys a and b give "'a','b'"
     * in the map's iteration order; an empty store gives "".
     */
    public String joinRecordKeys() {
        StringBuilder str = new StringBuilder();
        for(String temp: prefs.getAll().keySet()) {
            str.append("'");
            str.append(temp);
            str.append("'");
            str.append(",");
        }
        if (str.toString().endsWith(","))
            return str.toString().substring(0, str.toString().length()-1);
        else
            return "";
    }

}
