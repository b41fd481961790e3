package nortaDex;

/**
 * SIP 账号（引擎内部结构）
 */
public class SipAccountProfile {
}
