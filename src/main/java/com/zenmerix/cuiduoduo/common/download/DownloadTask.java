/*
 * Downloads one URL on a background AsyncTask into a sibling ".download" temp file, which is
 * renamed to the final name only on success. download() reads the content length, skips the
 * transfer when the final file already has that length, and resumes with a Range request when a
 * temp file exists. It then checks free storage and lets copy() append the body. The writer
 * subclass publishes byte counts, onProgressUpdate turns them into percent and speed on the UI
 * thread, and copy() reads that speed back to detect stalls.
 */
package com.zenmerix.cuiduoduo.common.download;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.util.Log;

import com.zenmerix.cuiduoduo.common.log.FxLog;
import com.zenmerix.cuiduoduo.common.util.StorageUtils;
import com.zenmerix.cuiduoduo.common.util.SystemUtil;
import com.zenmerix.cuiduoduo.module.VersionInfo;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;

public class DownloadTask extends AsyncTask<Void, Integer, Long> {

    private static final String DEBUG_TAG = "DownloadTask";
    private static final boolean DEBUG = true;

    private static final int BUFFER_SIZE = 8192;
    private static final String TEMP_SUFFIX = ".download";
    private File file;
    private File tempFile;
    /**
     * Bytes already in the temp file when resuming; added to session bytes for percent, total size
     * and the completion check.
     */
    private long previousFileSize;
    /**
     * Bytes written in this session only, as last reported by the writer subclass.
     */
    private long downloadSize;
    private long downloadPercent;
    private long networkSpeed;
    private long previousTime;
    private long totalTime;
    private long totalSize;// 文件大小
    private Context context;

    private DownloadTaskListener listener;

    /**
     * 下载url
     */
    private URL fileUrl;

    /**
     * 服务器返回内容
     */
    private HttpResponse response;

    private AndroidHttpClient client;
    private String url;

    private HttpGet httpGet;
    private RandomAccessFile outputStream;

    /**
     * Holds the exception that ended doInBackground; errorDownload may receive it as null when
     * failure was signalled some other way.
     */
    private Throwable error = null;

    /**
     * 60,000 ms; used by copy() as the stall limit for zero measured speed, not as an HTTP connect
     * timeout.
     */
    public static final int TIME_OUT = 60 * 1000;//连接超时时间

    /**
     * 是否中断下载
     */
    private boolean interrupt = false;

    /**
     * 创建一个新用于下载的异步任务,忽略下载出错的通知
     *
     * @param context      上下文
     * @param fileAddress  文件地址
     * @param fileSavePath 文件本地保存地址
     * @param fileName     文件本地保存名字
     * @throws MalformedURLException
     */
    public DownloadTask(Context context, String fileAddress, String fileSavePath, String fileName)
            throws MalformedURLException {
        this(context, fileAddress, fileSavePath, fileName, null);
    }

    /**
     * 创建一个新用于下载的异步任务
     *
     * @param context      上下文
     * @param fileAddress  文件地址
     * @param fileSavePath 文件本地保存地址
     * @param fileName     文件本地保存名字
     * @param listener     下载监听
     * @throws MalformedURLException
     */
    public DownloadTask(Context context, String fileAddress, String fileSavePath,
                        String fileName, DownloadTaskListener listener) throws MalformedURLException {
        this.url = fileAddress;
        this.fileUrl = new URL(fileAddress);
        this.listener = listener;
        this.file = new File(fileSavePath, fileName);
        this.tempFile = new File(fileSavePath, fileName + TEMP_SUFFIX);
        this.context = context;
    }


    /**
     * 创建一个新用于下载的异步任务,忽略下载出错的通知
     *
     * @param versionInfo 版本对象
     * @throws MalformedURLException
     */
    public DownloadTask(Context context, VersionInfo versionInfo)
            throws MalformedURLException {
        this(context, versionInfo, null);
    }

    /**
     * 创建一个新用于下载的异步任务
     *
     * @param versionInfo 版本对象
     * @param listener    下载监听
     * @throws MalformedURLException
     */
    public DownloadTask(Context context, VersionInfo versionInfo,
                        DownloadTaskListener listener) throws MalformedURLException {
        // The final file is the versioned zip path from the config URL class, so URL.initUrl must
        // have run first or the path begins with "null".
        this.url = versionInfo.app_url;
        this.fileUrl = new URL(versionInfo.app_url);
        this.listener = listener;
        String fileName = com.zenmerix.cuiduoduo.common.config.URL.getZipPath(versionInfo.version);
        this.file = new File(fileName);
        this.tempFile = new File(fileName + TEMP_SUFFIX);
        this.context = context;
    }

