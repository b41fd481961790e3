/*
 * Joins a conference by its id. The Param takes the id, password, display name, server, server
 * type and whether to open camera and microphone, each set separately.
 */
package com.lanvilio.vcm.logic.request;

/**
 * 逻辑层请求 JoinConfByConfID；method 字段在 rpc_call 中指明调用的方法
 */
public class JoinConfByConfIDRequest {
	private final String method = "JoinConfByConfID";
	private Param param;

	public void setParam(Param param) {
		this.param = param;
	}

	public Param getParam() {
		return param;
	}

	public static class Param {
		private String strConfID;
		private String strPassword;
		private String strName;
		private String strServer;
		/**
		 * Both media flags default to false, so a Param built without setBOpenCamera or
		 * setBOpenMic keeps both false.
		 */
		private boolean bOpenCamera;
		private boolean bOpenMic;
		/**
		 * The server type is a free string rather than an int code, and stays null unless set.
		 */
		private String strServerType;

		public void setStrConfID(String strConfID) {
			this.strConfID = strConfID;
		}

		public void setStrPassword(String strPassword) {
			this.strPassword = strPassword;
		}

		public void setStrName(String strName) {
			this.strName = strName;
		}

		public void setStrServer(String strServer) {
			this.strServer = strServer;
		}

		public void setBOpenCamera(boolean bOpenCamera) {
			this.bOpenCamera = bOpenCamera;
		}

		public void setBOpenMic(boolean bOpenMic) {
			this.bOpenMic = bOpenMic;
		}

		public void setStrServerType(String strServerType) {
			this.strServerType = strServerType;
		}
	}
}
