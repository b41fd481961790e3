/*
 * Names a meeting by two strings, meeting id and schedule id, both null until set. getParam
 * returns the Param itself, so it can still be changed after setParam.
 */
package com.lanvilio.vcm.logic.request;

/**
 * 逻辑层请求 DelayToRemindMeetingSchedule；method 字段在 rpc_call 中指明调用的方法
 */
public class DelayToRemindMeetingScheduleRequest {
	private final String method = "DelayToRemindMeetingSchedule";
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
