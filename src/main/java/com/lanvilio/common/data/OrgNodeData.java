/*
 * Holds one organisation-tree node: name, its pinyin forms, email, extension, number, plus index
 * and count. Only name, namePinyin, number and count can be read back. The other fields have
 * setters alone, and no method here reads them.
 */
package com.lanvilio.common.data;

/**
 * 组织架构节点的数据
 */
public class OrgNodeData {
    private String name;
    private String namePinyin;
    private String namePinyinAlis;
    private String email;
    private String extension;
    private String number;
    /**
     * Starts at 0 and is stored as given, with no range check.
     */
    private int index;
    /**
     * Stored as passed; nothing here keeps it consistent with any child list.
     */
    private int count;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNamePinyin() {
        return namePinyin;
    }

    public void setNamePinyin(String namePinyin) {
        this.namePinyin = namePinyin;
    }

    public void setNamePinyinAlis(String namePinyinAlis) {
        this.namePinyinAlis = namePinyinAlis;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

}
