/*
 * JSON names kept as constants for the parsers that extend this class.
 */
package com.belrotor.fcwy.json;

public class BaseParser {
	public static final String JSON_INFO = "info";

	public static final String JSON_FAIL = "fail";

	public static final String JSON_SUCCESS = "success";

	public static final String JSON_RESULT = "result";
}
