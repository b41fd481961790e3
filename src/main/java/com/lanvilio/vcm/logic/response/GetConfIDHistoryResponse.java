/*
 * Reply to the logic layer's GetConfIDHistory call: a Result with a type string, and a Body whose
 * list holds entries that each keep a conference id, password, server, server type and camera and
 * microphone flags.
 */
package com.lanvilio.vcm.logic.response;

import com.lanvilio.vcm.logic.common.Model;

/**
 * 逻辑层应答 GetConfIDHistory
 */
public class GetConfIDHistoryResponse extends Model {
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
		/**
		 * The nested entry class is named List, so java.util.List must be written out in full
		 * here; a plain List would mean the entry class.
		 */
		private java.util.List<List> list;

		public java.util.List<List> getList() {
			return list;
		}

		public static class List extends Model {
			private String strConfId;
			private boolean bOpenCamera;
			private String strPassword;
			private String strServer;
			private boolean bOpenMic;
			private String strServerType;

			public String getStrConfId() {
				return strConfId;
			}

			public boolean getBOpenCamera() {
				return bOpenCamera;
			}

			public String getStrPassword() {
				return strPassword;
			}

			public String getStrServer() {
				return strServer;
			}

			public boolean getBOpenMic() {
				return bOpenMic;
			}

			public String getStrServerType() {
				return strServerType;
			}
		}
	}
}
