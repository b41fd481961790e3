/*
 * Request sent to the logic layer's RefuseIncomingCall call. The caller fills a Param through its
 * setters and attaches it with setParam. The fixed method name and the param are the object's two
 * fields.
 */
package com.lanvilio.vcm.logic.request;

/**
 * 逻辑层请求 RefuseIncomingCall；method 字段在 rpc_call 中指明调用的方法
 */
public class RefuseIncomingCallRequest {
	private final String method = "RefuseIncomingCall";
	private Param param;

	public void setParam(Param param) {
		this.param = param;
	}

	public Param getParam() {
		return param;
	}

	public static class Param {
		private int idCall;
		private boolean bHangupByTimeOut;
		private int nReason;

		public void setIdCall(int idCall) {
			this.idCall = idCall;
		}

		public void setBHangupByTimeOut(boolean bHangupByTimeOut) {
			this.bHangupByTimeOut = bHangupByTimeOut;
		}

		public void setNReason(int nReason) {
			this.nReason = nReason;
		}
	}
}
