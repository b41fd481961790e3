/*
 * Reply to the logic layer's GetDepartByNumber call: getResult gives the Result with its type
 * string, and getBody gives the Body whose departments list holds plain strings.
 */
package com.lanvilio.vcm.logic.response;

import com.lanvilio.vcm.logic.common.Model;
import java.util.List;

/**
 * 逻辑层应答 GetDepartByNumber
 */
public class GetDepartByNumberResponse extends Model {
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
		private List<String> departments;

		public List<String> getDepartments() {
			return departments;
		}
	}
}
