/*
 * Here param is a bare string that can be set but has no getter; it stays null until setParam.
 */
package com.lanvilio.vcm.logic.request;

/**
 * 逻辑层请求 IsSupportMeetNow；method 字段在 rpc_call 中指明调用的方法
 */
public class IsSupportMeetNowRequest {
	private final String method = "IsSupportMeetNow";
	private String param;

	public void setParam(String param) {
		this.param = param;
	}
}
