/*
 * Stand-in for PinnedHeaderListView of the PinnedHeaderListView library
 * (za.co.immedia.pinnedheaderlistview), which is not on Maven Central: a plain ListView, headers
 * scroll with the rows instead of staying pinned.
 */
package za.co.immedia.pinnedheaderlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class PinnedHeaderListView extends ListView {

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
