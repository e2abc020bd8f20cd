/*
 * Thrown by DownloadTask when free storage is smaller than the bytes still needed.
 */
package com.zenmerix.cuiduoduo.common.download;

public class NoMemoryException extends DownloadException {

	private static final long serialVersionUID = 1L;

	public NoMemoryException(String detailMessage) {
		super(detailMessage);
	}

}
