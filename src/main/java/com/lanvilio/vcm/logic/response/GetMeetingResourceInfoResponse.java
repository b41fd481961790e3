/*
 * Holds a response with server resource and feature settings: a Result giving the request outcome
 * and a Body wrapping one CloudResourceInfo. CloudResourceInfo groups server addresses in
 * intranet, internet and static NAT forms, feature switches as booleans, URL, user name and
 * password strings for the autop and phonebook settings, and a list of ListIpcallDomain entries
 * that pair a domain with a domain type. Every nested type extends Model and only stores what its
 * setters receive, so choosing among the addresses or acting on a switch is left to the caller.
 */
package com.lanvilio.vcm.logic.response;

import com.lanvilio.vcm.logic.common.Model;

import java.util.ArrayList;

public class GetMeetingResourceInfoResponse extends Model{
	/**
	 * Both parts are null until their setters run; check getBody for null before reading
	 * cloudResourceInfo.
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
	 * Outcome of the request, in the same shape as the other responses here; compare type with the
	 * TYPE_RESULTTYPE_* constants using equals, not ==.
	 */
	public static class Result extends Model {
		public static final String ERRORCODE_INT="int";
		public static final String TYPE_RESULTTYPE_FAIL="resultType::FAIL";
		public static final String TYPE_RESULTTYPE_WAIT="resultType::WAIT";
		public static final String TYPE_RESULTTYPE_SUCCESS="resultType::SUCCESS";
		
		/**
		 * Reads 0 when never set, indistinguishable from a code of 0.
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
	public  static class Body extends Model {
		/**
		 * Null until set, so every settings read goes through a null check on this field first.
		 */
		private CloudResourceInfo cloudResourceInfo;

		public CloudResourceInfo getCloudResourceInfo() {
			return cloudResourceInfo;
		}

		public void setCloudResourceInfo(CloudResourceInfo cloudResourceInfo) {
			this.cloudResourceInfo = cloudResourceInfo;
		}
		/**
		 * Settings record with no defaults of its own: each String is null and each boolean false
		 * until a setter runs.
		 */
		public static class CloudResourceInfo extends Model {
			
			/**
			 * The URL and address strings are kept exactly as received; nothing here parses or
			 * checks their format.
			 */
			private String strEgotiateUrl;
			private boolean bEnableConfSchedule;
			/**
			 * Four separate address fields, two plain IPs and two static NAT forms; no method
			 * picks one, so the caller decides which applies.
			 */
			private String strServerIntranetIP;
			private String strServerInternetIP;
			private String strServerIntranetStaticNat;
			private String strServerInternetStaticNat;
			/**
			 * Each switch defaults to false, so a switch absent from the data reads the same as
			 * one set to false.
			 */
			private boolean bEnableMeetNow;
			private boolean bEnableAddRtmpUser;
			private boolean bEnableClientUseIce;
			private boolean bEnableConfRtmpInvite;
			private boolean bEnableConfSfbInvite;
			private boolean bSupportH323;
			/**
			 * User names and passwords are plain Strings returned by their getters exactly as
			 * stored.
			 */
			private String strAutopUserName;
			private String strAutopPassword;
			private String strPhonebookUrl;
			private String strPhonebookUserName;
			private String strPhonebookPassword;
			private String strAutopUrl;
			/**
			 * Null until set; the getter returns this list itself and the setter keeps the
			 * caller's list by reference, so changes on either side are shared.
			 */
			private ArrayList<ListIpcallDomain> listIpcallDomain;
			private boolean bEnableApplicationShare;
			private String strUri;
			
