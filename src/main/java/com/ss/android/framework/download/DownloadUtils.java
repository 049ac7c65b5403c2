package com.ss.android.framework.download;

import com.ss.android.network.NetworkClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** Downloads files over the app's HTTP client. */
public final class DownloadUtils {
    private DownloadUtils() {
    }

    /**
     * Downloads url into dir/fileName on the calling thread: the bytes go to a temporary file in
     * tempDir (dir when null), which becomes the file once complete. Returns false, keeping no
     * file, when the server answers with an error, the body is larger than maxSize bytes (0 for no
     * limit), cancelled is set, or the transfer fails.
     *
     * @param listener   told the progress in percent (when the length is known), with extra
     * @param headers    request headers, or null
     * @param finalUrl   when given, its first entry gets the url answered after redirects
     * @param length     when given, its first entry gets the number of bytes saved
     * @param cancelled  when given and set, the download stops
     */
    public static boolean download(int maxSize, String url, String dir, String tempDir, String fileName,
            ProgressListener listener, Object extra, Map<String, String> headers, String[] finalUrl,
            long[] length, AtomicBoolean cancelled) throws IOException {
        Request.Builder request = new Request.Builder().url(url);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                request.header(header.getKey(), header.getValue());
            }
        }
        File target = new File(dir, fileName);
        File temp = new File(tempDir != null ? tempDir : dir, fileName + ".tmp");
        if (temp.getParentFile() != null) {
            temp.getParentFile().mkdirs();
        }
        try (Response response = NetworkClient.getInstance().getOkHttpClient().newCall(request.build()).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                return false;
            }
            if (finalUrl != null && finalUrl.length > 0) {
                finalUrl[0] = response.request().url().toString();
            }
            long total = body.contentLength();
            if (maxSize > 0 && total > maxSize) {
                return false;
            }
            long saved = 0;
            int lastProgress = -1;
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    if (cancelled != null && cancelled.get() || maxSize > 0 && saved + read > maxSize) {
                        temp.delete();
                        return false;
                    }
                    out.write(buffer, 0, read);
                    saved += read;
                    int progress = total > 0 ? (int) (saved * 100 / total) : -1;
                    if (listener != null && progress >= 0 && progress != lastProgress) {
                        lastProgress = progress;
                        listener.onProgress(progress, extra);
                    }
                }
            }
            if (!temp.renameTo(target)) {
                temp.delete();
                return false;
            }
            if (length != null && length.length > 0) {
                length[0] = saved;
            }
            return true;
        } catch (IOException e) {
            temp.delete();
            throw e;
        }
    }
}
