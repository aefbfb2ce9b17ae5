/*
 * Wraps a ListView in a pop-up window sized to its content. setAdapter must be called before any
 * rows appear, and the adapter is kept so that a click can move its selected mark. A row click
 * marks the row, dismisses the window and then calls the listener set by setItemListener with the
 * row position.
 */
package com.elvafen.rh.ui.view.spannerpopwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.elvafen.rh.R;

/**
 * A drop-down list shown under a field. Picking a row marks it selected, closes the pop-up and
 * reports the row's position.
 */
public class SpinerPopWindow extends PopupWindow {

    private final ListView listView;
    /**
     * Raw type, so any AbstractSpinerAdapter subclass fits; null until setAdapter is called.
     */
    private AbstractSpinerAdapter adapter;
    private AbstractSpinerAdapter.OnItemSelectListener itemListener;

    public SpinerPopWindow(Context context) {
        super(context);
        // Inflated without a parent, as the pop-up supplies its own container.
        View content = LayoutInflater.from(context).inflate(R.layout.view_spiner_window, null);
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable lets the list take key input and lets the back key close the window.
        setFocusable(true);
        setOutsideTouchable(true);
        // A background is needed for touches outside to close the window.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        listView = (ListView) content.findViewById(R.id.lv_spiner_window);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Marks the row before dismissing, so the adapter already shows the pick the next
                // time the window opens.
                if (adapter != null) {
                    adapter.setSelectedIndex(position);
                }
                dismiss();
                // The listener runs after dismiss, so it sees the window already closed.
                if (itemListener != null) {
                    itemListener.onItemClick(position);
                }
            }
        });
    }

    public void setAdapter(AbstractSpinerAdapter adapter) {
        this.adapter = adapter;
        listView.setAdapter(adapter);
    }

    public void setItemListener(AbstractSpinerAdapter.OnItemSelectListener listener) {
        this.itemListener = listener;
    }
}
