/*
 * Returned by YMSConferenceAPI.getConfCallProperty; it bundles the meeting's text details, member
 * lists, pending join requests and the local member's ConfUserData.
 */
package nortaDex;

/**
 * 会议通话属性：m_iConferencePattern 1 临时会议，2 默认，3 演讲模式
 */
public class dataConfCallProperty {
	public String m_strLastJoinedUser, m_strLastLeaveUser, m_strLastJoinedID, m_strLastLeaveID, m_strSubject, m_strNumber, m_strUri, m_strMcuUri, m_strOrganizerUri, m_strOrganizer, m_strOrganizerUID, m_strInviter, m_strJoinPassword;
	public ConfUserData m_dataMe;
	public String[] m_listInviteMember, m_listMember;
	public int m_iConferencePattern;
	public ConfRequestJoinData[] m_listRequstJoin;
}
