/*
 * View holder for RecyclerAdapter that keeps the inflated item view and offers per-id setters, so
 * onBind code can update child views without casting. Each setter looks the child up with
 * findViewById on every call, since nothing is cached. It then casts the child to the widget type
 * that setter needs (TextView, ImageView or CompoundButton), so the id must name a view of that
 * type in the item layout.
 */
package com.mg.djy.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

public class RecyclerViewHolder extends RecyclerView.ViewHolder {

    private View view;
    private Context context;

    public RecyclerViewHolder(Context context, View itemView) {
        super(itemView);
        this.view = itemView;
        this.context = context;
    }

    /**
     * Unchecked cast: the caller's expected type decides T, so a wrong type only fails with a
     * ClassCastException where the result is used; an id not in this item view yields null.
     */
    public <T extends View> T getView(int viewId){
        return (T) view.findViewById(viewId);
    }

    public void  setText(int viewId, CharSequence text) {
        ((TextView)getView(viewId)).setText(text);
    }

    public void setTextColor(int viewId, int textColor) {
        ((TextView) getView(viewId)).setTextColor(textColor);
    }

    public void setBackgroundResource(int viewId, int resId) {
        getView(viewId).setBackgroundResource(resId);
    }

    public void setVisibility(int viewId, int visible) {
        getView(viewId).setVisibility(visible);
    }

    public void setImageResource(int viewId, int resId) {
        ((ImageView) getView(viewId)).setImageResource(resId);
    }

    public void setImageDrawable(int viewId, Drawable drawable) {
        ((ImageView) getView(viewId)).setImageDrawable(drawable);
    }

    public void setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
    }

    /**
     * The tag is stored before the listener is attached, so the listener can read it back from the
     * clicked view with getTag; the view is looked up once for each call.
     */
    public void setOnClickListener(int viewId, Object tag, View.OnClickListener listener) {
        getView(viewId).setTag(tag);
        getView(viewId).setOnClickListener(listener);
    }

    public void setOnLongClickListener(int viewId, View.OnLongClickListener listener) {
        getView(viewId).setOnLongClickListener(listener);
    }

    public void setTag(int viewId, String value) {
        getView(viewId).setTag(value);
    }

    public void setChecked(int viewId, boolean checked) {
        ((CompoundButton)getView(viewId)).setChecked(checked);
    }

}
