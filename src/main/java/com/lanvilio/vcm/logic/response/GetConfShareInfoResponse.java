/*
 * Reply to the logic layer's GetConfShareInfo call: beside a Result with a type string, the Body
 * nests a ShareInfo whose listRTMP holds entries that each carry a web share URL. To reach a URL,
 * a caller walks getBody, getShareInfo and getListRTMP, then calls getStrWebShareUrl on an entry.
 */
package com.lanvilio.vcm.logic.response;

import com.lanvilio.vcm.logic.common.Model;
import java.util.List;

/**
 * 逻辑层应答 GetConfShareInfo
 */
public class GetConfShareInfoResponse extends Model {
	private Result result;
	private Body body;

	public Result getResult() {
		return result;
	}

	public Body getBody() {
		return body;
	}

	public static class Result extends Model {
		private String type;

		public String getType() {
			return type;
		}
	}

	public static class Body extends Model {
		private ShareInfo shareInfo;

		public ShareInfo getShareInfo() {
			return shareInfo;
		}

		public static class ShareInfo extends Model {
			private List<ListRTMP> listRTMP;

			public List<ListRTMP> getListRTMP() {
				return listRTMP;
			}

			public static class ListRTMP extends Model {
				private String strWebShareUrl;

				public String getStrWebShareUrl() {
					return strWebShareUrl;
				}
			}
		}
	}
}
