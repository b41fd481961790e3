/*
 * Getters only: no setters are declared, so a newly constructed instance reports 0, 0 and null.
 */
package com.lanvilio.vcm.logic.data;

import com.lanvilio.vcm.logic.common.Model;

/**
 * 会议通知的数据：{"wparam":int,"lparam":int,"extradata":"string"}
 */
public class NotifyData extends Model {
	private int wparam;
	private int lparam;
	private String extradata;

	public int getWparam() {
		return wparam;
	}

	public int getLparam() {
		return lparam;
	}

	public String getExtradata() {
		return extradata;
	}
}
