/*
 * Holds one snapshot of call quality figures for the whole call, screen share, audio and video,
 * copied field by field from a TalkStatistics object by convertCallStatistic. getSignalLevel turns
 * the snapshot into a quality level from 1 to 4 using packet loss and, through isNetworkUnstable,
 * frame rate, bandwidth and jitter checks. The current call state comes from the CallManager
 * singleton. A static counter keeps the count of bad video samples across all instances, so
 * successive snapshots affect each other's result.
 */
package com.lanvilio.common.data;

import com.lanvilio.common.CallManager;

import nortaDex.TalkStatistics;

public class CallStatistic {
    public String name;
    public String number;
    public String protocol;
    public String userAgent;
    public int totalBandWidthRecv;
    public int totalBandWidthSend;

    public int shareBandWidthRecv;
    public String shareCodecRecv;
    public int shareFrameRateRecv;
    public String shareResolutionRecv;
    public int shareTotalLostRecv;
    public int shareLostPercentRecv;
    public int shareJitterRecv;

    public int audioBandWidthRecv;
    public int audioBandWidthSend;
    public String audioCodecRecv;
    public String audioCodecSend;
    public int audioJitterRecv;
    public int audioJitterSend;
    public int audioLostPercentRecv;
    public int audioLostPercentSend;
    public int audioSampleRateRecv;
    public int audioSampleRateSend;
    public int audioTotalLostRecv;
    public int audioTotalLostSend;

    public int videoBandWidthRecv;
    public int videoBandWidthSend;
    public String videoCodecRecv;
    public String videoCodecSend;
    public int videoFrameRateRecv;
    public int videoFrameRateSend;
    public int videoJitterRecv;
    public int videoJitterSend;
    public int videoLostPercentRecv;
    public int videoLostPercentSend;
    public String videoResolutionRecv;
    public String videoResolutionSend;
    public int videoTotalLostRecv;
    public int videoTotalLostSend;


    // 返回值范围1 ~ 4，1为极差，4为优
    public int getSignalLevel() {
        // With no cached session the method returns 4 at once, without running the stability
        // checks or touching the bad-sample counter.
        CallSession callSession = CallManager.getInstance().getCacheSession();
        if (callSession == null) {
            return 4;
        }
        int signalLevel;
        // The worse of the receive and send loss percentages for the current media, video or
        // audio, sets the base level.
        if (callSession.isVideoTalking) {
            signalLevel = Math.max(videoLostPercentRecv, videoLostPercentSend);
        } else {
            signalLevel = Math.max(audioLostPercentRecv, audioLostPercentSend);
        }

        // Because of short-circuit evaluation, isNetworkUnstable and its counter update run only
        // when loss is 20 or less. Example: video losses of 12 and 3 give 12, which is above 10,
        // so the level is 2 unless the stability check reports trouble, which forces 1.
        if (signalLevel > 20 || isNetworkUnstable()) {
            signalLevel = 1;
        } else if (signalLevel > 10) {
            signalLevel = 2;
        } else if (signalLevel > 5) {
            signalLevel = 3;
        } else {
            signalLevel = 4;
        }

        return signalLevel;
    }

    private boolean isNetworkUnstable() {
        // The video checks apply only when CallManager reports a video call. A zero frame rate or
        // bandwidth in either direction counts as unstable at once and returns before the counter
        // is updated.
        if (CallManager.getInstance().isVideo()) {
            if (videoFrameRateRecv == 0 || videoFrameRateSend == 0
                    || videoBandWidthRecv == 0 || videoBandWidthSend == 0) {
                return true;
            }

            // Jitter above 150 or loss above 5 in either direction marks a bad sample; any other
            // sample resets the count, so only consecutive bad samples add up.
            if (videoJitterSend > 150 || videoJitterRecv > 150 ||
                    videoLostPercentRecv > 5 || videoLostPercentSend > 5) {
                ++sBadSampleCount;
            } else {
                sBadSampleCount = 0;
            }

            // Needs two bad samples in a row: the first bad sample makes the count 1 and does not
            // trigger, and the second makes it 2 and does.
            if (sBadSampleCount > 1) {
                return true;
            }
        }

        // While a screen share is active, a receive bandwidth under 100 or a frame rate under 2
        // also counts as unstable.
        if (CallManager.getInstance().hasScreenShare()) {
            if (shareBandWidthRecv < 100 || shareFrameRateRecv <2) {
                return true;
            }
        }
        return false;
    }

