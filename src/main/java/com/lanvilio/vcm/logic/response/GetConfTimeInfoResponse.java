/*
 * Reply to the logic layer's GetConfTimeInfo call: a Result with a type string, and a Body
 * wrapping ConfTimeInfo. ConfTimeInfo keeps the booked start and end times and the start time as
 * strings, plus the bHasTime flag.
 */
package com.lanvilio.vcm.logic.response;

import com.lanvilio.vcm.logic.common.Model;

/**
 * 逻辑层应答 GetConfTimeInfo
 */
public class GetConfTimeInfoResponse extends Model {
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
		private ConfTimeInfo confTimeInfo;

		public ConfTimeInfo getConfTimeInfo() {
			return confTimeInfo;
		}

		public static class ConfTimeInfo extends Model {
			/**
			 * The times stay the strings that were received; nothing here parses them or checks
			 * them against bHasTime.
			 */
			private String bookStartTime;
			private String bookEndTime;
			private boolean bHasTime;
			private String startTime;

			public String getBookStartTime() {
				return bookStartTime;
			}

			public String getBookEndTime() {
				return bookEndTime;
			}

			public boolean getBHasTime() {
				return bHasTime;
			}

			public String getStartTime() {
				return startTime;
			}
		}
	}
}
