/*
 * Its Param carries one number string, null until setStrNumber is called; getParam returns the
 * stored Param, not a copy.
 */
package com.lanvilio.vcm.logic.request;

/**
 * 逻辑层请求 GetDepartByNumber；method 字段在 rpc_call 中指明调用的方法
 */
public class GetDepartByNumberRequest {
	private final String method = "GetDepartByNumber";
	private Param param;

	public void setParam(Param param) {
		this.param = param;
	}

	public Param getParam() {
		return param;
	}

	public static class Param {
		private String strNumber;

		public void setStrNumber(String strNumber) {
			this.strNumber = strNumber;
		}
	}
}