			/**
			 * Accessor pairs follow get or set plus the field name with its first letter
			 * uppercased, booleans included; their order in the class has no effect.
			 */
			public boolean getBEnableConfSchedule() {
				return bEnableConfSchedule;
			}
			public void setBEnableConfSchedule(boolean bEnableConfSchedule) {
				this.bEnableConfSchedule = bEnableConfSchedule;
			}
			public String getStrServerIntranetIP() {
				return strServerIntranetIP;
			}
			public void setStrServerIntranetIP(String strServerIntranetIP) {
				this.strServerIntranetIP = strServerIntranetIP;
			}
			public String getStrServerInternetIP() {
				return strServerInternetIP;
			}
			public void setStrServerInternetIP(String strServerInternetIP) {
				this.strServerInternetIP = strServerInternetIP;
			}
			public boolean getBSupportH323() {
				return bSupportH323;
			}
			public void setBSupportH323(boolean bSupportH323) {
				this.bSupportH323 = bSupportH323;
			}
			public String getStrAutopPassword() {
				return strAutopPassword;
			}
			public void setStrAutopPassword(String strAutopPassword) {
				this.strAutopPassword = strAutopPassword;
			}
			public String getStrPhonebookUserName() {
				return strPhonebookUserName;
			}
			public void setStrPhonebookUserName(String strPhonebookUserName) {
				this.strPhonebookUserName = strPhonebookUserName;
			}
			public String getStrUri() {
				return strUri;
			}
			public void setStrUri(String strUri) {
				this.strUri = strUri;
			}
			public boolean getBEnableMeetNow() {
				return bEnableMeetNow;
			}
			public void setBEnableMeetNow(boolean bEnableMeetNow) {
				this.bEnableMeetNow = bEnableMeetNow;
			}
			public boolean getBEnableAddRtmpUser() {
				return bEnableAddRtmpUser;
			}
			public void setBEnableAddRtmpUser(boolean bEnableAddRtmpUser) {
				this.bEnableAddRtmpUser = bEnableAddRtmpUser;
			}
			public boolean getBEnableClientUseIce() {
				return bEnableClientUseIce;
			}
			public void setBEnableClientUseIce(boolean bEnableClientUseIce) {
				this.bEnableClientUseIce = bEnableClientUseIce;
			}
			public String getStrEgotiateUrl() {
				return strEgotiateUrl;
			}
			public void setStrEgotiateUrl(String strEgotiateUrl) {
				this.strEgotiateUrl = strEgotiateUrl;
			}
			public boolean getBEnableConfRtmpInvite() {
				return bEnableConfRtmpInvite;
			}
			public void setBEnableConfRtmpInvite(boolean bEnableConfRtmpInvite) {
				this.bEnableConfRtmpInvite = bEnableConfRtmpInvite;
			}
			public String getStrAutopUrl() {
				return strAutopUrl;
			}
			public void setStrAutopUrl(String strAutopUrl) {
				this.strAutopUrl = strAutopUrl;
			}
			public String getStrServerIntranetStaticNat() {
				return strServerIntranetStaticNat;
			}
			public void setStrServerIntranetStaticNat(String strServerIntranetStaticNat) {
				this.strServerIntranetStaticNat = strServerIntranetStaticNat;
			}
			public String getStrPhonebookPassword() {
				return strPhonebookPassword;
			}
			public void setStrPhonebookPassword(String strPhonebookPassword) {
				this.strPhonebookPassword = strPhonebookPassword;
			}
			public String getStrPhonebookUrl() {
				return strPhonebookUrl;
			}
			public void setStrPhonebookUrl(String strPhonebookUrl) {
				this.strPhonebookUrl = strPhonebookUrl;
			}
			public boolean getBEnableConfSfbInvite() {
				return bEnableConfSfbInvite;
			}
			public void setBEnableConfSfbInvite(boolean bEnableConfSfbInvite) {
				this.bEnableConfSfbInvite = bEnableConfSfbInvite;
			}
			public String getStrAutopUserName() {
				return strAutopUserName;
			}
			public void setStrAutopUserName(String strAutopUserName) {
				this.strAutopUserName = strAutopUserName;
			}
			public String getStrServerInternetStaticNat() {
				return strServerInternetStaticNat;
			}
			public void setStrServerInternetStaticNat(String strServerInternetStaticNat) {
				this.strServerInternetStaticNat = strServerInternetStaticNat;
			}
			public boolean getBEnableApplicationShare() {
				return bEnableApplicationShare;
			}
			public void setBEnableApplicationShare(boolean bEnableApplicationShare) {
				this.bEnableApplicationShare = bEnableApplicationShare;
			}
			public ArrayList<ListIpcallDomain> getListIpcallDomain() {
				return listIpcallDomain;
			}
			public void setListIpcallDomain(ArrayList<ListIpcallDomain> listIpcallDomain) {
				this.listIpcallDomain = listIpcallDomain;
			}
			
			/**
			 * One domain entry; strDomainType is a free String with no constants for it here, so
			 * any text is accepted.
			 */
			public static class ListIpcallDomain  extends Model {
				private String strDomain;
				private String strDomainType;
				public String getStrDomain() {
					return strDomain;
				}
				public void setStrDomain(String strDomain) {
					this.strDomain = strDomain;
				}
				public String getStrDomainType() {
					return strDomainType;
				}
				public void setStrDomainType(String strDomainType) {
					this.strDomainType = strDomainType;
				}
				
			}
		}
	}
}
