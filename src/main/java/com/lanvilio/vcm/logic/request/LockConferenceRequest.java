/*
 * Its Param pairs a call id with a lock flag. They default to 0 and false, and getParam returns
 * the same Param object.
 */
package com.lanvilio.vcm.logic.request;

/**
 * 逻辑层请求 LockConference；method 字段在 rpc_call 中指明调用的方法
 */
public class LockConferenceRequest {
	private final String method = "LockConference";
	private Param param;

	public void setParam(Param param) {
		this.param = param;
	}

	public Param getParam() {
		return param;
	}

	public static class Param {
		private int nCallId;
		private boolean bLockConf;

		public void setNCallId(int nCallId) {
			this.nCallId = nCallId;
		}

		public void setBLockConf(boolean bLockConf) {
			this.bLockConf = bLockConf;
		}
	}
}
