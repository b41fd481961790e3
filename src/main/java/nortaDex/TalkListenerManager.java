/*
 * Keeps one static listener slot per event kind and forwards incoming events to whichever listener
 * is currently set. Each set* method overwrites its slot, so only the most recent listener
 * receives events, and passing null switches that kind off. Each dispatch method checks its slot
 * and calls the listener's matching method if one is present. Otherwise it drops the event without
 * queuing it, so a listener set later never sees earlier events. Every dispatch wraps the call in
 * a try block that prints and swallows any Exception, so a failing listener never throws back to
 * the dispatcher's caller. Several slots serve more than one dispatch method.
 */
package nortaDex;

public class TalkListenerManager {
	/**
	 * Log tag passed to YlLog by the setters and dispatchers that log.
	 */
	static final String TAG = "TalkListenerManager";
	
	/**
	 * Shared by OnInitFinish and OnNativeError; it stays null until setNativeInitEventListener is
	 * called.
	 */
	static TalkLogicEvent.NativeInitEvent mNativeInitEventListener;
	public static void setNativeInitEventListener(
			TalkLogicEvent.NativeInitEvent _Listener) {
		mNativeInitEventListener = _Listener;
	}
	/**
	 * Public, unlike most dispatchers here. It logs before the null check, so the log line appears
	 * even when no listener is set.
	 */
	public static void OnInitFinish(){
		try{	
			YlLog.w(TAG, "OnInitFinish");
			if(mNativeInitEventListener  != null)
				mNativeInitEventListener.OnInitFinish();
			else
				;
		}
		catch(Exception e){
			// Only Exception is caught, so an Error thrown by the listener, such as
			// OutOfMemoryError, still propagates to the caller.
			e.printStackTrace();
		}		
	}
	/**
	 * Forwards the code unchanged, but the log line records only that an error arrived, not the
	 * code itself.
	 */
	public static void OnNativeError(int code){
		try{	
			YlLog.w(TAG, "OnNativeError");
			if(mNativeInitEventListener  != null)
				mNativeInitEventListener.OnNativeError(code);
			else
				;
		}
		catch(Exception e){
			e.printStackTrace();
		}		
	}
	
