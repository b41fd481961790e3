package com.lanvilio.callscreen.sheet;

/**
 * 弹出菜单中的一项。tag 标识功能（见 TalkingFragment.onSubMenuClick：0 二次拨号、1 最小化、
 * 2 成员列表、3 反馈、4 画面布局），text 为显示的文字
 */
public class MenuItem {
    public static final int TAG_DTMF = 0;
    public static final int TAG_MEMBER_LIST = 2;
    public static final int TAG_LAYER_CONTROL = 4;

    public int tag;
    public String text;

    public MenuItem(int tag, String text) {
        this.tag = tag;
        this.text = text;
    }
}
