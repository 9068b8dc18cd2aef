/*
 * Single message text inside an error result.
 */
package com.bririlor.prilara.api.vo.errors;

public class ErrorMessageVO {

	public String message;

}
