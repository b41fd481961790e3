/*
 * Stand-in for SectionedBaseAdapter of the PinnedHeaderListView library
 * (za.co.immedia.pinnedheaderlistview), which is not on Maven Central.
 */
package za.co.immedia.pinnedheaderlistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Lays sections out as list rows: each section is its header row followed by its items. Headers
 * and items are separate view types, so a recycled row always comes back to the same kind of
 * getter. Example: sections of 2 and 1 items give rows H0, 0/0, 0/1, H1, 1/0.
 */
public abstract class SectionedBaseAdapter extends BaseAdapter {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    public abstract Object getItem(int section, int position);

    public abstract long getItemId(int section, int position);

    public abstract int getSectionCount();

    public abstract int getCountForSection(int section);

    public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

    public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

    public boolean getLeftSlidable(int section) {
        return false;
    }

    /**
     * @return the header texts, or null when the adapter does not keep them as strings
     */
    public List<String> getHeaders() {
        return null;
    }

    @Override
    public final int getCount() {
        int count = 0;
        for (int section = 0; section < getSectionCount(); section++) {
            count += 1 + getCountForSection(section);
        }
        return count;
    }

    /**
     * @return the section's item, or null for a header row
     */
    @Override
    public final Object getItem(int position) {
        int[] location = locate(position);
        return location[1] < 0 ? null : getItem(location[0], location[1]);
    }

    /**
     * @return the section's item id, or -1 for a header row
     */
    @Override
    public final long getItemId(int position) {
        int[] location = locate(position);
        return location[1] < 0 ? -1 : getItemId(location[0], location[1]);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        int[] location = locate(position);
        if (location[1] < 0) {
            return getSectionHeaderView(location[0], convertView, parent);
        }
        return getItemView(location[0], location[1], convertView, parent);
    }

    @Override
    public final int getItemViewType(int position) {
        return locate(position)[1] < 0 ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public final int getViewTypeCount() {
        return 2;
    }

    /**
     * @return {section, position in section}, the position being -1 for the section's header
     */
    private int[] locate(int position) {
        int start = 0;
        for (int section = 0; section < getSectionCount(); section++) {
            int end = start + 1 + getCountForSection(section);
            if (position < end) {
                return new int[]{section, position - start - 1};
            }
            start = end;
        }
        throw new IndexOutOfBoundsException("position " + position + ", count " + start);
    }
}
