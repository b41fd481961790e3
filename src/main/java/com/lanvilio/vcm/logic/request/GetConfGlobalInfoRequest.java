/*
 * The Param holds just a call id; leaving it unset keeps 0, and getParam returns the stored object
 * rather than a copy.
 */
package com.lanvilio.vcm.logic.request;

/**
 * 逻辑层请求 GetConfGlobalInfo；method 字段在 rpc_call 中指明调用的方法
 */
public class GetConfGlobalInfoRequest {
	private final String method = "GetConfGlobalInfo";
	private Param param;

	public void setParam(Param param) {
		this.param = param;
	}

	public Param getParam() {
		return param;
	}

	public static class Param {
		private int nCallId;

		public void setNCallId(int nCallId) {
			this.nCallId = nCallId;
		}
	}
}
