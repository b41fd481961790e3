/*
 * The Param holds one call id, spelled iCallId here rather than nCallId; it stays 0 unless
 * setICallId is called.
 */
package com.lanvilio.vcm.logic.request;

/**
 * 逻辑层请求 GetConfShareInfo；method 字段在 rpc_call 中指明调用的方法
 */
public class GetConfShareInfoRequest {
	private final String method = "GetConfShareInfo";
	private Param param;

	public void setParam(Param param) {
		this.param = param;
	}

	public Param getParam() {
		return param;
	}

	public static class Param {
		private int iCallId;

		public void setICallId(int iCallId) {
			this.iCallId = iCallId;
		}
	}
}
