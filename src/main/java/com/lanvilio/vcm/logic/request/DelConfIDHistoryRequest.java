/*
 * Its Param carries one conference id string, null until setStrConfId is called; getParam returns
 * the same Param, not a copy.
 */
package com.lanvilio.vcm.logic.request;

/**
 * 逻辑层请求 DelConfIDHistory；method 字段在 rpc_call 中指明调用的方法
 */
public class DelConfIDHistoryRequest {
	private final String method = "DelConfIDHistory";
	private Param param;

	public void setParam(Param param) {
		this.param = param;
	}

	public Param getParam() {
		return param;
	}

	public static class Param {
		private String strConfId;

		public void setStrConfId(String strConfId) {
			this.strConfId = strConfId;
		}
	}
}
