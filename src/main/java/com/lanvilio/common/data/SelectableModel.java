/*
 * Base for list items that can be selected, enabled or disabled, and loaded on demand, with a load
 * status among the three DATA constants. Equality and hashing use only the selected id, so an
 * object without one equals only itself.
 */
package com.lanvilio.common.data;

public class SelectableModel extends Model {

    public static final int DATA_UNLOAD = 0;
    public static final int DATA_LOADING = 1;
    public static final int DATA_LOADED = 2;

    /**
     * Items start enabled and unselected, with no selected id and with data not loaded.
     */
    private boolean mEnabled = true;
    private boolean mSelected;
    private String mSelectedId;
    private int mDataLoadStatus = DATA_UNLOAD;

    public boolean isSelected() {
        return mSelected;
    }

    public void setSelected(boolean selected) {
        this.mSelected = selected;
    }

    public int getDataLoadStatus() {
        return mDataLoadStatus;
    }

    public void setDataLoadStatus(int dataLoadStatus) {
        this.mDataLoadStatus = dataLoadStatus;
    }

    public String getSelectedId() {
        return mSelectedId;
    }

    public void setSelectedId(String selectedId) {
        this.mSelectedId = selectedId;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public void setEnabled(boolean mEnabled) {
        this.mEnabled = mEnabled;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (getSelectedId() == null || o == null) return false;

        // The argument is cast to SelectableModel without a type check, so objects of different
        // subclasses that share an id compare equal.
        SelectableModel that = (SelectableModel) o;

        return getSelectedId().equals(that.getSelectedId());

    }

    @Override
    public int hashCode() {
        return getSelectedId() == null ? 0 : getSelectedId().hashCode();
    }
}