	/**
	 * One listener receives both incoming and missed calls.
	 */
	static TalkLogicEvent.CallInEvent mCallInEventListener;
	public static void setIncomingCallListener(
			TalkLogicEvent.CallInEvent _Listener) {
		mCallInEventListener = _Listener;
		// String concatenation logs the listener through its toString, or the text null when the
		// slot is cleared.
		YlLog.w(TAG, "setIncomingCallListener mCallInEventListener=" + mCallInEventListener);
	}
	static void OnIncomingCall(TalkData data, int isAutoAnswer){
		try{
			YlLog.w(TAG, "OnIncomingCall, mCallInEventListener=" + mCallInEventListener);
			if(mCallInEventListener  != null){
				YlLog.w(TAG, "OnIncomingCall isAutoAnswer=" + String.valueOf(isAutoAnswer));
				// Only the exact value 1 selects auto-answer. For example, 1 calls
				// OnAutoAnswerCall(data), while 0, 2 or any other value calls
				// OnIncomingCall(data).
				if (isAutoAnswer == 1) {
					mCallInEventListener.OnAutoAnswerCall(data);
				} else {
					mCallInEventListener.OnIncomingCall(data);
				}
			}
			else
				;
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Passes only the call ID, whereas OnIncomingCall passes the whole TalkData.
	 */
	static void OnMissCall(int callID){
		try{
			YlLog.w(TAG, "OnMissCall " + callID);
			if(mCallInEventListener  != null)
				mCallInEventListener.OnMissCall(callID);
			else
				;
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}	

	static TalkLogicEvent.CallDataChangedEvent mCallDataChangedListener;
	public static void setCallDataChangedListener(
			TalkLogicEvent.CallDataChangedEvent _Listener) {
		mCallDataChangedListener = _Listener;
		YlLog.w(TAG, "setCallDataChangedListener mCallDataChangedListener=" + mCallDataChangedListener);
	}
	/**
	 * The listener gets only an int call ID and no data object; LogicInterface.getCallData takes
	 * the same kind of int ID.
	 */
	static void OnCallDataChanged(int callID){
		try{
			YlLog.w(TAG, "OnCallDataChanged " + callID);
			if(mCallDataChangedListener  != null)
				mCallDataChangedListener.OnCallDataChanged(callID);
			else
				;
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}	
	
	static TalkLogicEvent.CallEstablishEvent mEstablishListener;
	public static void setCallEstablish(TalkLogicEvent.CallEstablishEvent _Listener){
		mEstablishListener = _Listener;
	}	
	/**
	 * Unlike the dispatchers above, this one logs nothing, so a missing listener leaves no trace.
	 */
	static void OnCallEstablish(TalkData data){
		try{
			if(mEstablishListener  != null)
				mEstablishListener.OnCallEstablish(data);
			else
				;
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Shared by OnFinish and OnFailed, which pass the same four ints and differ only in which
	 * listener method they call.
	 */
	static TalkLogicEvent.CallFinishEvent mFinishListener;
	public static void setCallFinish(TalkLogicEvent.CallFinishEvent _Listener){
		mFinishListener = _Listener;
	}	
	static void OnFinish(int callId, int reason, int sipCode, int sipProtoType){
		try{
			if(mFinishListener != null)
				mFinishListener.OnCallFinish(callId, reason, sipCode, sipProtoType);
		}
		catch(Exception e){
			
			e.printStackTrace();
		}
	}
	/**
	 * Arguments keep the same order as in OnFinish: call ID, reason, SIP code, protocol type.
	 */
	static void OnFailed(int callId, int reason, int sipCode, int sipProtoType){
		try{
			if(mFinishListener != null)
				mFinishListener.OnCallFailed(callId, reason,sipCode, sipProtoType);
		}
		catch(Exception e){
			
			e.printStackTrace();
		}
	}
	
	/**
	 * One listener takes both account state changes and NAT info changes.
	 */
	static TalkLogicEvent.AccountEvent mAccountEventListener;
	public static void setAccountEventListener(TalkLogicEvent.AccountEvent _Listener){
		mAccountEventListener = _Listener;
	}	
	/**
	 * Passes account ID, state and protocol type in that order to a method spelled
	 * OnAccountStateChaned, and the listener interface's method must carry that exact name to be
	 * called.
	 */
	static void OnAccountEvent(int accountId ,int state, int protocolType){
		try{
			if(mAccountEventListener != null)
				mAccountEventListener.OnAccountStateChaned(accountId ,state,protocolType);
		}
		catch(Exception e){
			
			e.printStackTrace();
		}
	}
	static void OnAccountNatInfoEvent(int accountId ,int state) {
		try {
			if (mAccountEventListener != null)
				mAccountEventListener.OnAccountNatInfoChaned(accountId, state);
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	static TalkLogicEvent.PhoneBookEvent mPhoneBookEventListener;
	public static void setPhoneBookEventListener(TalkLogicEvent.PhoneBookEvent _Listener){
		mPhoneBookEventListener = _Listener;
	}	
	static void OnPhoneBookEvent(){
		try{
			if(mPhoneBookEventListener != null)
				mPhoneBookEventListener.OnPhoneBookChanged();
		}
		catch(Exception e){
			
			e.printStackTrace();
		}
	}
	
	/**
	 * Serves two callbacks that each receive the same boolean, forwarded unchanged.
	 */
	static TalkLogicEvent.CloudPhoneBookEvent mCloudPhoneBookEventListener;
	public static void setCloudPhoneBookEventListener(TalkLogicEvent.CloudPhoneBookEvent _Listener){
		mCloudPhoneBookEventListener = _Listener;
	}	
	static void OnCloudPhoneBookEvent(boolean bNetworkDisconnected){
		try{
			if(mCloudPhoneBookEventListener != null)
				mCloudPhoneBookEventListener.OnCloudPhoneBookChanged(bNetworkDisconnected);
		}
		catch(Exception e){
			
			e.printStackTrace();
		}
	}
	static void OnCloudPhoneBookEnableChanged(boolean bNetworkDisconnected){
		try{
			if(mCloudPhoneBookEventListener != null)
				mCloudPhoneBookEventListener.OnCloudPhoneBookEnableChanged(bNetworkDisconnected);
		}
		catch(Exception e){
			
			e.printStackTrace();
		}
	}
	
	static TalkLogicEvent.CallOutEvent mCallOutEventListener;
	public static void setCallOutEventListener(TalkLogicEvent.CallOutEvent _Listener){
		mCallOutEventListener = _Listener;
	}	
	/**
	 * A type of 0 calls OnConnecting and any other value calls OnRingBack. For example, type 1 and
	 * type -1 both reach OnRingBack with the same TalkData.
	 */
	static void OnCalling(TalkData data, int type) {
		try {
			if (mCallOutEventListener != null) {
				if (type == 0) {
					mCallOutEventListener.OnConnecting(data);
				} else {
					mCallOutEventListener.OnRingBack(data);
				}

			}
		} catch (Exception e) {
			
			e.printStackTrace();
		}
	}
	
	/**
	 * Three screen-share callbacks share this slot, and each is given only the call ID.
	 */
	static TalkLogicEvent.ScreenShareEvent mScreenShareEventListener;
	public static void setScreenShareEventListener(TalkLogicEvent.ScreenShareEvent _Listener){
		mScreenShareEventListener = _Listener;
	}		
	static void OnScreenShareReceived(int iCallID){
		try{
			if(mScreenShareEventListener != null)
				mScreenShareEventListener.OnScreenShareReceived(iCallID);
			else
				;			
		}
		catch(Exception e){
			
			e.printStackTrace();
		}
	}	
	static void OnScreenShareStop(int iCallID){
		try{
			if(mScreenShareEventListener != null)
				mScreenShareEventListener.OnScreenShareStop(iCallID);
			else
				;			
		}
		catch(Exception e){
			
			e.printStackTrace();
		}
	}
	static void OnScreenShareReset(int iCallID){
		try{
			if(mScreenShareEventListener != null)
				mScreenShareEventListener.OnScreenShareReset(iCallID);
			else
				;			
		}
		catch(Exception e){
			
			e.printStackTrace();
		}
	}	
	
	static TalkLogicEvent.VideoSizeEvent mVideoSizeEventListener;
	public static void setVideoSizeEventListener(TalkLogicEvent.VideoSizeEvent _Listener){
		mVideoSizeEventListener = _Listener;
	}		
	/**
	 * Logs all three arguments before checking the listener. For example, call 3, type 2 and ratio
	 * 1.5 log "OnVideoSizeChanged, iCallID=3,iVideoType=2,dRatio=1.5".
	 */
	static void OnVideoSizeChanged(int iCallID, int iVideoType, double dRatio){
		try{
			YlLog.w(TAG, "OnVideoSizeChanged, iCallID="+iCallID+",iVideoType="+iVideoType+",dRatio="+dRatio);
			if(mVideoSizeEventListener != null)
				mVideoSizeEventListener.OnVideoSizeChanged(iCallID, iVideoType, dRatio);
			else
				;			
		}
		catch(Exception e){
			
			e.printStackTrace();
		}
	}
	
	static TalkLogicEvent.CameraStateEvent mCameraStateListener;
	public static void setCameraStateListener(TalkLogicEvent.CameraStateEvent _Listener){
		mCameraStateListener = _Listener;
	}		
	/**
	 * Logs the state at info level before dispatch, so state changes are recorded even with no
	 * listener.
	 */
	static void OnCameraStateChanged(int state){
		try{
			YlLog.i(TAG, "OnCameraStateChanged state="+state);
			if(mCameraStateListener != null)
				mCameraStateListener.OnCameraStateChanged(state);
			else
				;			
		}
		catch(Exception e){
			
			e.printStackTrace();
		}
	}
	
	static TalkLogicEvent.RemoteHoldChangedEvent mRemoteHoldChangeListener;
	public static void setRemoteHoldChangeListener(TalkLogicEvent.RemoteHoldChangedEvent _Listener){
		mRemoteHoldChangeListener = _Listener;
	}		
	/**
	 * This dispatcher and OnFarMuteEvent pass a full TalkData rather than a call ID.
	 */
	static void OnRemoteHoldChangedEvent(TalkData data){
		try{
			if(mRemoteHoldChangeListener != null)
				mRemoteHoldChangeListener.OnRemoteHoldChanged(data);
			else;			
		}
		catch(Exception e){
			
			e.printStackTrace();
		}
	}
	
	static TalkLogicEvent.FarMuteEvent mFarMuteListener;
	public static void setFarMuteListener(TalkLogicEvent.FarMuteEvent _Listener){
		mFarMuteListener = _Listener;
	}		
	static void OnFarMuteEvent(TalkData data){
		try{
			if(mFarMuteListener != null)
				mFarMuteListener.OnFarMuteChanged(data);
			else;			
		}
		catch(Exception e){
			
			e.printStackTrace();
		}
	}
	
	static TalkLogicEvent.NetworkChangedEvent mNetworkChangeListener;
	public static void setNetworkChangeListener(TalkLogicEvent.NetworkChangedEvent _Listener) {
		mNetworkChangeListener = _Listener;		
	}
	/**
	 * The network description arrives as one string and is forwarded without parsing.
	 */
	static void OnNetworkChanged(String strNetworkInfo){
		try{
			if(mNetworkChangeListener != null)
				mNetworkChangeListener.OnNetworkChanged(strNetworkInfo);
			else;			
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	
	static TalkLogicEvent.YMSMeetingChangedEvent mYMSMeetingChangeListener;
	public static void setYMSMeetingChangeListener(TalkLogicEvent.YMSMeetingChangedEvent _Listener) {
		mYMSMeetingChangeListener = _Listener;		
	}
	/**
	 * Three string IDs are forwarded in order: message, meeting, schedule.
	 */
	static void OnYMSMeetingChanged(String strMsgId, String strMeetingId, String strScheduleId) {
		try{
			if(mYMSMeetingChangeListener != null)
				mYMSMeetingChangeListener.OnYMSMeetingChanged(strMsgId, strMeetingId, strScheduleId);
			else
				;			
		}
		catch(Exception e){
			e.printStackTrace();
		}	
	}
	
	// ConfCall
	static TalkLogicEvent.ConferenceEvent mConferenceListener;
	/**
	 * Despite its name, this setter fills the single conference slot used by all eight conference
	 * dispatchers below. Registering here therefore also enables description, user, invite, mute,
	 * cancel and delete events.
	 */
	public static void setConfCallIDReplacedListener(TalkLogicEvent.ConferenceEvent _Listener) {
		mConferenceListener = _Listener;		
	}
	static void OnConfDescriptUpdate(int iCallID) {
		try {
			if (mConferenceListener != null) {
				mConferenceListener.OnConfDescriptUpdate(iCallID);
			} else;
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}
	/**
	 * The old ID is passed first and the new ID second. Both are ints, so a listener that swaps
	 * its parameters reverses them without any error.
	 */
	static void OnConfCallIDReplaced(int iOldCallID, int iNewCallID) {
		try {
			if (mConferenceListener != null) {
				mConferenceListener.OnConfCallIDReplaced(iOldCallID, iNewCallID);
			} else;
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}
	static void OnConfUserUpdate(int iCallID, int updateType) {
		try {
			if (mConferenceListener != null) {
				mConferenceListener.OnConfUserUpdate(iCallID, updateType);
			} else;
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}
	/**
	 * The only conference event without a call ID; it carries just a connected flag.
	 */
	static void OnConfUserConnected(boolean bConnected) {
		try {
			if (mConferenceListener != null) {
				mConferenceListener.OnConfUserConnected(bConnected);
			} else;
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}
	static void OnConfInviteUserFailed(int iCallID,String member) {
		try {
			if (mConferenceListener != null) {
				mConferenceListener.OnConfInviteUserFailed(iCallID,member);
			} else;
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}
	/**
	 * Forwards call ID, requested mute state, error code and user ID unchanged.
	 */
	static void OnConfAudioMuteFailed(int iCallID,boolean mute,int errorCode,String userId) {
		try {
			if (mConferenceListener != null) {
				mConferenceListener.OnConfAudioMuteFailed(iCallID,mute,errorCode,userId);
			} else;
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}
	static void OnConfCancelJoin(int iCallID,int partId) {
		try {
			if (mConferenceListener != null) {
				mConferenceListener.OnConfCancelJoin(iCallID,partId);
			} else;
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}
	static void OnConfDeleteFailed(int iCallID, int iPartID,String username) {
		try {
			if (mConferenceListener != null) {
				mConferenceListener.OnConfDeleteFailed(iCallID, iPartID,username);
			} else;
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}


	/***********************************************
	 * RPC notify
	 ************************************************/
	static TalkLogicEvent.RpcNotifyEvent mRpcNotifyEventListener;
	/**
	 * Replaces the RPC listener, and notifications that arrive while it is null are dropped.
	 */
	public static void setRpcNotifyListener(TalkLogicEvent.RpcNotifyEvent _Listener) {
        mRpcNotifyEventListener = _Listener;
	}
	/**
	 * The notification's name and its JSON data are passed on as they arrive.
	 */
	static void OnRpcNotify(String strMethod,String strParams) {
		try {
			if (mRpcNotifyEventListener != null) {
				mRpcNotifyEventListener.OnNotify(strMethod,strParams);
			} else;
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    /***********************************************
     * audio
     ************************************************/
    static TalkLogicEvent.AudioEvent mAudioListener;
    public static void setAudioListener(TalkLogicEvent.AudioEvent _Listener){
        mAudioListener = _Listener;
    }
    /**
     * The log labels the value micMode, but it is forwarded unchanged as the type argument.
     */
    static void OnAudioEchocancFailed(int type){
        try{
            YlLog.i(TAG, "OnAudioEchocancFailed micMode="+type);
            if(mAudioListener != null)
                mAudioListener.OnAudioEchocancFailed(type);
            else
                ;
        }
        catch(Exception e){

            e.printStackTrace();
        }
    }

}
