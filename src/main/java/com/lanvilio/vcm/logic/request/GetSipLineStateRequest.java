/*
 * Its Param holds one line id, iLineId, which stays 0 unless set; getParam returns that same
 * Param.
 */
package com.lanvilio.vcm.logic.request;

/**
 * 逻辑层请求 GetSipLineState；method 字段在 rpc_call 中指明调用的方法
 */
public class GetSipLineStateRequest {
	private final String method = "GetSipLineState";
	private Param param;

	public void setParam(Param param) {
		this.param = param;
	}

	public Param getParam() {
		return param;
	}

	public static class Param {
		private int iLineId;

		public void setILineId(int iLineId) {
			this.iLineId = iLineId;
		}
	}
}
