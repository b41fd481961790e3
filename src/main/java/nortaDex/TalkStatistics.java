/*
 * Flat public-field record of one call's quality figures, with fields named by a fixed pattern:
 * the media kind (Audio, Video, Share or Total), then the measure, then Recv or Send. Every Share
 * field covers only the receive side. The strings hold codec and resolution text, and the ints
 * hold bandwidth, frame rate, jitter, lost count, lost percent and sample rate, whose units the
 * fields do not state.
 */
package nortaDex;

/**
 * 通话统计：带宽、丢包、抖动、编码和分辨率，按接收/发送分开
 */
public class TalkStatistics {
	public String m_strName, m_strNumber, m_strProtocol, m_strUserAgent, m_strShareCodecRecv, m_strShareResolutionRecv, m_strAudioCodecRecv, m_strAudioCodecSend, m_strVideoCodecRecv, m_strVideoCodecSend, m_strVideoResolutionRecv, m_strVideoResolutionSend;
	public int m_iTotalBandwidthRecv, m_iTotalBandwidthSend, m_iShareBandWidthRecv, m_iShareFrameRateRecv, m_iShareTotalLostRecv, m_iShareLostPercentRecv, m_iShareJitterRecv, m_iAudioBandwidthRecv, m_iAudioBandwidthSend, m_iAudioJitterRecv, m_iAudioJitterSend, m_iAudioLostPercentRecv, m_iAudioLostPercentSend, m_iAudioSampleRateRecv, m_iAudioSampleRateSend, m_iAudioTotalLostRecv, m_iAudioTotalLostSend, m_iVideoBandwidthRecv, m_iVideoBandwidthSend, m_iVideoFrameRateRecv, m_iVideoFrameRateSend, m_iVideoJitterRecv, m_iVideoJitterSend, m_iVideoLostPercentRecv, m_iVideoLostPercentSend, m_iVideoTotalLostRecv, m_iVideoTotalLostSend;
}
