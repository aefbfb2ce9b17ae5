/*
 * Base for observers of the DAOs' change lists: a Handler whose onChange forwards each list to
 * onChangeOnUiThread on the thread of the Looper it is bound to.
 */
package com.elvafen.rh.db.dao;

import android.os.Handler;

import java.util.List;

public abstract class DataObserver extends Handler {

    public static class Change {
        public DataOperation operation;
        public Long id;
        public Object data;
    }

    public enum DataOperation {
        INSERT, DELETE, UPDATE, REFRESH
    }

    public abstract void onChangeOnUiThread(List<DataObserver.Change> changes);

    /**
     * Returns at once; the subclass callback runs later, when the Looper processes the posted
     * Runnable.
     */
    public void onChange(final List<DataObserver.Change> changes) {

        post(new Runnable() {
            @Override
            public void run() {
                onChangeOnUiThread(changes);
            }
        });

    }

}
