/*
 * Request for the logic layer's UpgradeToConf call: the caller builds a Param with the call id,
 * the bVideoConf flag and the members to invite, then attaches it with setParam next to the fixed
 * method name.
 */
package com.lanvilio.vcm.logic.request;

import java.util.ArrayList;

/**
 * 逻辑层请求 UpgradeToConf；method 字段在 rpc_call 中指明调用的方法
 */
public class UpgradeToConfRequest {
	private final String method = "UpgradeToConf";
	private Param param;

	public void setParam(Param param) {
		this.param = param;
	}

	public Param getParam() {
		return param;
	}

	public static class Param {
		private int nCallId;
		private boolean bVideoConf;
		private ArrayList<String> listInviteMember;

		public void setNCallId(int nCallId) {
			this.nCallId = nCallId;
		}

		public void setBVideoConf(boolean bVideoConf) {
			this.bVideoConf = bVideoConf;
		}

		public void setListInviteMember(ArrayList<String> listInviteMember) {
			this.listInviteMember = listInviteMember;
		}
	}
}
