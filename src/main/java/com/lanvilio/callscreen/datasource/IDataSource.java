/*
 * Defines the selection operations shared by the contact and organisation-tree sources: select,
 * cancel, toggle, query, count, reset and release.
 */
package com.lanvilio.callscreen.datasource;

import com.lanvilio.common.data.SelectableModel;

import java.util.List;

public interface IDataSource<D extends SelectableModel> {
    void select(D data);// 选择

    void cancelSelected(D data);// 取消选中

    List<D> getSelectedList();

    int getSelectedMemberCount();

    boolean isSelected(D data);

    void reset();

    void toggleSelected(D data);// 切换选中状态、取消

    boolean isEnable(D data);// 是否为非禁用状态，只有非禁用可以选中


    void release();
}