    public String getUrl() {
        return url;
    }

    public boolean isInterrupt() {
        return interrupt;
    }

    public long getDownloadPercent() {
        return downloadPercent;
    }

    /**
     * Counts resumed bytes as well: for example, 400 resumed plus 100 new gives 500.
     */
    public long getDownloadSize() {
        return downloadSize + previousFileSize;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public long getDownloadSpeed() {
        return networkSpeed;
    }

    public long getTotalTime() {
        return totalTime;
    }

    public String getDownloadFilePath() {
        return file.getPath();
    }

    public DownloadTaskListener getListener() {
        return listener;
    }

    @Override
    protected void onPreExecute() {
        // Baseline for the elapsed time and speed computed in onProgressUpdate.
        previousTime = System.currentTimeMillis();
        if (listener != null) {
            listener.preDownload(this);
        }
    }

    @Override
    protected Long doInBackground(Void... params) {

        // Each expected failure is stored in error and turned into a -1 result. The finally closes
        // the client on paths where copy() never reached its own close.
        try {
            try {
                return download();
            } catch (NetworkErrorException exception) {
                error = exception;
            } catch (FileAlreadyExistException exception) {
                error = exception;
            } catch (NoMemoryException exception) {
                error = exception;
            } catch (IOException exception) {
                error = exception;
            }
        } finally {
            if (client != null) {
                client.close();
            }
        }
        return (long) -1;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        // Two values mark the start report (0, totalSize), which sets the total; one value is a
        // byte count from the writer.
        if (values.length > 1) {
            totalSize = values[1];
            if (totalSize == -1 && listener != null) {
                listener.errorDownload(this, error);
            }
        } else {
            totalTime = System.currentTimeMillis() - previousTime;//耗时
            downloadSize = values[0];
            if (totalSize > 0) {
                // For example, 400 resumed plus 100 new out of 1000 gives 50.
                downloadPercent = (downloadSize + previousFileSize) * 100
                        / totalSize;
            }
            // Bytes per second for this session: 100 bytes after 500 ms gives 200. The result
            // stays 0 until the first progress report, which copy() treats as a stall.
            networkSpeed = downloadSize * 1000 / totalTime;

            if (listener != null) {
                listener.updateProcess(this);
            }
        }
    }

    @Override
    protected void onPostExecute(Long size) {

        if (size == -1 || interrupt || error != null) {
            if (error != null) {
                Log.v(DEBUG_TAG, "Download failed." + error.getMessage());
            }
            if (listener != null) {
                listener.errorDownload(this, error);
            }
            return;
        }

        // Success path: the completed temp file takes the final name before finishDownload is
        // called.
        tempFile.renameTo(file);
        if (listener != null) {
            listener.finishDownload(this);
        }
    }

    @Override
    public void onCancelled() {
        super.onCancelled();
        interrupt = true;
    }

    /**
     * 开始下载
     *
     * @throws NetworkErrorException
     * @throws IOException
     * @throws FileAlreadyExistException
     * @throws NoMemoryException
     */
    private long download() throws NetworkErrorException, IOException,
            FileAlreadyExistException, NoMemoryException {
        if (DEBUG) {
            FxLog.i(getClass(), "url: " + url);
            FxLog.i(getClass(), "totalSize: " + totalSize);
        }

        // Fail fast before opening a connection when there is no network.
        if (!SystemUtil.isNetworkConected(context)) {
            throw new NetworkErrorException("Network blocked.");
        }

        client = AndroidHttpClient.newInstance(DEBUG_TAG);

        httpGet = new HttpGet(url);
        response = client.execute(httpGet);
        // The length of this first full response becomes totalSize and is kept even when a Range
        // request replaces the response below.
        totalSize = response.getEntity().getContentLength();

        if (totalSize <= 0) {
            throw new NetworkErrorException("totalSize is 0");
        }

        if (file.exists() && totalSize == file.length()) {
            // 文件已经存在
            // 直接更新进度并返回已完成
            Log.v(null, "Output file already exists. Skipping download.");
            publishProgress(0, (int) totalSize);
            return totalSize;
        }


        // A leftover temp file means a partial earlier download. The first connection is dropped
        // and the same GET is reissued asking for bytes from the temp length onward, e.g.
        // "bytes=400-".
        if (tempFile.exists()) {
            // 文件未完成，继续下载
            client.close();
            client = null;
            httpGet.addHeader("Range", "bytes=" + tempFile.length() + "-");
            previousFileSize = tempFile.length();
            client = AndroidHttpClient.newInstance(DEBUG_TAG);
            response = client.execute(httpGet);

            Log.v(DEBUG_TAG, "File is not complete, download now.");
            Log.v(DEBUG_TAG, "File length:" + tempFile.length() + " totalSize:" + totalSize);
        }


        long storage = StorageUtils.getAvailableStorage();
        Log.i(null, "storage:" + storage + " totalSize:" + totalSize);
        // Only the missing remainder must fit: total 1000 with 400 already saved needs 600 bytes
        // free.
        if (totalSize - tempFile.length() > storage) {
            throw new NoMemoryException("SD card no memory.");
        }

        outputStream = new ProgressReportingRandomAccessFile(
                tempFile, "rw");
        // Tells onProgressUpdate the total before any byte counts arrive.
        publishProgress(0, (int) totalSize);

        InputStream input = response.getEntity().getContent();
        int size = copy(input, outputStream);

        // Resumed plus new bytes must equal the full size: 400 + 600 = 1000 passes. A cancelled
        // run skips the check and keeps the partial temp file, so a later task can resume from its
        // length.
        if (size + previousFileSize != totalSize && totalSize != -1 && !isCancelled()) {
            throw new IOException("Download incomplete: " + size + " != "
                    + totalSize);
        }
        Log.v(DEBUG_TAG, "Download completed successfully.");
        return size;
    }

    /**
     * 把下载的流，写到out中
     *
     * @param input  下载的内容
     * @param out    写入的地址
     * @return 写入的长度，参数为空时返回-1
     * @throws java.io.IOException
     */
    public int copy(InputStream input, RandomAccessFile out)
            throws IOException, NetworkErrorException {
        // With null input or output, nothing is copied and -1 is returned, which then fails the
        // completeness check in download().
        if ((input == null) || (out == null)) {
            return -1;
        }
        byte[] buffer = new byte[BUFFER_SIZE];

        BufferedInputStream in = new BufferedInputStream(input, BUFFER_SIZE);
        Log.v(DEBUG_TAG, "length" + out.length());

        try {
            int count = 0;
            int n = 0;
            // Appends after any resumed bytes already in the file.
            out.seek(out.length());
            long errorBlockTimePreviousTime = -1;
            // isCancelled is checked on each pass, so a cancel stops the loop after the current
            // buffer.
            while (!isCancelled()) {
                n = in.read(buffer, 0, BUFFER_SIZE);
                if (n == -1) {
                    break;
                }
                out.write(buffer, 0, n);
                count += n;

                if (!SystemUtil.isNetworkConected(context)) {
                    throw new NetworkErrorException("Network blocked.");
                }

                // The stall timer starts at the first pass with zero speed and resets whenever
                // speed is non-zero. Sixty seconds of continuous zero speed ends the download with
                // a timeout, which callers handle as an IOException.
                if (networkSpeed == 0) {
                    if (errorBlockTimePreviousTime > 0) {//出现断网(流量为0)时刻
                        if (System.currentTimeMillis() - errorBlockTimePreviousTime > TIME_OUT) {//判断是否超过60s
                            throw new ConnectTimeoutException("connection time out.");
                        }
                    } else {
                        errorBlockTimePreviousTime = System.currentTimeMillis();
                    }
                } else {
                    errorBlockTimePreviousTime = -1;
                }

            }
            return count;
        } finally {
            // Closes the client and every stream whether the loop ends normally, by cancel or by
            // exception; client is nulled so doInBackground does not close it again.
            client.close();
            client = null;
            out.close();
            in.close();
            input.close();
        }
    }

    /**
     * Wraps the temp file so each write updates a running session byte count and reports it at
     * most once per 500 ms.
     */
    private final class ProgressReportingRandomAccessFile extends
            RandomAccessFile {
        private int progress = 0;
        private long beginTime = System.currentTimeMillis();

        public ProgressReportingRandomAccessFile(File file, String mode)
                throws FileNotFoundException {
            super(file, mode);
        }

        @Override
        public void write(byte[] buffer, int offset, int count)
                throws IOException {
            super.write(buffer, offset, count);
            progress += count;

            long endTime = System.currentTimeMillis();
            // The check runs only inside write, so bytes written after the last report are not
            // published; beginTime starts at construction, so the first report comes at least 500
            // ms in.
            if (endTime - beginTime >= 500) {
                beginTime = endTime;
                publishProgress(progress);
            }
        }
    }
}
