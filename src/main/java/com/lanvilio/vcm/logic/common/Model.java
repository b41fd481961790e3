package com.lanvilio.vcm.logic.common;

/**
 * 逻辑层请求应答与通知数据的基类
 */
public class Model {
}
