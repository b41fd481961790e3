/*
 * Holds an account's state code, user name and error text in public fields, with no logic.
 */
package nortaDex;

/**
 * 云账号信息：m_iState 2 为已登录，m_strUserName 为本机号码
 */
public class CloudAccountProfile {
	public int m_iState;
	public String m_strUserName, m_strErrorMsg;
}
