/*
 * Asks about a list of user ids within one call. The Param keeps the caller's list itself, so
 * edits made to it after setUsersId still show.
 */
package com.lanvilio.vcm.logic.request;

import java.util.ArrayList;

/**
 * 逻辑层请求 GetMemberInfoList；method 字段在 rpc_call 中指明调用的方法
 */
public class GetMemberInfoListRequest {
	private final String method = "GetMemberInfoList";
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

		public void setNCallId(int nCallId) {
			this.nCallId = nCallId;
		}

		public void setUsersId(ArrayList<String> usersId) {
			this.usersId = usersId;
		}
	}
}
