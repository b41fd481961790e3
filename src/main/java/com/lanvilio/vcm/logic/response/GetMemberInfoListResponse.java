/*
 * Reply to the logic layer's GetMemberInfoList call: a Result with a type string and a Body with
 * memberInfoList. Each entry's class extends GetChangeMemberInfoResponse.Body.MemberInfoList and
 * adds nothing, so it has exactly that class's fields.
 */
package com.lanvilio.vcm.logic.response;

import com.lanvilio.vcm.logic.common.Model;
import java.util.List;

/**
 * 逻辑层应答 GetMemberInfoList
 */
public class GetMemberInfoListResponse extends Model {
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
		private List<MemberInfoList> memberInfoList;

		public List<MemberInfoList> getMemberInfoList() {
			return memberInfoList;
		}

		/**
		 * 与 GetChangeMemberInfoResponse 的成员信息相同
		 */
		public static class MemberInfoList extends GetChangeMemberInfoResponse.Body.MemberInfoList {
		}
	}
}
