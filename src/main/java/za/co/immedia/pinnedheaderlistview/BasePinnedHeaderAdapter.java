/*
 * Backs a sectioned list with two parallel lists: the headers give the section count, and each
 * inner list holds one section's children, indexed by section then position.
 */
package za.co.immedia.pinnedheaderlistview;

import java.util.ArrayList;
import java.util.List;

public abstract class BasePinnedHeaderAdapter<Header, Child> extends
		SectionedBaseAdapter {

	protected List<Header> mHeaders = new ArrayList<Header>();
	protected List<List<Child>> mSubList = new ArrayList<List<Child>>();

	@Override
	public Child getItem(int section, int position) {
		return mSubList.get(section).get(position);
	}

	@Override
	public long getItemId(int section, int position) {
		// IDs repeat across sections because only the position within the section is used.
		return position;
	}

	@Override
	public int getSectionCount() {
		return mHeaders.size();
	}

	public int getCountForSection(int section) {
		// A null inner list counts as an empty section.
		return mSubList.get(section) == null ? 0 : mSubList.get(section).size();
	}

	public boolean getLeftSlidable(int section) {
		return false;
	}

	public void setData(List<Header> heaerList, List<List<Child>> subList) {
		// Null arguments become empty lists, and the given lists are stored by reference, so later
		// changes to them show up in the adapter.
		mHeaders = heaerList == null ? new ArrayList<Header>() : heaerList;
		mSubList = subList == null ? new ArrayList<List<Child>>() : subList;
		notifyDataSetChanged();
	}

}
