/*
 * Identifies the meeting by meeting id and schedule id, both null until their setters run.
 * getParam returns the stored Param, so either id can still be changed after setParam.
 */
package com.lanvilio.vcm.logic.request;

/**
 * 逻辑层请求 IsMajorMeetingShcedule；method 字段在 rpc_call 中指明调用的方法
 */
public class IsMajorMeetingShceduleRequest {
	private final String method = "IsMajorMeetingShcedule";
	private Param param;

	public void setParam(Param param) {
		this.param = param;
	}

	public Param getParam() {
		return param;
	}

	public static class Param {
		private String strMeetingId;
		private String strScheduleId;

		public void setStrMeetingId(String strMeetingId) {
			this.strMeetingId = strMeetingId;
		}

		public void setStrScheduleId(String strScheduleId) {
			this.strScheduleId = strScheduleId;
		}
	}
}
