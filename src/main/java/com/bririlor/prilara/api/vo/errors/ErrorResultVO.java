/*
 * Error response: code, numeric error and a list of message entries.
 */
package com.bririlor.prilara.api.vo.errors;

import java.util.List;

public class ErrorResultVO {

	public String code;
	public int error;
	public List<ErrorMessageVO> response;

}
