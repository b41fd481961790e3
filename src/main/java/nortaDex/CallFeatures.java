package nortaDex;

/**
 * 通话特性（引擎内部结构）
 */
public class CallFeatures {
}
