package com.lanvilio.vcm.logic.request;

/**
 * 逻辑层请求 IsSupportAddRtmpUser；method 字段在 rpc_call 中指明调用的方法
 */
public class IsSupportAddRtmpUserRequest {
	private final String method = "IsSupportAddRtmpUser";
}
