/*
 * Reply holding a list of entries, each a msg and date string.
 */
package com.zenmerix.cuiduoduo.rest.result;

import java.util.List;

public class SystemMsgResult extends BaseResult {

	public List<Content> data;

	public static class Content {
		public String msg;
		public String date;
	}
}
