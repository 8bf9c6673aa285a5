/*
 * Subclasses supply only item holders (onCreate) and binding (onBind). The base keeps the list,
 * counts one extra row when a footer is set, and serves that row with a plain Holder around the
 * footer view. Each bind attaches click and long-click handlers that forward the bound position
 * and item to the listener. Every change to the list or footer calls notifyDataSetChanged, so all
 * rows rebind.
 */
package com.sylaren.baseui.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/** A list adapter over {@code datas}, with an item click listener and an optional footer view after the last item. */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;
    private List<T> datas = new ArrayList<>();
    private View footer;
    private onItemClickListener listener;

    public interface onItemClickListener {
        void onItemClick(int position, Object data);

        void onItemLongClick(int position, Object data);
    }

    public abstract RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType);

    public abstract void onBind(RecyclerView.ViewHolder viewHolder, int position, T data);

    public class Holder extends RecyclerView.ViewHolder {
        public Holder(View itemView) {
            super(itemView);
        }
    }

    public List<T> getDatas() {
        return datas;
    }

    public void setDatas(List<T> datas) {
        // The list is copied, so later changes to the caller's list don't reach the adapter; a
        // null argument throws.
        this.datas = new ArrayList<>(datas);
        notifyDataSetChanged();
    }

    public void addDatas(List<T> datas) {
        // Appends to the adapter's own list and rebinds every row, not just the added ones.
        this.datas.addAll(datas);
        notifyDataSetChanged();
    }

    public void addPbDatas(List<T> datas) {
        addDatas(datas);
    }

    public void clear() {
        datas.clear();
        notifyDataSetChanged();
    }

    public void setFooter(View footer) {
        this.footer = footer;
        notifyDataSetChanged();
    }

    public onItemClickListener getOnItemClickListener() {
        return listener;
    }

    public void setOnItemClickListener(onItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer takes the position just past the last item: with 3 items and a footer,
        // positions 0–2 are items and 3 is the footer.
        return footer != null && position == datas.size() ? TYPE_FOOTER : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With getItemViewType as written, onCreate is only ever asked for TYPE_ITEM.
        return viewType == TYPE_FOOTER ? new Holder(footer) : onCreate(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer row has no entry in datas, so it returns before datas.get below, which would
        // be out of range.
        if (getItemViewType(position) == TYPE_FOOTER) return;
        T data = datas.get(position);
        // Position and item are captured at bind time, but the listener is read at click time, so
        // a listener set after binding still receives clicks.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) listener.onItemClick(position, data);
        });
        holder.itemView.setOnLongClickListener(v -> {
            if (listener != null) listener.onItemLongClick(position, data);
            // The long click counts as handled only when a listener is set.
            return listener != null;
        });
        onBind(holder, position, data);
    }

    @Override
    public int getItemCount() {
        return datas.size() + (footer == null ? 0 : 1);
    }
}
