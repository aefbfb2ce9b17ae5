/*
 * Keeps the item list and an ItemViewDelegateManager that maps each item to a view type, a layout
 * and a bind routine. RecyclerView asks getItemViewType for the type, onCreateViewHolder inflates
 * that delegate's layout and adds click listeners once per holder, and onBindViewHolder asks the
 * manager to bind. Delegates must be added before the list is shown. The list is held by
 * reference, so the setters replace it and redraw everything.
 */
package com.elvafen.rh.module.recyclerview.model;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.elvafen.rh.module.recyclerview.adapter.ItemViewDelegate;
import com.elvafen.rh.module.recyclerview.adapter.ItemViewDelegateManager;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter whose rows are drawn by ItemViewDelegates, one delegate per kind of row.
 */
public class MultiItemTypeAdapter<T> extends RecyclerView.Adapter<ViewHolder> {

    protected Context context;
    /** The same context as context. */
    protected Context mContext;
    protected List<T> items;

    /**
     * The delegates' order and matching are left to the manager; this class only adds delegates
     * and asks it.
     */
    protected ItemViewDelegateManager<T> delegateManager = new ItemViewDelegateManager<>();
    protected ItemClickListener itemClickListener;

    /**
     * Row clicks and long clicks; position is the row's adapter position.
     */
    public interface ItemClickListener {
        void onItemClick(View view, RecyclerView.ViewHolder holder, int position);

        boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position);
    }

    public MultiItemTypeAdapter(Context context) {
        this(context, new ArrayList<T>());
    }

    public MultiItemTypeAdapter(Context context, List<T> items) {
        this.context = context;
        this.mContext = context;
        this.items = items;
    }

    @Override
    public int getItemViewType(int position) {
        // With no delegates the type falls back to RecyclerView's default.
        if (!useItemViewDelegateManager()) {
            return super.getItemViewType(position);
        }
        return delegateManager.getItemViewType(items.get(position), position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemViewDelegate delegate = delegateManager.getDelegate(viewType);
        ViewHolder holder = ViewHolder.createViewHolder(context, parent, delegate.getLayoutId());
        // Listeners are set once per holder, not per bind. getAdapterPosition is read at click
        // time, so the reported position stays right after rows move.
        setListener(holder);
        return holder;
    }

    protected void setListener(final ViewHolder viewHolder) {
        viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click with no listener set does nothing.
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, viewHolder, viewHolder.getAdapterPosition());
                }
            }
        });
        viewHolder.getConvertView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (itemClickListener != null) {
                    return itemClickListener.onItemLongClick(v, viewHolder, viewHolder.getAdapterPosition());
                }
                // Not consumed with no listener, so the view's default long-press handling goes
                // on.
                return false;
            }
        });
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        delegateManager.convert(holder, items, position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of failing.
        return items == null ? 0 : items.size();
    }

    /**
     * Returns the adapter so calls can be chained.
     */
    public MultiItemTypeAdapter<T> addItemViewDelegate(ItemViewDelegate<T> delegate) {
        delegateManager.addDelegate(delegate);
        return this;
    }

    public MultiItemTypeAdapter<T> addDelegate(ItemViewDelegate<T> delegate) {
        return addItemViewDelegate(delegate);
    }

    protected boolean useItemViewDelegateManager() {
        return delegateManager.getDelegateCount() > 0;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Both getters return the held list itself; changing it needs a notify call to show.
     */
    public List<T> getDatas() {
        return items;
    }

    public List<T> getItems() {
        return items;
    }

    /**
     * Shows the given list (the adapter keeps this list itself) and redraws.
     */
    public void setDatas(List<T> items) {
        // Redraws everything, with no per-item animations.
        this.items = items;
        notifyDataSetChanged();
    }

    public void setItems(List<T> items) {
        setDatas(items);
    }

    public void setData(List<T> items) {
        setDatas(items);
    }
}
