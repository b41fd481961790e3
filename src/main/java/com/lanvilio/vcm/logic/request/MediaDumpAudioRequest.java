/*
 * The Param turns audio dumping on or off and gives a file path; an unset Param holds false and
 * null.
 */
package com.lanvilio.vcm.logic.request;

/**
 * 逻辑层请求 MediaDumpAudio；method 字段在 rpc_call 中指明调用的方法
 */
public class MediaDumpAudioRequest {
	private final String method = "MediaDumpAudio";
	private Param param;

	public void setParam(Param param) {
		this.param = param;
	}

	/**
	 * Returns the stored Param itself.
	 */
	public Param getParam() {
		return param;
	}

	public static class Param {
		private boolean bEnableDump;
		private String strFilePath;

		public void setBEnableDump(boolean bEnableDump) {
			this.bEnableDump = bEnableDump;
		}

		public void setStrFilePath(String strFilePath) {
			this.strFilePath = strFilePath;
		}
	}
}
