package nortaDex;

/**
 * 会议直播成员（引擎内部结构）
 */
public class YMSRTMPData {
}
