/*
 * Generic RecyclerView adapter that inflates each item from a varargs array of layout resource
 * ids, picked by view type, and wraps it in a RecyclerViewHolder. Binding of each row is handed to
 * the subclass's onBind along with the list item and its view type. A subclass that passes several
 * layouts overrides getItemViewType to return an index into that array.
 */
package com.mg.djy.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class RecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerViewHolder>{

    private List<T> results;
    private Context context;
    private int[] src;

    public RecyclerAdapter(List<T> results, int ...src) {
        super();
        this.results = results;
        this.src = src;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        this.context = parent.getContext();
        // viewType indexes src directly, so it must be from 0 to src.length - 1; with the default
        // getItemViewType of 0, the first layout id is always used.
        View v = LayoutInflater.from(parent.getContext()).inflate(src[viewType],
                parent, false);
        return new RecyclerViewHolder(context, v);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        onBind(holder, position, results.get(position), getItemViewType(position));
    }

    @Override
    public int getItemCount() {
        // A null list is reported as zero items, so no bind is requested.
        return results == null ? 0 : results.size();
    }

    public abstract void onBind(RecyclerViewHolder holder, int position, T result, int viewType);
}
