/*
 * Tracks selection over an OrgNode tree with a replaceable root, using two lists of nodes compared
 * with equals: selected nodes and nodes excluded from selection. Selecting an organisation node
 * also selects each of its descendants. Cancelling a node removes it, its descendants and every
 * ancestor of the matching tree node, so a partly selected organisation is no longer marked.
 * Excluded nodes are never added, and cancelling never removes a selected node whose isEnabled is
 * false. Counts and selected lists report only non-organisation nodes.
 */
package com.lanvilio.callscreen.datasource;

import com.lanvilio.common.data.ContactGroup;
import com.lanvilio.common.data.Model;
import com.lanvilio.common.data.OrgNode;
import com.lanvilio.common.data.SelectableModel;

import java.util.ArrayList;
import java.util.List;

public class OrgNodeDataSourceImpl extends Model implements IDataSource<OrgNode> {
    private static final String TAG = "OrgNodeDataSourceImpl";
    /**
     * Returned directly by getGroupList and filled by cloneFromOther; this class itself only
     * clears it and copies into it.
     */
    protected List<ContactGroup> mGroupList = new ArrayList<>();
    private OrgNode mRootOrgNode = new OrgNode();// 根节点
    /**
     * Holds both organisation and member nodes; prvSelect keeps duplicates out.
     */
    private List<OrgNode> mSelectModelList = new ArrayList<>();// 选择的节点
    private List<OrgNode> mExcludeModelList = new ArrayList<>();// 需排除的节点



    protected OrgNodeDataSourceImpl() {

    }

    public List<OrgNode> getOrgNodeList() {
        return mRootOrgNode.getChildren();
    }

    public void setExcludeModelList(List<OrgNode> model) {
        mExcludeModelList.clear();
        // Copies the entries, so later changes to the caller's list are not seen here; the
        // argument must be non-null for addAll.
        mExcludeModelList.addAll(model);
    }

    public OrgNode getRootOrgNode() {
        return mRootOrgNode;
    }

    public List<ContactGroup> getGroupList() {
        return mGroupList;
    }

    /**
     * Status 2 replaces the root object. Otherwise the fields are copied into the existing root,
     * so references from getRootOrgNode stay current: its own child list is refilled from the new
     * root's children, or kept when the new root has none yet.
     */
    public void setRootOrgNode(OrgNode rootNode) {
        // 2: 数据加载完成
        if (rootNode.getDataLoadStatus() == SelectableModel.DATA_LOADED) {
            mRootOrgNode = rootNode;// 全量数据替换
        } else {
            mRootOrgNode.setSelectedId(rootNode.getSelectedId());
            mRootOrgNode.setType(rootNode.getType());
            mRootOrgNode.setData(rootNode.getData());
            if (!rootNode.getChildren().isEmpty()) {
                mRootOrgNode.getChildren().clear();
                mRootOrgNode.getChildren().addAll(rootNode.getChildren());
            }
        }
    }

    public void cloneFromOther(OrgNodeDataSourceImpl other) {
        mGroupList.clear();
        mGroupList.addAll(other.getGroupList());
        // The root is shared with the other source, not copied, while the group list is copied
        // element by element.
        mRootOrgNode = other.getRootOrgNode();

        // Only the other source's non-organisation selections are added, on top of any existing
        // selection and subject to this source's exclude list.
        List<OrgNode> modelList = other.getSelectedUserList();
        for (OrgNode model : modelList) {
            prvSelect(model);
        }
    }

    public void clearSelected() {
        mSelectModelList.clear();
    }

    public void removeSelectedUser(List<OrgNode> dataList) {
        if (dataList == null) return;
        for (OrgNode data : dataList) cancelSelected(data);
    }

