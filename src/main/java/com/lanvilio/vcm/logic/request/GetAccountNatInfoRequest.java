/*
 * Its Param carries a single account id, 0 until setAccountID is called; getParam returns the same
 * Param, not a copy.
 */
package com.lanvilio.vcm.logic.request;

/**
 * 逻辑层请求 GetAccountNatInfo；method 字段在 rpc_call 中指明调用的方法
 */
public class GetAccountNatInfoRequest {
	private final String method = "GetAccountNatInfo";
	private Param param;

	public void setParam(Param param) {
		this.param = param;
	}

	public Param getParam() {
		return param;
	}

	public static class Param {
		private int accountID;

		public void setAccountID(int accountID) {
			this.accountID = accountID;
		}
	}
}
