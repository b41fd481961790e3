package nortaDex;

/**
 * H323 账号（引擎内部结构）
 */
public class H323AccountProfile {
}
