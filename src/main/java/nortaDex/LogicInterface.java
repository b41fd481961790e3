/*
 * Exposes the native call engine to Java as one class of static methods and int constants. Apart
 * from UpdateCapturedOrientationAuto, every method is declared native, so its body lives in a
 * native library, and calling it before that library is loaded throws UnsatisfiedLinkError. The
 * native methods are grouped under comments by area: configuration, video, crash reports, call
 * data, calls, audio, conference, network, accounts, RPC and cloud. UpdateCapturedOrientationAuto
 * is the one Java-side helper. It reads the current display rotation from the Android window
 * service, turns it into degrees and passes the result to the native UpdateCapturedOrientation.
 */
package nortaDex;

import android.content.Context;
import android.view.Surface;
import android.view.WindowManager;

public class LogicInterface {

	// sipProtoType
	public static final int PROTOCOL_H323 = 1;
	public static final int PROTOCOL_SIP = 2;
	public static final int PROTOCOL_AUTO = 3;
	
	// -------- accountReg_e ------
	public static final int CKT_STR = 0;
	public static final int CKT_INT = 1;
	public static final int CKT_FLOAT = 2;
	// -------- accountReg_e end ------

	/* video type */
	public static final int VT_UNKNOW	= 0; /* unknow;must set as 0 */
	public static final int VT_LOCAL	= 1; /* local preview */
	public static final int VT_REMOTE	= 2; /* remote */
	public static final int VT_SHARE_SEND	= 3; /* share send */
	public static final int VT_SHARE_RECV	= 4; /* share recv */
	
	// multiThreadAdvance
	public static native void wakeUpThread();
	public static native void upgradeConfig(String iniPath, String userConfig);
	/**
	 * getConfig and setConfig address a value by section and key plus an int type, and carry every
	 * value as a String whatever that type is, so the caller does any conversion to and from
	 * numbers.
	 */
	public static native String getConfig(String section, String key, int type, String strdefault);
	public static native boolean setConfig(String section, String key, int type, String strValue, String userTypeRegular);
	public static native void upgradeData(String iniPath, String userConfig);   
	
	// vie/vid
	public static native void setLayout(int screenIndex, int withCallId, Object videoRenderer);
	public static native cameraDevice[] getCameraList();
	public static native void resetCamera();
	public static native void switchCamera(String uniqueId);
	public static native void stopVideo(int iCallId);
	public static native void startVideo(int iCallId);
	public static native void muteVideo(int iCallID);
	public static native void unMuteVideo(int iCallID);
	public static native int getCameraState();
	public static native void videoEngineStatus(boolean pause);
	/**
	 * Takes an angle in degrees; UpdateCapturedOrientationAuto below only ever supplies 0, 90, 180
	 * or 270.
	 */
	public static native void UpdateCapturedOrientation(int iOrientation);
	
	/**
	 * Does nothing at all when JavaInterface's context is null: no log and no native call.
	 * Otherwise it makes exactly one native call per invocation.
	 */
	public static void UpdateCapturedOrientationAuto(){
		Context context = JavaInterface.getInstance().getContext();
		if (context != null)
		{
			// The rotation is one of the four Surface.ROTATION_* constants, each a quarter turn
			// from the display's natural orientation.
			int rotation = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
			// Starts at 0, so any rotation outside the four cases goes through the default branch
			// and is sent as 0 degrees.
			int iOrientation = 0;
			switch (rotation)
			{
				case Surface.ROTATION_0:
				iOrientation = 0;
					break;
				// Example: a display at Surface.ROTATION_90 yields 90, and that is the value the
				// native side receives.
				case Surface.ROTATION_90:
					iOrientation = 90;
					break;
				case Surface.ROTATION_180:
					iOrientation = 180;
					break;
				case Surface.ROTATION_270:
					iOrientation = 270;
					break;
				default:
					break;
			}
			// Passes the chosen angle to YlLog.e on every call, whatever the angle.
			YlLog.e("LogicInterface", "UpdateCapturedOrientationAuto iOrientation:" + iOrientation);
			UpdateCapturedOrientation(iOrientation);
		}
	}
	
	//	crashReport
	public static native boolean isExistCrashForReport();
	public static native void disposeCrashReports();
	/**	call Data */
	public static native TalkData getCallData(int iCallID);
	public static native CallFeatures getCallFeatures();
	public static native boolean setCallFeatures(CallFeatures callFeatures);
	public static native TalkStatistics getCallStatistics(int iCallID);
	public static native void notifyNetworkChanged();

	// simpleCall
	public static native int makeCall(int iCallType, boolean bVideo, String strNumber);
	public static native boolean answer(int iCallID);
	public static native void hangup(int iCallID);
	public static native boolean refuseCall(int iCallID);
	public static native int redial(boolean bVideo, String strNumber);
	public static native int sipRedial(boolean bVideo, int iSipAccountID, String strNumber);
	public static native void hold(int iCallID);
	public static native void unHold(int iCallID);
	public static native void sendDTMF(int iCallID, int dtmf);
	public static native int h323Redial(boolean bVideo, String gkAddress, String strNumber);
	public static native void playDTMF(int dtmf);
	// audioInterface
	public static native void setAudioMode(int iMode);
	public static native int getAudioMode();
	public static native void setNoiseBlock(boolean enableNSC);
	public static native boolean isEnableANS();
	public static native boolean isEnableAGC();
	public static native boolean isEnableAEC();
	public static native void setVolumn(int iscale);
	// conferenceInterface
	public static native void mute(int iCallID);
	public static native void unMute(int iCallID);
	// networkInterface
	public static native void setApplicationForeground(boolean bForeground);
	public static native String getLocalIP();
	// accountH323
	public static native H323AccountProfile getH323Profile();
	public static native void setH323Profile(H323AccountProfile h323AccountProfile);
	public static native int getH323AccountState();

	// accountSIP
	public static native void setSipProfile(int iSipID, SipAccountProfile profile);
	public static native SipAccountProfile getSipProfile(int iSipID);
	public static native int getSipAccountState(int iSipID);
	
	//rpc interface
	public static native String rpc_call(String jsonString);
	public static native void startRpcHttpServer();
	public static native void stopRpcHttpServer();
	public static native String getTuneDeviceInfo(String p2pDomain);
	
	//cloud
	public static native CloudAccountProfile getCloudProfile();
	public static native boolean cloudLoginByUserAndPassword(String userName, String passWord, boolean bCheckDomain, String domainName);
	public static native boolean premiseLoginByUserAndPassword(String userName, String passWord, boolean bCheckDomain, String domainName, String phoneIp);
	public static native boolean cloudLoginByPincode(String strPincodeBuffer, String domainName);
	public static native String[] cloudGetHistroyUserList(boolean bOnlyAllowDomain);
	public static native String cloudGetPasswordByUser(String user, boolean bCheckDomain);
	public static native void cloudDeleteUser(String user, boolean bCheckDomain);
	public static native String getCloudServer(String domainName, boolean bForce);
	public static native String getCloudOutboundServer(String domainName, boolean bForce);
	public static native boolean isUsingYMSAccount();
	public static native int getCloudErrorCode();
	public static native void cloudCancelLogin();
	public static native boolean setDNDOn();
	public static native boolean setDNDOff();
	public static native boolean isDndOn();
}
