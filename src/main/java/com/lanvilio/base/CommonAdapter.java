/*
 * Holds the rows of a list widget in one internal list and answers BaseAdapter's count, item and
 * id queries from it; subclasses supply getView. setData replaces the rows and tells attached
 * views to refresh.
 */
package com.lanvilio.base;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类：保存数据列表，子类只需实现getView。
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

    protected Context mContext;

    private List<T> mDataList = new ArrayList<T>();

    public CommonAdapter(Context context) {
        mContext = context;
    }

    /**
     * The items are copied into the adapter's own list; null clears it.
     */
    public void setData(List<T> data) {
        mDataList.clear();
        if (data != null) {
            mDataList.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list, not a copy, so changes made through it show only after
     * notifyDataSetChanged.
     */
    public List<T> getDataList() {
        return mDataList;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    /**
     * @return null for a position outside the list
     */
    @Override
    public T getItem(int position) {
        if (position < 0 || position >= mDataList.size()) {
            return null;
        }
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
