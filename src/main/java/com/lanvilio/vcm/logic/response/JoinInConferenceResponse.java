/*
 * Reply to the logic layer's JoinInConference call: a Result with a type string, and a Body whose
 * id field is iCallId, unlike callID in JoinConfByConfIDResponse.
 */
package com.lanvilio.vcm.logic.response;

import com.lanvilio.vcm.logic.common.Model;

/**
 * 逻辑层应答 JoinInConference
 */
public class JoinInConferenceResponse extends Model {
	private Result result;
	private Body body;

	public Result getResult() {
		return result;
	}

	public Body getBody() {
		return body;
	}

	public static class Result extends Model {
		private String type;

		public String getType() {
			return type;
		}
	}

	public static class Body extends Model {
		private int iCallId;

		public int getICallId() {
			return iCallId;
		}
	}
}
