/*
 * Request for the logic layer's SetMemberLecturer call: a Param holds the call id, the user ids
 * and the bLecturer flag, and is attached with setParam next to the fixed method name.
 */
package com.lanvilio.vcm.logic.request;

import java.util.ArrayList;

/**
 * 逻辑层请求 SetMemberLecturer；method 字段在 rpc_call 中指明调用的方法
 */
public class SetMemberLecturerRequest {
	private final String method = "SetMemberLecturer";
	private Param param;

	public void setParam(Param param) {
		this.param = param;
	}

	public Param getParam() {
		return param;
	}

	public static class Param {
		private int nCallId;
		private ArrayList<String> usersId;
		private boolean bLecturer;

		public void setNCallId(int nCallId) {
			this.nCallId = nCallId;
		}

		public void setUsersId(ArrayList<String> usersId) {
			this.usersId = usersId;
		}

		public void setBLecturer(boolean bLecturer) {
			this.bLecturer = bLecturer;
		}
	}
}
