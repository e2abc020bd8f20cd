package com.zenmerix.cuiduoduo.rest.result;

/**
 * The part every reply shares: code 200 is success, 401 asks for a login, and msg is the text
 * shown to the user ("成功" shows nothing).
 */
public class BaseResult {

	public int code;

	public String msg;
}
