/*
 * Holder for adapter getView code: get either inflates a fresh item layout and stores the new
 * holder in the row's tag, or pulls the existing holder back out of a recycled convertView.
 * getView caches each child found by id in a SparseArray, so later binds of a reused row skip
 * findViewById. The setters return this so calls can be chained, and getConvertView gives the row
 * the adapter should return.
 */
package com.mg.djy.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class ViewHolder {

    /**
     * Maps a view id to its child view; it lives as long as the holder, and so as long as the row
     * it is tagged on.
     */
    private SparseArray<View> mViews;

    /**
     * Updated on every get, so it follows the current position of a recycled row.
     */
    private int mPosition;
    private View mConvertView;
    private Context context;

    private ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        this.mPosition = position;
        this.context = context;
        this.mViews = new SparseArray<View>();
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent,
                false);
        // Tagging the row with this holder is what lets get recover the holder when the list
        // passes the row back as convertView.
        mConvertView.setTag(this);
    }

    /**
     * 获取Viewholder
     *
     * @param context
     * @param convertView
     * @param parent
     * @param layoutId
     * @param position
     * @return
     */
    public static ViewHolder get(Context context, View convertView,
                                 ViewGroup parent, int layoutId, int position) {
        // A null convertView means there is no row to recycle, so a new holder and row are built.
        // Otherwise the tag set by the constructor is cast back, which requires the row to have
        // come from this class; layoutId is ignored on that path.
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId, position);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.mPosition = position;
        return holder;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        // On a cache miss the view is looked up once and stored. If the id is not in the layout,
        // null is stored, and SparseArray.get returns null again, so the lookup repeats next time.
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    public View getConvertView() {
        return mConvertView;
    }

    public ImageView getImageView(int viewId) {
        return (ImageView) getView(viewId);
    }

    public ViewHolder setText(int viewId, CharSequence text) {
        ((TextView) getView(viewId)).setText(text);
        return this;
    }

    /**
     * The view is hidden first and shown only for non-null, non-empty text: null or "" leaves it
     * GONE with its old text, while "abc" makes it VISIBLE showing "abc".
     */
    public ViewHolder setTextThanHide(int viewId, CharSequence text) {
        TextView view = getView(viewId);
        view.setVisibility(View.GONE);
        if (text != null && text.length() > 0) {
            view.setVisibility(View.VISIBLE);
            view.setText(text);
        }
        return this;
    }

    public ViewHolder setVisibility(int viewId, int visibility) {
        getView(viewId).setVisibility(visibility);
        return this;
    }

    public ViewHolder setButton(int viewId, CharSequence text) {
        ((Button) getView(viewId)).setText(text);
        return this;
    }

    public ViewHolder setImageView(int viewId, int resId) {
        ((ImageView) getView(viewId)).setImageResource(resId);
        return this;
    }

    /**
     * Color.rgb builds an opaque color from 0-255 components; for example (255, 0, 0) gives opaque
     * red.
     */
    public ViewHolder setTextViewColor(int viewId, int r,int g,int b) {
        ((TextView) getView(viewId)).setTextColor(Color.rgb(r,g,b));
        return this;
    }
    public ViewHolder setTextViewColor(int viewId, int color) {
        ((TextView) getView(viewId)).setTextColor(color);
        return this;
    }

    /**
     * Same rgb handling, but applied as the background color of any view type.
     */
    public ViewHolder setViewColor(int viewId, int r,int g,int b) {
        getView(viewId).setBackgroundColor(Color.rgb(r, g, b));
        return this;
    }

    public ViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }

    public ViewHolder setBackgroundResource(int viewId, int resId) {
        getView(viewId).setBackgroundResource(resId);
        return this;
    }

    public ViewHolder setImageResource(int viewId, int resId) {
        ((ImageView) getView(viewId)).setImageResource(resId);
        return this;
    }

    public ViewHolder setOnLongClickListener(int viewId, View.OnLongClickListener listener) {
        getView(viewId).setOnLongClickListener(listener);
        return this;
    }

    public ViewHolder setImage(int id, int resId) {
        ((ImageView) getView(id)).setImageResource(resId);
        return this;
    }

}
