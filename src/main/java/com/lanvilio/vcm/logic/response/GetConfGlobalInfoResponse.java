/*
 * Holds a response with the conference-wide settings: a Result giving the request outcome and a
 * Body wrapping one ConfGlobalInfo. ConfGlobalInfo stores lock, mute and silence flags, two
 * maximum view counts and two layout strings, each set independently through its setter. No method
 * here validates values or ties one field to another.
 */
package com.lanvilio.vcm.logic.response;

import com.lanvilio.vcm.logic.common.Model;

/**
 * 获取会议全局信息变化
 */
public class GetConfGlobalInfoResponse extends Model{
	/**
	 * Both parts stay null until their setters run.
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
	 * Same shape as the Result in the other responses here; compare type to the TYPE_RESULTTYPE_*
	 * constants with equals.
	 */
	public static class Result extends Model {
		public static final String ERRORCODE_INT="int";
		public static final String TYPE_RESULTTYPE_FAIL="resultType::FAIL";
		public static final String TYPE_RESULTTYPE_WAIT="resultType::WAIT";
		public static final String TYPE_RESULTTYPE_SUCCESS="resultType::SUCCESS";
		
		/**
		 * 0 when never set, which looks the same as a real code of 0.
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
	public static class Body extends Model {
		
		/**
		 * Null until set; reading any setting without checking it first throws a
		 * NullPointerException.
		 */
		private ConfGlobalInfo confGlobalInfo;

		
		public ConfGlobalInfo getConfGlobalInfo() {
			return confGlobalInfo;
		}

		public void setConfGlobalInfo(ConfGlobalInfo confGlobalInfo) {
			this.confGlobalInfo = confGlobalInfo;
		}

		public static class ConfGlobalInfo extends Model {
			/**
			 * Both constants hold the literal "int", the Java type of the two view count fields,
			 * not a limit on them.
			 */
			public static final String IVIDEOMAXVIEW_INT="int";
			public static final String IPRESENTERVIDEOMAXVIEW_INT="int";
			
			/**
			 * Layout strings stay null when unset and are stored without any check of their
			 * content.
			 */
			private String strPresenterVideoLayout;
			
			/**
			 * Booleans default to false and the view counts to 0, so absent data reads as false or
			 * zero rather than as missing.
			 */
			private boolean bConferenceLocked;
			private int iVideoMaxView;
			private boolean bMemberAllMute;
			private boolean bMemberAllSilence;
			private int iPresenterVideoMaxView;
			private String strVideoLayout;
			
			public boolean getBConferenceLocked() {
				return bConferenceLocked;
			}
			public void setBConferenceLocked(boolean bConferenceLocked) {
				this.bConferenceLocked = bConferenceLocked;
			}
			public String getStrPresenterVideoLayout() {
				return strPresenterVideoLayout;
			}
			public void setStrPresenterVideoLayout(String strPresenterVideoLayout) {
				this.strPresenterVideoLayout = strPresenterVideoLayout;
			}
			public int getIVideoMaxView() {
				return iVideoMaxView;
			}
			public void setIVideoMaxView(int iVideoMaxView) {
				this.iVideoMaxView = iVideoMaxView;
			}
			public boolean getBMemberAllMute() {
				return bMemberAllMute;
			}
			public void setBMemberAllMute(boolean bMemberAllMute) {
				this.bMemberAllMute = bMemberAllMute;
			}
			public String getStrVideoLayout() {
				return strVideoLayout;
			}
			public void setStrVideoLayout(String strVideoLayout) {
				this.strVideoLayout = strVideoLayout;
			}
			public boolean getBMemberAllSilence() {
				return bMemberAllSilence;
			}
			public void setBMemberAllSilence(boolean bMemberAllSilence) {
				this.bMemberAllSilence = bMemberAllSilence;
			}
			public int getIPresenterVideoMaxView() {
				return iPresenterVideoMaxView;
			}
			public void setIPresenterVideoMaxView(int iPresenterVideoMaxView) {
				this.iPresenterVideoMaxView = iPresenterVideoMaxView;
			}
			
		}
	}
}