    private OrgNode findOrgChild(OrgNode modelData, OrgNode searchIn) {
        // Depth-first search by equals that returns the first match in pre-order, or null when
        // nothing matches.
        if (searchIn.equals(modelData)) {
            return searchIn;
        }
        for (OrgNode orgNode : searchIn.getChildren()) {
            OrgNode child = findOrgChild(modelData, orgNode);
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    public OrgNode findOrgChildFromRoot(OrgNode modelData) {
        return findOrgChild(modelData, mRootOrgNode);
    }

    /**
     * 组织节点选中
     *
     * @param modelData：选中节点
     */
    private void prvSelectOrgAndChildren(OrgNode modelData) {
        prvSelect(modelData);
        if (modelData.getChildren().size() <= 0) {
            return;
        }
        // Organisation children recurse. TYPE_UNKNOW and TYPE_USER children fall through to the
        // shared prvSelect used by TYPE_VMR, TYPE_VCS and TYPE_THIRD. Any other type is skipped.
        for (OrgNode childNode : modelData.getChildren()) {// 全选子节点
            switch (childNode.getType()) {
                case OrgNode.TYPE_ORG: {// 组织节点
                    prvSelectOrgAndChildren(childNode);// 选中
                    break;
                }
                case OrgNode.TYPE_UNKNOW:
                case OrgNode.TYPE_USER: {
                }
                case OrgNode.TYPE_VMR:
                case OrgNode.TYPE_VCS:
                case OrgNode.TYPE_THIRD: {
                    prvSelect(childNode);
                    break;
                }
            }
        }
    }

    /**
     * 组织节点取消选中
     *
     * @param modelData：取消选中节点
     */
    private void prvCancelSelectedOrgAndChildren(OrgNode modelData) {
        prvCancelSelected(modelData);
        if (modelData.getChildren().size() <= 0) {
            return;
        }
        // Handles child types the same way as the select walk.
        for (OrgNode childNode : modelData.getChildren()) {// 取消选中子节点
            switch (childNode.getType()) {
                case OrgNode.TYPE_ORG: {// 组织节点
                    prvCancelSelectedOrgAndChildren(childNode);// 取消选中
                    break;
                }
                case OrgNode.TYPE_UNKNOW:
                case OrgNode.TYPE_USER: {
                }
                case OrgNode.TYPE_VMR:
                case OrgNode.TYPE_VCS:
                case OrgNode.TYPE_THIRD: {
                    prvCancelSelected(childNode);
                    break;
                }
            }
        }
    }

    /**
     * 上级不选中
     *
     * @param modelData：选中节点
     */
    private void notSelectParent(OrgNode modelData) {
        if (modelData == null)
            return;
        // Walks upward until getParent returns null, removing each ancestor. For example, for a
        // user under group T under group C, both T and C leave the selection.
        mSelectModelList.remove(modelData.getParent());// 取消父节点的选中
        notSelectParent(modelData.getParent());
    }

    @Override
    public List<OrgNode> getSelectedList() {
        return getSelectedUserList();
    }

    @Override
    public int getSelectedMemberCount() {
        return getSelectedUserModelCount();
    }

    @Override
    public boolean isSelected(OrgNode modelData) {
        return mSelectModelList.contains(modelData);
    }

    @Override
    public void reset() {
        mExcludeModelList.clear();
        mSelectModelList.clear();
    }

    /**
     * 选择
     *
     * @param modelData
     */
    private void prvSelect(OrgNode modelData) {
        // Silently ignores nodes that are already selected or are excluded.
        if (mSelectModelList.contains(modelData) || mExcludeModelList.contains(modelData)) {
            return;
        }
        mSelectModelList.add(modelData);
    }

    /**
     * 取消选中
     *
     * @param modelData
     */
    private void prvCancelSelected(OrgNode modelData) {
        int indexOfData = mSelectModelList.indexOf(modelData);
        if (indexOfData > -1) {
            OrgNode selectedModel = mSelectModelList.get(indexOfData);
            // Checks isEnabled on the stored entry, not on the argument, so a disabled stored
            // entry stays selected.
            if (selectedModel.isEnabled()) {
                mSelectModelList.remove(selectedModel);
            }
        }
    }

    /**
     * Excluded nodes give false, selected nodes give their stored entry's isEnabled, and any other
     * node gives true.
     */
    private boolean isSelectableModel(OrgNode modelData) {
        if (mExcludeModelList.contains(modelData)) {
            return false;
        }

        if (mSelectModelList.contains(modelData)) {
            int indexOfData = mSelectModelList.indexOf(modelData);
            OrgNode selectedModel = mSelectModelList.get(indexOfData);
            return selectedModel.isEnabled();
        }
        return true;
    }

    @Override
    public boolean isEnable(OrgNode data) {
        return isSelectableModel(data);
    }

    public List<OrgNode> getExcludeModelList() {
        return mExcludeModelList;
    }

    public boolean isExcludeMode(OrgNode modelData) {
        return mExcludeModelList.contains(modelData);
    }

    private int getSelectedUserModelCount() {
        return getSelectedUserList().size();
    }

    private List<OrgNode> getSelectedUserList() {
        List<OrgNode> userList = new ArrayList<>();
        // Organisation nodes are dropped, so selecting an organisation with three user children
        // gives a count of 3, not 4.
        for (OrgNode modelData : mSelectModelList) {
            if (modelData.getType() != OrgNode.TYPE_ORG) {
                userList.add(modelData);
            }
        }
        return userList;
    }

    /**
     * 选中节点，组织节点同时选中其子节点
     *
     * @param modelData
     */
    @Override
    public void select(OrgNode modelData) {
        // This call covers non-organisation nodes; for an organisation, prvSelectOrgAndChildren
        // repeats it, and the repeat is skipped as a duplicate.
        prvSelect(modelData);
        if (modelData.getType() == OrgNode.TYPE_ORG) {
            prvSelectOrgAndChildren(modelData);// 选中
        }
    }

    public void setSelected(List<OrgNode> selectedModels) {
        // A null or empty list leaves the current selection in place instead of clearing it.
        if (selectedModels == null || selectedModels.isEmpty()) {
            return;
        }
        clearSelected();
        for (OrgNode model : selectedModels) {
            select(model);
        }
    }

    @Override
    public void cancelSelected(OrgNode modelData) {
        // The argument's own subtree is cancelled first, then the subtree of the equal node found
        // in the tree, which also covers an argument whose children differ from the tree's copy.
        prvCancelSelectedOrgAndChildren(modelData);
        // 取消父节点选择
        OrgNode treeNode = findOrgChild(modelData, mRootOrgNode);
        if (treeNode != null) {
            notSelectParent(treeNode);
            // 取消选中子节点
            prvCancelSelectedOrgAndChildren(treeNode);
        }
    }

    @Override
    public void toggleSelected(OrgNode modelData) {
        // Toggling a selected organisation cancels it together with its descendants and its
        // ancestors.
        if (isSelected(modelData)) cancelSelected(modelData);
        else select(modelData);
    }

    @Override
    public void release() {
        mGroupList.clear();
        // A new empty root replaces the old one rather than clearing it, so a root shared through
        // cloneFromOther is left intact.
        mRootOrgNode = new OrgNode();
        mExcludeModelList.clear();
        mSelectModelList.clear();
    }
}
