package com.bririlor.prilara.ui.base;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list of items, where each row is one item view of type V.
 * Subclasses fill items, build the row view and bind it.
 */
public abstract class BaseAdapter<T, V extends View> extends RecyclerView.Adapter<BaseViewHolder<V>> {

    /**
     * The rows shown. Subclasses change it in place and notify the adapter themselves.
     */
    protected List<T> items = new ArrayList<>();

    @Override
    public BaseViewHolder<V> onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder<>(onCreateItemView(parent, viewType));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    protected abstract V onCreateItemView(ViewGroup parent, int viewType);

}
