/*
 * A factory fills a PopMenuSheet with three fixed items in this order: DTMF, member list, layout,
 * each labelled from resources.
 */
package com.lanvilio.callscreen.sheet;

import android.content.res.Resources;

import com.lanvilio.callscreen.R;

/**
 * 通话菜单栏“更多”按钮弹出的菜单。“更多”只在视频会议的菜单栏中出现（见 MenuManager），
 * 其中列出视频会议菜单栏里放不下的功能：二次拨号、成员列表、画面布局。
 * 最小化已在菜单栏上（SDK 模式下有意隐藏），反馈没有实现，都不列出。
 */
public class MoreMenuSheet extends PopMenuSheet {

    /**
     * @param columns 菜单项排成的列数
     */
    public static MoreMenuSheet newInstance(int columns, Resources res) {
        MoreMenuSheet sheet = new MoreMenuSheet();
        // fillMenu() starts a new row at each multiple of this value. For example, 2 gives the
        // rows [DTMF, members] and [layout]; 0 would make the modulo throw ArithmeticException.
        sheet.mColumns = columns;
        sheet.mMenuItems.add(new MenuItem(MenuItem.TAG_DTMF, res.getString(R.string.tk_sheet_more_dtmf)));
        sheet.mMenuItems.add(new MenuItem(MenuItem.TAG_MEMBER_LIST, res.getString(R.string.tk_sheet_more_members)));
        sheet.mMenuItems.add(new MenuItem(MenuItem.TAG_LAYER_CONTROL, res.getString(R.string.tk_sheet_more_layer)));
        return sheet;
    }
}
