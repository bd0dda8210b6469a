/*
 * Streams a ResponseBody into a file in 4096-byte chunks. It reports start, integer percentage
 * progress, and then either success with the path and length or failure, all to the CallBack given
 * to getInstance. Each getInstance call creates a new manager bound to that callback.
 */
package com.example.ecrbtb.okhttp;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

/**
 * 把下载的响应体写到文件，回调 onStart / onProgress(百分比) / onSucess(路径, 大小) / onError。
 * 回调在写文件的线程（RetrofitClient 的 io 线程）上执行。
 */
public class DownLoadManager {

    private final CallBack callBack;

    private DownLoadManager(CallBack callBack) {
        this.callBack = callBack;
    }

    public static DownLoadManager getInstance(CallBack callBack) {
        return new DownLoadManager(callBack);
    }

    /**
     * @return 是否写入成功
     */
    public boolean writeResponseBodyToDisk(Context context, String fileDir, String fileName, ResponseBody body) {
        File dir = new File(fileDir);
        // When the directory is missing and cannot be created, only onError is called and onStart
        // is never reached.
        if (!dir.exists() && !dir.mkdirs()) {
            callBack.onError(new IOException("无法创建目录：" + fileDir));
            return false;
        }
        File file = new File(dir, fileName);
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            callBack.onStart();
            // An unknown or zero length skips every progress callback because of the fileSize > 0
            // check.
            long fileSize = body.contentLength();
            long downloadedSize = 0;
            int lastProgress = -1;
            byte[] buffer = new byte[4096];
            inputStream = body.byteStream();
            outputStream = new FileOutputStream(file);
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
                downloadedSize += read;
                if (fileSize > 0) {
                    // Example: 2048 of 8192 bytes gives 25. onProgress fires only when this
                    // integer changes, so it makes at most one call per value from 0 to 100.
                    int progress = (int) (downloadedSize * 100 / fileSize);
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        callBack.onProgress(progress);
                    }
                }
            }
            outputStream.flush();
            // Closed before onSucess so that file.length reports the complete size; setting it to
            // null keeps finally from closing it again.
            outputStream.close();
            outputStream = null;
            callBack.onSucess(file.getAbsolutePath(), file.length());
            return true;
        } catch (IOException e) {
            // 不留下不完整的文件，以免下次被当成已下载
            file.delete();
            callBack.onError(e);
            return false;
        } finally {
            closeQuietly(inputStream);
            closeQuietly(outputStream);
            // The body is closed on every path, success or failure.
            body.close();
        }
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
