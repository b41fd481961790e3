/*
 * One entry of the share panel: package name, display name and icon resource id, filled through
 * setters and read back by the panel.
 */
package com.lanvilio.base.model;

/**
 * 分享面板中的一项：应用包名（不检查安装的项为null）、显示名称和图标资源。
 */
public class ShareThirdActionData {

    private String mPackage;
    private String mName;
    private int mSrcId;

    public String getPackage() {
        return mPackage;
    }

    public void setPackage(String packageName) {
        mPackage = packageName;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public int getSrcId() {
        return mSrcId;
    }

    public void setSrcId(int srcId) {
        mSrcId = srcId;
    }
}
