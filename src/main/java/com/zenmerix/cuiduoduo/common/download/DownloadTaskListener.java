/*
 * Callbacks DownloadTask makes on the UI thread: before start, on progress, on success, and on
 * failure, where the error may be null.
 */
package com.zenmerix.cuiduoduo.common.download;

public interface DownloadTaskListener {

    public void preDownload(DownloadTask downloadTask);

    public void updateProcess(DownloadTask downloadTask);

    public void finishDownload(DownloadTask downloadTask);

    public void errorDownload(DownloadTask downloadTask, Throwable error);

}
