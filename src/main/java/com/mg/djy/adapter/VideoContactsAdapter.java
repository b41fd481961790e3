/*
 * Expandable-list adapter that shows OrgNode entries as groups and their sub-nodes as children,
 * writing each node's name into the view with id R.id.name. The two lists are parallel:
 * childNodes.get(i) holds the children of orgNodes.get(i), so both must have the same length and
 * order. Group and child rows are inflated from the two layout ids passed in and reused through
 * convertView.
 */
package com.mg.djy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.mg.djy.R;
import com.lanvilio.common.data.OrgNode;

import java.util.List;

public class VideoContactsAdapter extends BaseExpandableListAdapter {

    private Context context;
    private int rootLayout;
    private int childLayout;
    private List<OrgNode> orgNodes;
    private List<List<OrgNode>> childNodes;

    public VideoContactsAdapter(Context context, int rootLayout, int childLayout, List<OrgNode> orgNodes,
                                List<List<OrgNode>> childNodes) {
        this.context = context;
        this.rootLayout = rootLayout;
        this.childLayout = childLayout;
        this.orgNodes = orgNodes;
        this.childNodes = childNodes;
    }

    @Override
    public int getGroupCount() {
        return orgNodes.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Indexes childNodes by group position, so a group with no inner list throws, while an
        // empty inner list gives a group with no children.
        return childNodes.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return orgNodes.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childNodes.get(groupPosition).get(childPosition);
    }

    /**
     * Every id is 0 and hasStableIds returns false, so the list does not rely on ids to track rows
     * across data changes.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; only a null convertView inflates a new one, which takes
        // parent's layout params but is not added to it.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(rootLayout, parent, false);
        }
        OrgNode node = (OrgNode) getGroup(groupPosition);
        // Both layouts must contain a TextView with id R.id.name; because no holder is kept, the
        // lookup runs on each call.
        TextView textView = (TextView) convertView.findViewById(R.id.name);
        textView.setText(node.getName());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(childLayout, parent, false);
        }
        OrgNode node = (OrgNode) getChild(groupPosition, childPosition);
        TextView textView = (TextView) convertView.findViewById(R.id.name);
        textView.setText(node.getName());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are reported as not selectable, which the list view treats as disabled rows.
        return false;
    }
}
