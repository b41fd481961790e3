/*
 * Public-field snapshot of one call: ids and state as ints, the remote names, and boolean flags
 * for hold, mute, encryption and media.
 */
package nortaDex;

/**
 * 通话数据：一路通话在引擎中的状态，m_iCallID 与 makeCall/answer 返回的编号一致
 */
public class TalkData {
	public int m_iCallID, m_iProtocol, m_iAccountID, m_iCallState;
	public String m_strRemoteDisplayName, m_strRemoteUserName;
	public boolean m_bDND, m_isCallEncrypt, m_bHold, m_bMute, m_isTalking, m_isAudioTalking, m_isVideoTalking, m_bShutdownByLocal, m_bSupportVideo, m_bAudioConfMute, m_bApolloConf, m_bFarMute;
}
