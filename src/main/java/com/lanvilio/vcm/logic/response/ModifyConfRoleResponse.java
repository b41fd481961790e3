/*
 * Reply to the logic layer's ModifyConfRole call, holding only a Result whose type string getType
 * returns.
 */
package com.lanvilio.vcm.logic.response;

import com.lanvilio.vcm.logic.common.Model;

/**
 * 逻辑层应答 ModifyConfRole
 */
public class ModifyConfRoleResponse extends Model {
	private Result result;

	public Result getResult() {
		return result;
	}

	public static class Result extends Model {
		private String type;

		public String getType() {
			return type;
		}
	}
}
