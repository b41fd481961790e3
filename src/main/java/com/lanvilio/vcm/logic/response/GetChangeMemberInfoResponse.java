/*
 * Holds one server response about member list changes as two parts: a Result giving the outcome of
 * the request and a Body whose memberInfoList has one MemberInfoList entry per member. Every
 * nested type extends Model and only stores what its setters receive; no method checks, converts
 * or links values. Text fields such as staJoin, eMemberJoinConfType, eUserProtocol and roleUser
 * are plain Strings, so they are matched against the constants declared next to them by string
 * equality. Both parts, and every reference field below them, stay null until set.
 */
package com.lanvilio.vcm.logic.response;

import com.lanvilio.vcm.logic.common.Model;

import java.util.ArrayList;

/**
 * 获取与会人员列表信息变化
 */
public class GetChangeMemberInfoResponse extends Model{
	
	/**
	 * Null until setBody runs, so a reader must test it before reaching into memberInfoList.
	 */
	private Body body;
	private Result result;
	
	public Body getBody() {
		return body;
	}
	public void setBody(Body body) {
		this.body = body;
	}
	public Result getResult() {
		return result;
	}
	public void setResult(Result result) {
		this.result = result;
	}
	/**
	 * Outcome of the request; type is a plain String, so compare it to the TYPE_RESULTTYPE_*
	 * constants with equals, since == tests identity and can fail for equal text.
	 */
	public static class Result extends Model {
		/**
		 * Holds the literal "int", the Java type of errorCode, not a code value.
		 */
		public static final String ERRORCODE_INT="int";
		public static final String TYPE_RESULTTYPE_FAIL="resultType::FAIL";
		public static final String TYPE_RESULTTYPE_WAIT="resultType::WAIT";
		public static final String TYPE_RESULTTYPE_SUCCESS="resultType::SUCCESS";
		
		/**
		 * Defaults to 0 when never set, so 0 cannot be told apart from an absent code.
		 */
		private int errorCode;
		private String type;
		private String operateID;
		private String errorDesc;
		
		public int getErrorCode() {
			return errorCode;
		}
		public void setErrorCode(int errorCode) {
			this.errorCode = errorCode;
		}
		public String getType() {
			return type;
		}
		public void setType(String type) {
			this.type = type;
		}
		public String getOperateID() {
			return operateID;
		}
		public void setOperateID(String operateID) {
			this.operateID = operateID;
		}
		public String getErrorDesc() {
			return errorDesc;
		}
		public void setErrorDesc(String errorDesc) {
			this.errorDesc = errorDesc;
		}
		
		
	}
	
	/**
	 * Wraps the member list; a null memberInfoList means the list was never set, which is not the
	 * same as an empty list.
	 */
	public  static class Body extends Model {
		
		private ArrayList<MemberInfoList> memberInfoList;
		
		/**
		 * One member's state. The constant prefixes name the field each group of values is for:
		 * STAJOIN_ for staJoin, EMEMBERJOINCONFTYPE_ for eMemberJoinConfType, EUSERPROTOCOL_ for
		 * eUserProtocol and ROLEUSER_ for roleUser.
		 */
		public static class MemberInfoList extends Model {
			public static final String STAJOIN_CJS_PREPARE="CJS_PREPARE";
			public static final String STAJOIN_CJS_DISCONNECTED="CJS_DISCONNECTED";
			public static final String STAJOIN_CJS_CONNECTED="CJS_CONNECTED";
			public static final String EMEMBERJOINCONFTYPE_CMT_APOLLO="CMT_APOLLO";
			public static final String EMEMBERJOINCONFTYPE_CMT_RTMP="CMT_RTMP";
			public static final String EMEMBERJOINCONFTYPE_CMT_OTHER="CMT_OTHER";
			public static final String EMEMBERJOINCONFTYPE_CMT_UNKNOWN="CMT_UNKNOWN";
			public static final String EUSERPROTOCOL_UPT_NONE="UPT_NONE";
			public static final String EUSERPROTOCOL_UPT_SIP="UPT_SIP";
			public static final String EUSERPROTOCOL_UPT_H323="UPT_H323";
			/**
			 * NVIDEOID_INT and NAUDIOID_INT hold the literal "int", the Java type of nVideoId and
			 * nAudioId, not an id.
			 */
			public static final String NVIDEOID_INT="int";
			public static final String NAUDIOID_INT="int";
			public static final String ROLEUSER_CUR_PRESENTER="CUR_PRESENTER";
			public static final String ROLEUSER_CUR_ATTENDEE="CUR_ATTENDEE";
			
