/*
 * Organization-directory tree node that is also a Contact, so directory entries can be listed and
 * selected like contacts. Nodes link upward through a parent object and a parent id, and downward
 * through a child list created on first use. setData copies the name, number and pinyin from an
 * OrgNodeData into the Contact fields. Identity comes from the selected id, which setNodeId keeps
 * in step with the node id; this replaces Contact's number-based equality.
 */
package com.lanvilio.common.data;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class OrgNode extends Contact {

    /**
     * Node kinds kept in Contact's type field; 3 and 4 share values with Contact.TYPE_VMR and
     * TYPE_VCS, while 1 here marks an organization.
     */
    public static final int TYPE_UNKNOW = -1;
    public static final int TYPE_ORG = 1;
    public static final int TYPE_USER = 2;
    public static final int TYPE_VMR = 3;
    public static final int TYPE_VCS = 4;
    public static final int TYPE_THIRD = 5;

    public static final String ROOT_NAME_STAFF = "phone.book.staff.root.name";
    public static final String ROOT_NAME_VCS = "phone.book.device.root.name";
    public static final String ROOT_NAME_VMR = "phone.book.vmr.root.name";
    public static final String ROOT_NAME_THIRD = "phone.book.thirdparty.root.name";
    public static final String ROOT_NAME_SERVICE = "亿联云视讯体验大厅与技术支持";
    public static final String ROOT_NAME_OTHER_STAFF = "其他联系人";


    private String nodeId;
    private String parentId;
    private OrgNode parent;
    private List<OrgNode> children;
    private OrgNodeData data;
    private String oldId;

    public OrgNode() {

    }

    public String getNodeId() {
        // Falls back to the selected id when no node id is set, e.g. a node given setId(7) reports
        // "7".
        return TextUtils.isEmpty(nodeId) ? getSelectedId() : nodeId;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
        setSelectedId(nodeId);
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public OrgNode getParent() {
        return parent;
    }

    public void setParent(OrgNode parent) {
        this.parent = parent;
    }

    public List<OrgNode> getChildren() {
        // Creates an empty list on first access so callers can add children without a null check.
        if (children == null) {
            children = new ArrayList<>();
        }
        return children;
    }

    public String getOldId() {
        return oldId;
    }

    public void setOldId(String oldId) {
        this.oldId = oldId;
    }

    public void setChildren(List<OrgNode> children) {
        this.children = children;
    }

    public OrgNodeData getData() {
        return data;
    }

    public void setData(OrgNodeData data) {
        this.data = data;
        if (data != null) {
            setName(data.getName());

            List<NumberItem> numbers = new ArrayList<>();
            // The number becomes the only entry, with kind 0, replacing earlier numbers, so
            // getSerialNumber returns it.
            numbers.add(new NumberItem(data.getNumber(), 0));
            setNumbers(numbers);

            setPinyin(data.getNamePinyin());
            // The name counts as Chinese when its uppercase form differs from the pinyin: "ALICE"
            // with pinyin "ALICE" is not.
            setChinese(!data.getName().toUpperCase().equals(getPinyin()));
        }
    }

    @Override
    public boolean isCloud() {
        // Here only user nodes count as cloud.
        return getType() == TYPE_USER;
    }

    /**
     * Puts organization nodes before all others and null after non-null. Every other pair compares
     * equal, so a stable sort keeps their existing order.
     */
    public static Comparator<OrgNode> COMPARATOR = new Comparator<OrgNode>() {
        @Override
        public int compare(OrgNode o1, OrgNode o2) {
            if (o1 == null || o2 == null) {
                if (o1 == null && o2 != null) {
                    return 1;
                } else if (o1 != null) {
                    return -1;
                }
            } else {
                if (o1.getType() == OrgNode.TYPE_ORG && o2.getType() != OrgNode.TYPE_ORG) {
                    return -1;
                } else if (o1.getType() != OrgNode.TYPE_ORG && o2.getType() == OrgNode.TYPE_ORG) {
                    return 1;
                }
            }
            return 0;
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (getSelectedId() == null || o == null) return false;

        SelectableModel that = (SelectableModel) o;

        return getSelectedId().equals(that.getSelectedId());

    }

    @Override
    public int hashCode() {
        // Matches equals, since both use only the selected id, with a null id hashing to 0.
        return getSelectedId() == null ? 0 : getSelectedId().hashCode();
    }
}
