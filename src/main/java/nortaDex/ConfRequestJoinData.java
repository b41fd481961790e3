/*
 * Holds a join request's session id and user name; YMSConferenceAPI.findRequestSession takes one
 * as retData.
 */
package nortaDex;

/**
 * 申请入会的请求
 */
public class ConfRequestJoinData {
	public int m_nSessionId;
	public String m_strUserName;
}
