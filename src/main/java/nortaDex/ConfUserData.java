/*
 * Public-field record of one meeting member, passed to YMSConferenceAPI.disableMemberSpeak and
 * held as dataConfCallProperty.m_dataMe.
 */
package nortaDex;

/**
 * 会议成员：m_iRoleUser 1 主持人，2 参会者
 */
public class ConfUserData {
	public int m_nAudioId, m_iRoleUser, m_iStaJoin;
	public String m_strId, m_strUri, m_strName, m_strUserUID;
	public boolean m_bAudioMute, m_bRequestSpeak, m_bMuteByServer, m_bLecturer, m_bMuteSpeakerByServer;
}