    /**
     * Static, so every CallStatistic object shares one count instead of each snapshot keeping its
     * own.
     */
    private static int sBadSampleCount;

    /**
     * Overwrites every field with the matching TalkStatistics value, so nothing is kept from the
     * previous snapshot; a null argument throws NullPointerException.
     */
    public void convertCallStatistic(TalkStatistics talkStatistics) {
        name = talkStatistics.m_strName;
        number = talkStatistics.m_strNumber;
        protocol = talkStatistics.m_strProtocol;
        userAgent = talkStatistics.m_strUserAgent ;
        totalBandWidthRecv = talkStatistics.m_iTotalBandwidthRecv;
        totalBandWidthSend = talkStatistics.m_iTotalBandwidthSend;

        shareBandWidthRecv = talkStatistics.m_iShareBandWidthRecv;
        shareCodecRecv = talkStatistics.m_strShareCodecRecv;
        shareFrameRateRecv = talkStatistics.m_iShareFrameRateRecv;
        shareResolutionRecv= talkStatistics.m_strShareResolutionRecv;
        shareTotalLostRecv = talkStatistics.m_iShareTotalLostRecv;
        shareLostPercentRecv = talkStatistics.m_iShareLostPercentRecv;
        shareJitterRecv = talkStatistics.m_iShareJitterRecv;

        audioBandWidthRecv = talkStatistics.m_iAudioBandwidthRecv;
        audioBandWidthSend = talkStatistics.m_iAudioBandwidthSend;
        audioCodecRecv = talkStatistics.m_strAudioCodecRecv;
        audioCodecSend = talkStatistics.m_strAudioCodecSend;
        audioJitterRecv = talkStatistics.m_iAudioJitterRecv;
        audioJitterSend = talkStatistics.m_iAudioJitterSend;
        audioLostPercentRecv = talkStatistics.m_iAudioLostPercentRecv;
        audioLostPercentSend = talkStatistics.m_iAudioLostPercentSend;
        audioSampleRateRecv = talkStatistics.m_iAudioSampleRateRecv;
        audioSampleRateSend = talkStatistics.m_iAudioSampleRateSend;
        audioTotalLostRecv = talkStatistics.m_iAudioTotalLostRecv;
        audioTotalLostSend = talkStatistics.m_iAudioTotalLostSend;

        videoBandWidthRecv = talkStatistics.m_iVideoBandwidthRecv;
        videoBandWidthSend = talkStatistics.m_iVideoBandwidthSend;
        videoCodecRecv = talkStatistics.m_strVideoCodecRecv;
        videoCodecSend = talkStatistics.m_strVideoCodecSend;
        videoFrameRateRecv  = talkStatistics.m_iVideoFrameRateRecv;
        videoFrameRateSend  = talkStatistics.m_iVideoFrameRateSend;
        videoJitterRecv = talkStatistics.m_iVideoJitterRecv;
        videoJitterSend = talkStatistics.m_iVideoJitterSend;
        videoLostPercentRecv = talkStatistics.m_iVideoLostPercentRecv;
        videoLostPercentSend = talkStatistics.m_iVideoLostPercentSend;
        videoResolutionRecv = talkStatistics.m_strVideoResolutionRecv;
        videoResolutionSend = talkStatistics.m_strVideoResolutionSend;
        videoTotalLostRecv = talkStatistics.m_iVideoTotalLostRecv;
        videoTotalLostSend = talkStatistics.m_iVideoTotalLostSend;
    }
}
