/*
 * Feeds the layer-type rows of the layout panel and tracks which row is selected. setData records
 * the position of the first selected entry. select moves the selected flag from that position to a
 * new one, and selectByLayerTag finds the position for a tag. getView shows selection by enabling
 * the icon and content views of selected rows and disabling them on the others.
 */
package com.lanvilio.callscreen.layerctrl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvilio.base.CommonAdapter;
import com.lanvilio.callscreen.R;
import com.lanvilio.common.DebugLog;

import java.util.List;

public class LayerTypeAdapter extends CommonAdapter<LayerType> {
    /**
     * Position of the selected entry, or -1 when none is recorded; select relies on it to clear
     * the previous entry.
     */
    private int mLastSelectPosition = -1;

    public LayerTypeAdapter(Context context) {
        super(context);
    }

    @Override
    public void setData(List<LayerType> data) {
        // Only the first selected entry is recorded; later entries marked selected are not
        // tracked. With none selected, no entry is recorded.
        mLastSelectPosition = -1;
        for (int i = 0; i < data.size(); ++i) {
            LayerType type = data.get(i);
            if (type == null)
                continue;
            if (type.selected) {
                mLastSelectPosition = i;
                break;
            }
        }
        super.setData(data);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        Holder holder = null;
        // Recycled rows reuse the Holder stored as the view's tag, so the view lookups happen only
        // when a row is first inflated.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.tk_layctrl_item, parent, false);
            holder = new Holder();
            holder.arrow = (ImageView)view.findViewById(R.id.layctrl_item_arrow);
            holder.icon = (ImageView)view.findViewById(R.id.layctrl_item_icon);
            holder.text = (TextView)view.findViewById(R.id.layctrl_item_text);
            holder.content = (ViewGroup)view.findViewById(R.id.layctrl_item_content);
            view.setTag(holder);
        } else {
            holder = (Holder)view.getTag();
        }

        LayerType item = getItem(position);
        if (item != null) {
            holder.arrow.setVisibility(item.arrowEnable ? View.VISIBLE : View.GONE);
            holder.text.setText(item.textRes);
            holder.icon.setBackgroundResource(item.iconDrawableRes);
            
            // Selection is shown through the enabled state of the icon and content rather than a
            // separate marker.
            if(item.selected){
                holder.icon.setEnabled(true);
                holder.content.setEnabled(true);
            }else{
                holder.icon.setEnabled(false);
                holder.content.setEnabled(false);
            }
            
        } else {
            DebugLog.e(LayerControllMainFragment.TAG, "getItem is null !");
        }
        return view;
    }

    public void select(int position) {
        int lastPosition = mLastSelectPosition;
        mLastSelectPosition = position;
        // Selecting the recorded position again changes nothing. Example: with 0 recorded,
        // select(2) marks entry 2, clears entry 0 and refreshes; with -1 recorded, only the new
        // entry is marked.
        if (mLastSelectPosition != lastPosition) {
            LayerType type = getItem(position);
            type.selected = true;
            if (lastPosition != -1) {
                type = getItem(lastPosition);
                type.selected = false;
            }
            notifyDataSetChanged();
        }
    }

    public void selectByLayerTag(String tag) {
        // Scans in order and selects the first entry whose tag matches; a null tag or no match
        // leaves the selection unchanged.
        for (int i = 0; i < getCount(); ++i) {
            LayerType type = getItem(i);
            if (tag == null) {
                continue;
            }
            if (tag.equals(type.tag)) {
                select(i);
                break;
            }
        }
    }

    private class Holder {
        ImageView arrow;
        ImageView icon;
        TextView  text;
        ViewGroup content;
    }
}
