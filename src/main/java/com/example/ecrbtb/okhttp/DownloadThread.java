/*
 * Downloads one URL to a file on external storage on its own thread, reporting to a CallBack. run
 * checks storage and the URL, opens an HttpURLConnection, follows a single temporary redirect,
 * then copies the stream in 2 KB chunks into a file named from the final URL. Progress and success
 * are posted to the main thread through a Handler, while onStart and onError are called directly
 * on the download thread. setCancelDownload, called from another thread, ends the copy loop after
 * the current chunk.
 */
package com.example.ecrbtb.okhttp;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.SDCardUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 下载管理类
 */
public class DownloadThread extends Thread {

    private Context mContext;
    private CallBack callBack;
    private String url;
    /**
     * Checked once per loop pass; setting it true stops the copy without posting onSucess.
     */
    private boolean cancelDownload = false;
    private Handler handler;

    public DownloadThread(Context context, String url, CallBack callBack) {
        this.mContext = context;
        this.callBack = callBack;
        this.url = url;
        // Bound to the main looper so posted progress and success callbacks run on the UI thread
        // even though run executes in the background.
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * 停止下载
     *
     * @param cancelDownload
     */
    public void setCancelDownload(boolean cancelDownload) {
        this.cancelDownload = cancelDownload;
    }

    /**
     * 获取文件
     *
     * @param url
     * @return
     */
    private File getFile(String url) {
        // The directory comes from SDCardUtils and the name from the URL, so two URLs that yield
        // the same name map to the same file.
        return new File(SDCardUtils.getDownFilePath(mContext), CommonUtils.getFileNameByUrl(url));
    }

    /**
     * 获取连接
     *
     * @param url
     * @return
     * @throws IOException
     */
    private HttpURLConnection getConnectionByUrl(String url) throws IOException {
        HttpURLConnection conn;
        URL downloadURL = new URL(url);
        conn = (HttpURLConnection) downloadURL.openConnection();
        // Only a connect timeout of 5 seconds is set; no read timeout is configured.
        conn.setConnectTimeout(5000);
        conn.setRequestMethod("GET");
        conn.setRequestProperty("Accept",
                "image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*");
        conn.setRequestProperty("Accept-Language", "zh-CN");
        conn.setRequestProperty("Charset", "UTF-8");
        conn.setRequestProperty("Accept-Connection", "identity");
        conn.setRequestProperty("User-Agent",
                "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
        conn.setRequestProperty("Connection", "Keep-Alive");
        return conn;
    }

    @Override
    public void run() {
        try {
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                if (callBack != null) {
                    callBack.onError(new Exception("未找到SD卡"));
                }
                return;
            }

            if (TextUtils.isEmpty(url)) {
                if (callBack != null) {
                    callBack.onError(new Exception("下载地址无效"));
                }
                return;
            }

            HttpURLConnection conn = getConnectionByUrl(url);

            // Only a 302 response is followed, and only once; the Location value replaces url, so
            // the saved file is named after the redirected address.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP) {
                url = conn.getHeaderField("Location");
                conn = getConnectionByUrl(url);
            }

            InputStream inputStream = conn.getInputStream();
            final long responseLength;
            if (inputStream == null) {
                if (callBack != null) {
                    callBack.onError(new Exception("下载失败，服务器无响应"));
                }
                conn.disconnect();
                return;
            }

            if (callBack != null) {
                callBack.onStart();
            }

            final File tempFile = getFile(url);
            if (tempFile.exists()) {
                // An existing file of the same name is removed, so each download starts from an
                // empty file.
                tempFile.delete();
            }

            final FileOutputStream fileOutputStream = new FileOutputStream(tempFile);

            // 获取下载文件的总大小
            responseLength = conn.getContentLength();
            int progress;
            int downloadCount = 0;
            int count = 0;

            byte[] buf = new byte[2048];
            do {
                int numread = inputStream.read(buf);
                count += numread;
                // Example: after 1,048,576 of 2,097,152 bytes, 1048576 / 2097152 * 100 gives 50.
                progress = (int) (((float) count / responseLength) * 100);

                // Throttles progress posts: the first pass always posts and sets downloadCount to
                // 5; later passes post only when progress exceeds downloadCount by more than 5,
                // e.g. progress 11 with downloadCount 5 posts and raises it to 10, since each post
                // adds just 5.
                if (downloadCount == 0 || progress - 5 > downloadCount) {
                    downloadCount += 5;
                    final int currProgress = progress;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callBack != null) {
                                callBack.onProgress(currProgress);
                            }
                        }
                    });
                }

                // read returns -1 at end of stream; success is then posted with the file's
                // absolute path and its length on disk.
                if (numread <= 0) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callBack != null) {
                                callBack.onSucess(tempFile.getAbsolutePath(), tempFile.length());
                            }
                        }
                    });
                    break;
                }
                fileOutputStream.write(buf, 0, numread);
            } while (!cancelDownload);

            fileOutputStream.close();
            fileOutputStream.flush();
            inputStream.close();
            conn.disconnect();
        } catch (MalformedURLException e) {
            if (callBack != null) {
                callBack.onError(e);
            }
        } catch (IOException ex) {
            if (callBack != null) {
                callBack.onError(ex);
            }
        }
    }
}
