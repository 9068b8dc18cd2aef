/*
 * A RecyclerView holder that also keeps its item view typed as V, so callers need no cast.
 */
package com.bririlor.prilara.ui.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder<V extends View> extends RecyclerView.ViewHolder {

    public V view;

    public BaseViewHolder(V itemView) {
        super(itemView);
        view = itemView;
    }

}
