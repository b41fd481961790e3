/*
 * Groups call-log entries under one display name together with the numbers they came from, and
 * getNumber picks the first number as the group's main number.
 */
package com.lanvilio.common.data;

import java.util.List;

/**
 * 按联系人合并的一组通话记录
 */
public class CallLogGroup {
    private String name;
    private List<Calllog> callLogList;
    private List<String> numberList;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Calllog> getCallLogList() {
        return callLogList;
    }

    /**
     * The setters keep the list passed in, so later changes made by the caller show up in this
     * group.
     */
    public void setCallLogList(List<Calllog> callLogList) {
        this.callLogList = callLogList;
    }

    public List<String> getNumberList() {
        return numberList;
    }

    public void setNumberList(List<String> numberList) {
        this.numberList = numberList;
    }

    /**
     * 组内的第一个号码，没有号码时为空串
     */
    public String getNumber() {
        if (numberList == null || numberList.isEmpty()) {
            return "";
        }
        // With numberList ["1001", "1002"] this returns "1001"; a null or empty list gives ""
        // instead of null, so callers can use the result without a null check.
        return numberList.get(0);
    }
}
