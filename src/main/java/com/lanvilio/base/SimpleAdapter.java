/*
 * Turns CommonAdapter into a one-layout adapter: getView fetches a ViewHolder for layoutRes and
 * hands it, with the row's item, to convert.
 */
package com.lanvilio.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.lanvilio.base.view.ViewHolder;

/**
 * 单一布局的列表适配器：每行用layoutRes加载，子类在convert里绑定数据。
 */
public abstract class SimpleAdapter<T> extends CommonAdapter<T> {

    private final int mLayoutRes;

    public SimpleAdapter(Context context, int layoutRes) {
        super(context);
        mLayoutRes = layoutRes;
    }

    public abstract void convert(ViewHolder holder, T data);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent, mLayoutRes);
        // getItem gives null for positions outside the list, so convert may receive null.
        convert(holder, getItem(position));
        return holder.getConvertView();
    }
}
