/*
 * Declares listener interfaces and shared integer codes for call, account, contact, conference and
 * device notifications, with no logic or state of its own. Each nested interface groups the
 * callbacks for one topic, so a listener implements only the topics it needs. Most call callbacks
 * carry either a TalkData snapshot or just an int call ID, and several interfaces declare code
 * constants beside their methods.
 */
package nortaDex;

public class TalkLogicEvent
{	
	/**
	 * None of these interfaces give default method bodies, so adding a method to one forces every
	 * implementing class to implement it.
	 */
	public interface NativeInitEvent
	{	
		public void OnInitFinish(); 	 // 事件接口.Native库初始化完成
		public void OnNativeError(int iErrorCode);  // 事件接口.Native库发生错误
	}
	
	
	public interface CallInEvent
	{	
		void OnIncomingCall(TalkData data);  // 事件接口,来电回调
		/**
		 * Gets the same TalkData payload as OnIncomingCall, while OnMissCall below gets only the
		 * call ID.
		 */
		void OnAutoAnswerCall(TalkData data);
		void OnMissCall(int iCallID);  // 事件接口, 未接来电回调
	}
	
	
	public interface CallOutEvent
	{
		void OnRingBack(TalkData data);  // 事件接口, 另一端响铃回调,拨号的过程中会触发
		void OnConnecting(TalkData data);
	}
	
	public interface CallDataChangedEvent
	{
		void OnCallDataChanged(int iCallID);  // 事件接口, 呼叫信息变化的回调, 比如hold等操作
	}
	
	
	public interface CallEstablishEvent
	{
		void OnCallEstablish(TalkData data);   // 事件接口,呼叫建立成功的回调  
	}
	
	
	public interface CallFinishEvent
	{
		// 呼叫结束的原因
		public static final int FR_NO_ERROR = 0;  // 非错误,正常挂断
		/**
		 * The reason codes run consecutively from 0 to 8, so they are distinct values, not bit
		 * flags; as interface fields they are implicitly public static final and visible to every
		 * implementer.
		 */
		public static final int FR_FAILED = 1;	  // 呼叫失败
		public static final int FR_REFUSED = 2;   // 拒绝呼叫
		public static final int FR_CANCELED = 3;  // 终止呼叫
		public static final int FR_TIMEOUTED = 4; // 超时无应答
		public static final int FR_SESSION_OVER_FLOW = 5; // 超过最大呼叫会话数
		public static final int FR_UNKNOW_PROTOCOL = 6;   // 未知的协议
		public static final int FR_NO_USABLE_ACCOUNT = 7;  // 没有可用的账号
		public static final int FR_CRASHED		= 8;   // 连接崩溃
		
		/**
		 * Takes exactly the same four parameters as OnCallFinish; iFailCode is a separate int
		 * beside the iReason value.
		 */
		void OnCallFailed(int iCallID, int iReason, int iFailCode, int iProtocolType); // 事件接口,呼叫失败的回调
		void OnCallFinish(int iCallID, int iReason, int iFailCode, int iProtocolType); // 事件接口,呼叫结束的回调, iProtocol取值见SessionType
	}
	
	
	public interface  CallContactNameEvent
	{
		void OnContactNameChange(TalkData data);  // 事件接口,联系人信息变化的回调
	}
	
	
	public interface RemoteHoldChangedEvent
	{
		void OnRemoteHoldChanged(TalkData talkData); // 事件接口,对端Hold状态改变的回调
	}
	
	
	public interface FarMuteEvent
	{
		void OnFarMuteChanged(TalkData talkData); // 事件接口, 远端Mute状态变化的回调
	}
	
	
	public interface AccountEvent
	{
		// VoipProtocol
		public static final int VoipProtocolAuto = 0;
		public static final int VoipProtocolH323 = 1;
		public static final int VoipProtocolSip = 2; // 对应SessionType中的SessionTypeSip
		/**
		 * Is one more than VoipProtocolSip, the last protocol code, so the protocol codes are the
		 * values 0 to 2 below it.
		 */
		public static final int VoipProtocaoMax = 3;
		
		// Nat Status
		public static final int NatStatusOff = 0;
		/**
		 * The NAT codes form their own 0 to 2 sequence that overlaps the protocol codes
		 * numerically, so a bare int does not show which set it belongs to.
		 */
		public static final int NatStunReady = 1;
		public static final int NatTurnReady = 2;
		
		void OnAccountStateChaned(int iAccoundID, int iState, int iProtocolType); // 事件接口,帐号状态发生变化的回调
		/**
		 * Unlike OnAccountStateChaned, carries no protocol type.
		 */
		void OnAccountNatInfoChaned(int iAccoundID, int iState);
	}
	
	
	public interface PhoneBookEvent
	{
		void OnPhoneBookChanged();  // 事件接口,比如Org信息变化的回调
	}
	
	
	public interface CloudPhoneBookEvent
	{
		void OnCloudPhoneBookEnableChanged(boolean bEnable);
		void OnCloudPhoneBookChanged(boolean bShowNotify);
	}
	
	
	public interface ScreenShareEvent
	{
		void OnScreenShareReceived(int iCallID);
		void OnScreenShareReset(int iCallID);
		void OnScreenShareStop(int iCallID);
	}
	
	
	public interface VideoSizeEvent
	{
		void OnVideoSizeChanged(int iCallID, int iVideoType, double dRatio);
	}
	
	
	public interface CameraStateEvent
	{
		public static final int STATE_OPEN_SUCCESS		= 0;
		/**
		 * Only two camera states exist, 0 for success and 1 for failure.
		 */
		public static final int STATE_OPEN_FAILED		= 1;
		
		void OnCameraStateChanged(int iState);
	}
	
	
	public interface NetworkChangedEvent
	{
		void OnNetworkChanged(String strIP);
	}
	
	
	public interface YMSMeetingChangedEvent
	{
		void OnYMSMeetingChanged(String strMsgId, String strMeetingId, String strScheduleId);
	}
	
	
	public interface ConferenceEvent
	{
		void OnConfDescriptUpdate(int iConfId);
		void OnConfUserUpdate(int iCallId, int iUpdateType);
		void OnConfAudioMuteFailed(int iConfID, boolean bAudioMute, int iErrorCode, String strUserId);
		void OnConfInviteUserFailed(int iConfID, String strMember);
		void OnConfCancelJoin(int iConfID, int iCallID);
		/**
		 * Gives both the old and the new call ID, so a listener that keys its state by call ID can
		 * move that state to the new ID.
		 */
		void OnConfCallIDReplaced(int iOldCallID, int iNewCallID);
		void OnConfDeleteFailed(int iConfID, int iErrorCode, String strErrorReason);
		void OnConfUserConnected(boolean bConnected);
	}
	
	
	public interface RpcNotifyEvent
	{
		/**
		 * Receives the method name and its parameters as two raw strings, leaving any parsing to
		 * the listener.
		 */
		void OnNotify(String strMethod, String strParams);
	}
	
	
	public interface AudioEvent
	{
		void OnAudioEchocancFailed(int iErrorCode);
	}
}
