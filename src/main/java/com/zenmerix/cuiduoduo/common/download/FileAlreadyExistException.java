/*
 * Download failure carrying only a message, for a file that already exists.
 */
package com.zenmerix.cuiduoduo.common.download;

public class FileAlreadyExistException extends DownloadException {

	private static final long serialVersionUID = 1L;

	public FileAlreadyExistException(String detailMessage) {
		super(detailMessage);
	}

}