			private String staJoin;
			private String id;
			private String eMemberJoinConfType;
			private String strMediumServerType;
			private String strUri;
			private String eUserProtocol;
			/**
			 * Each boolean in this class defaults to false, so an unset flag reads the same as an
			 * explicit false.
			 */
			private boolean bDataMe;
			private String strUserIP;
			/**
			 * The two int ids default to 0 when not set.
			 */
			private int nAudioId;
			private int nVideoId;
			private String roleUser;
			private boolean bLecturer;
			/**
			 * Null until set; the getter returns this same list, so edits made through it change
			 * this member.
			 */
			private ArrayList<String> listDepart;
			private String strNumber;
			private String strUserUID;
			private boolean bMuteByServer;
			private boolean bMuteSpeakerByServer;
			private String strId;
			private boolean bShareVideo;
			private boolean bShareSend;
			private String strName;
			private boolean bRequestSpeak;
			private boolean bAudioMute;
			private boolean bMuteVideoByServer;
			/**
			 * Boolean accessors use get rather than is, followed by the field name with its first
			 * letter uppercased; new fields should keep that form so each getter and setter pair
			 * names one field.
			 */
			public boolean getBMuteVideoByServer() {
				return bMuteVideoByServer;
			}
			public void setBMuteVideoByServer(boolean bMuteVideoByServer) {
				this.bMuteVideoByServer = bMuteVideoByServer;
			}
			public int getNAudioId() {
				return nAudioId;
			}
			public void setNAudioId(int nAudioId) {
				this.nAudioId = nAudioId;
			}
			public boolean getBAudioMute() {
				return bAudioMute;
			}
			public void setBAudioMute(boolean bAudioMute) {
				this.bAudioMute = bAudioMute;
			}
			public String getStrNumber() {
				return strNumber;
			}
			public void setStrNumber(String strNumber) {
				this.strNumber = strNumber;
			}
			public boolean getBShareVideo() {
				return bShareVideo;
			}
			public void setBShareVideo(boolean bShareVideo) {
				this.bShareVideo = bShareVideo;
			}
			public String getId() {
				return id;
			}
			public void setId(String id) {
				this.id = id;
			}
			public String getEMemberJoinConfType() {
				return eMemberJoinConfType;
			}
			public void setEMemberJoinConfType(String eMemberJoinConfType) {
				this.eMemberJoinConfType = eMemberJoinConfType;
			}
			public boolean getBMuteByServer() {
				return bMuteByServer;
			}
			public void setBMuteByServer(boolean bMuteByServer) {
				this.bMuteByServer = bMuteByServer;
			}
			public boolean getBMuteSpeakerByServer() {
				return bMuteSpeakerByServer;
			}
			public void setBMuteSpeakerByServer(boolean bMuteSpeakerByServer) {
				this.bMuteSpeakerByServer = bMuteSpeakerByServer;
			}
			public boolean getBRequestSpeak() {
				return bRequestSpeak;
			}
			public void setBRequestSpeak(boolean bRequestSpeak) {
				this.bRequestSpeak = bRequestSpeak;
			}
			public String getRoleUser() {
				return roleUser;
			}
			public void setRoleUser(String roleUser) {
				this.roleUser = roleUser;
			}
			public boolean getBDataMe() {
				return bDataMe;
			}
			public void setBDataMe(boolean bDataMe) {
				this.bDataMe = bDataMe;
			}
			public int getNVideoId() {
				return nVideoId;
			}
			public void setNVideoId(int nVideoId) {
				this.nVideoId = nVideoId;
			}
			public String getStrUserIP() {
				return strUserIP;
			}
			public void setStrUserIP(String strUserIP) {
				this.strUserIP = strUserIP;
			}
			public boolean getBLecturer() {
				return bLecturer;
			}
			public void setBLecturer(boolean bLecturer) {
				this.bLecturer = bLecturer;
			}
			public String getStrMediumServerType() {
				return strMediumServerType;
			}
			public void setStrMediumServerType(String strMediumServerType) {
				this.strMediumServerType = strMediumServerType;
			}
			public String getStrUserUID() {
				return strUserUID;
			}
			public void setStrUserUID(String strUserUID) {
				this.strUserUID = strUserUID;
			}
			public String getStaJoin() {
				return staJoin;
			}
			public void setStaJoin(String staJoin) {
				this.staJoin = staJoin;
			}
			public ArrayList<String> getListDepart() {
				return listDepart;
			}
			/**
			 * Stores the caller's list by reference without copying, so later changes by the
			 * caller show up here.
			 */
			public void setListDepart(ArrayList<String> listDepart) {
				this.listDepart = listDepart;
			}
			public String getStrId() {
				return strId;
			}
			public void setStrId(String strId) {
				this.strId = strId;
			}
			public boolean getBShareSend() {
				return bShareSend;
			}
			public void setBShareSend(boolean bShareSend) {
				this.bShareSend = bShareSend;
			}
			public String getStrUri() {
				return strUri;
			}
			public void setStrUri(String strUri) {
				this.strUri = strUri;
			}
			public String getStrName() {
				return strName;
			}
			public void setStrName(String strName) {
				this.strName = strName;
			}
			public String getEUserProtocol() {
				return eUserProtocol;
			}
			public void setEUserProtocol(String eUserProtocol) {
				this.eUserProtocol = eUserProtocol;
			}
			
		}
		

		public ArrayList<MemberInfoList> getMemberInfoList() {
			return memberInfoList;
		}

		/**
		 * Keeps the given list by reference; passing null puts the member list back to unset.
		 */
		public void setMemberInfoList(ArrayList<MemberInfoList> memberInfoList) {
			this.memberInfoList = memberInfoList;
		}
		
	}
}
