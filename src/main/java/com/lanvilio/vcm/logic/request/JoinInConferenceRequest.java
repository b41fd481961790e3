/*
 * Fills a Param with a video flag, invite list, conference number, entity, URI and subject, each
 * through its own setter, then attaches it with setParam.
 */
package com.lanvilio.vcm.logic.request;

import java.util.ArrayList;

/**
 * 逻辑层请求 JoinInConference；method 字段在 rpc_call 中指明调用的方法
 */
public class JoinInConferenceRequest {
	private final String method = "JoinInConference";
	private Param param;

	public void setParam(Param param) {
		this.param = param;
	}

	public Param getParam() {
		return param;
	}

	public static class Param {
		/**
		 * Stays false unless setBVideoCall is called.
		 */
		private boolean bVideoCall;
		private ArrayList<String> listInviteMember;
		private String strConferenceNumber;
		private String strEntity;
		private String strUri;
		private String strSubject;

		public void setBVideoCall(boolean bVideoCall) {
			this.bVideoCall = bVideoCall;
		}

		/**
		 * Keeps the caller's list itself, not a copy, so changing that list later changes this
		 * request.
		 */
		public void setListInviteMember(ArrayList<String> listInviteMember) {
			this.listInviteMember = listInviteMember;
		}

		public void setStrConferenceNumber(String strConferenceNumber) {
			this.strConferenceNumber = strConferenceNumber;
		}

		public void setStrEntity(String strEntity) {
			this.strEntity = strEntity;
		}

		public void setStrUri(String strUri) {
			this.strUri = strUri;
		}

		public void setStrSubject(String strSubject) {
			this.strSubject = strSubject;
		}
	}
}
