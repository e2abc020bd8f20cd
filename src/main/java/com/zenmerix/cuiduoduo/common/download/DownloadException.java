package com.zenmerix.cuiduoduo.common.download;

/**
 * Base of the download failures that DownloadTask reports to its listener.
 */
public class DownloadException extends Exception {

	private static final long serialVersionUID = 1L;

	public DownloadException(String detailMessage) {
		super(detailMessage);
	}

}
