/*
 * Its Param pairs a call id with a start index. Both are ints that stay 0 unless set, and getParam
 * returns the same Param.
 */
package com.lanvilio.vcm.logic.request;

/**
 * 逻辑层请求 GetConfMsgList；method 字段在 rpc_call 中指明调用的方法
 */
public class GetConfMsgListRequest {
	private final String method = "GetConfMsgList";
	private Param param;

	public void setParam(Param param) {
		this.param = param;
	}

	public Param getParam() {
		return param;
	}

	public static class Param {
		private int nCallId;
		private int nStartIndex;

		public void setNCallId(int nCallId) {
			this.nCallId = nCallId;
		}

		public void setNStartIndex(int nStartIndex) {
			this.nStartIndex = nStartIndex;
		}
	}
}
