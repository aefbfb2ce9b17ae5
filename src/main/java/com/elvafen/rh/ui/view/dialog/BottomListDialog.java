/*
 * Shows a bottom-sheet dialog listing times as rows, where row 0 is a fixed label and later rows
 * are formatted relative days. The constructor clamps the preselected index, onCreate builds the
 * list and then wires the listeners, and the adapter colours the preselected row. Row taps are
 * forwarded by position to an optional listener without closing the dialog; only the bottom text
 * view dismisses it.
 */
package com.elvafen.rh.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elvafen.rh.R;
import com.elvafen.rh.module.recyclerview.model.CommonAdapter;
import com.elvafen.rh.module.recyclerview.model.MultiItemTypeAdapter;
import com.elvafen.rh.module.recyclerview.model.ViewHolder;
import com.elvafen.rh.module.recyclerview.view.ListDividerDecoration;
import com.elvafen.rh.utils.DateUtils2;

import java.util.List;

public class BottomListDialog extends Dialog {

    private TextView bottomTextView;
    /**
     * Highlighted row; it is set once in the constructor, so taps do not move the highlight.
     */
    private int selectedIndex;
    private OnItemSelectedListener itemSelectedListener;

    private List<Long> items;
    private CommonAdapter<Long> adapter;


    public BottomListDialog(Context context, List<Long> items, int selectedIndex) {
        this(context, R.style.bottom_dialog_animation, items, selectedIndex);
    }

    private BottomListDialog(Context context, int themeResId, List<Long> items, int selectedIndex) {
        super(context, themeResId);
        this.items = items;
        // Caps the index at the last item: with 3 items and selectedIndex 7 it becomes 2. An empty
        // list gives -1 for any non-negative index, so no row is highlighted; a negative input is
        // kept as is.
        this.selectedIndex = (items.size() - 1) < selectedIndex ? (items.size() - 1) : selectedIndex;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bottom_dialog_fragment);
        // initViews must run first because bindListeners uses the adapter and the bottom text view
        // that it creates.
        initViews();
        bindListeners();
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int position);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        itemSelectedListener = listener;
    }

    private void bindListeners() {
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                if (itemSelectedListener == null) {
                    return;
                }
                // The dialog stays open after a tap; the listener decides whether to dismiss it.
                itemSelectedListener.onItemSelected(position);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return true;
            }
        });

        bottomTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }


    private void initViews() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.bottom_dialog_fragment_recycler);
        bottomTextView = (TextView) findViewById(R.id.bottom_dialog_fragment_textView);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new ListDividerDecoration(getContext(), LinearLayoutManager.VERTICAL, R.drawable.public_list_divider));
        adapter = new CommonAdapter<Long>(getContext(), R.layout.listitem_center_black_dlg, items) {
            @Override
            public void convert(ViewHolder holder, List<Long> items, int position) {
                TextView textview = (TextView) holder.getView(R.id.list_item_text_recycler);
                // Row 0 always shows the fixed string whatever its stored value is; other rows
                // format the stored millisecond time.
                String text = position == 0 ? context.getString(R.string.send_goods_now) : DateUtils2.formatRelativeDay(items.get(position));
                textview.setText(text);
                if (selectedIndex == position) {
                    // A selected row after the first is grey instead of blue when its time is less
                    // than 30 minutes (1,800,000 ms) from now, including times already past; for
                    // example, a time 10 minutes ahead gives 600,000 < 1,800,000, so the row stays
                    // grey.
                    if (position > 0 && (items.get(position) - System.currentTimeMillis() < 30 * 60 * 1000)) {
                        textview.setTextColor(Color.parseColor("#666666"));
                    } else {
                        textview.setTextColor(ContextCompat.getColor(BottomListDialog.this.getContext(), R.color.main_blue));
                    }
                } else {
                    textview.setTextColor(Color.parseColor("#666666"));
                }

            }
        };
        recyclerView.setAdapter(adapter);
        // Index 0 is already visible at the top, so only later selections need a scroll.
        if (selectedIndex > 0) {
            layoutManager.scrollToPosition(selectedIndex);
        }
    }

}
