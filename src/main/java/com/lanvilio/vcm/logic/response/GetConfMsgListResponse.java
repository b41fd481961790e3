/*
 * Holds a response carrying conference messages: a Result giving the request outcome and a Body
 * whose confMsgList holds ConfMsgList records. Each record has a message type, sender number, name
 * and department list, a local-operation flag, a creation time as a long, an index and error text.
 * Nothing here sorts, filters or checks the records; the list keeps whatever order it was built
 * in.
 */
package com.lanvilio.vcm.logic.response;

import com.lanvilio.vcm.logic.common.Model;

import java.util.ArrayList;

/**
 * 获取会议消息变化
 */
public class GetConfMsgListResponse extends Model{
	/**
	 * Both parts are null until set.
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
	 * Compare type with the TYPE_RESULTTYPE_* constants through equals; errorCode reads 0 when
	 * never set.
	 */
	public static class Result extends Model {
		public static final String ERRORCODE_INT="int";
		public static final String TYPE_RESULTTYPE_FAIL="resultType::FAIL";
		public static final String TYPE_RESULTTYPE_WAIT="resultType::WAIT";
		public static final String TYPE_RESULTTYPE_SUCCESS="resultType::SUCCESS";
		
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
		 * Null until set; the getter hands out this same list, so changes through it change the
		 * response.
		 */
		private ArrayList<ConfMsgList> confMsgList;
		
		public ArrayList<ConfMsgList> getConfMsgList() {
			return confMsgList;
		}
		public void setConfMsgList(ArrayList<ConfMsgList> confMsgList) {
			this.confMsgList = confMsgList;
		}
		public static class ConfMsgList extends Model {
			/**
			 * BORNTIME_UINT64 and INDEX_INT hold literal type names for bornTime and index, not
			 * values.
			 */
			public static final String BORNTIME_UINT64="uint64";
			public static final String INDEX_INT="int";
			
			private ArrayList<String> listDepart;
			private String msgType;
			private String strNumber;
			private boolean bOperateByLocal;
			/**
			 * A Java long is signed, so an unsigned 64-bit value above 9223372036854775807 stored
			 * bit for bit would read as negative; an unset time reads 0.
			 */
			private long bornTime;
			/**
			 * Defaults to 0, the same as an explicit index of 0.
			 */
			private int index;
			private String name;
			/**
			 * Unlike Result.errorCode this error code is a String, so it is compared as text.
			 */
			private String strErrorCode;
			private String strErrorInfo;
			
			public ArrayList<String> getListDepart() {
				return listDepart;
			}
			public void setListDepart(ArrayList<String> listDepart) {
				this.listDepart = listDepart;
			}
			public int getIndex() {
				return index;
			}
			public void setIndex(int index) {
				this.index = index;
			}
			public String getName() {
				return name;
			}
			public void setName(String name) {
				this.name = name;
			}
			public String getStrErrorCode() {
				return strErrorCode;
			}
			public void setStrErrorCode(String strErrorCode) {
				this.strErrorCode = strErrorCode;
			}
			public boolean getBOperateByLocal() {
				return bOperateByLocal;
			}
			public void setBOperateByLocal(boolean bOperateByLocal) {
				this.bOperateByLocal = bOperateByLocal;
			}
			public long getBornTime() {
				return bornTime;
			}
			public void setBornTime(long bornTime) {
				this.bornTime = bornTime;
			}
			public String getStrNumber() {
				return strNumber;
			}
			public void setStrNumber(String strNumber) {
				this.strNumber = strNumber;
			}
			public String getMsgType() {
				return msgType;
			}
			public void setMsgType(String msgType) {
				this.msgType = msgType;
			}
			public String getStrErrorInfo() {
				return strErrorInfo;
			}
			public void setStrErrorInfo(String strErrorInfo) {
				this.strErrorInfo = strErrorInfo;
			}
			
		}
		
	}
}
