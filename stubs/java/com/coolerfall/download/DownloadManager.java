// Stand-in for the coolerfall download manager (com.coolerfall.download.DownloadManager): really
// copies a URL (http, https or file) to the destination file on a pool of worker threads, writing a
// ".tmp" file first and renaming it when complete.
package com.coolerfall.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadManager {

    private final ExecutorService executor;
    private final Set<String> activeUrls = new HashSet<>();

    public DownloadManager(int threadPoolSize) {
        executor = Executors.newFixedThreadPool(Math.max(1, threadPoolSize));
    }

    public synchronized boolean isDownloading(String url) {
        return activeUrls.contains(url);
    }

    /** Queues the request; returns its download id, or -1 when it lacks a URL or destination. */
    public int add(final DownloadRequest request) {
        if (request.url == null || request.destFilePath == null) {
            return -1;
        }
        synchronized (this) {
            activeUrls.add(request.url);
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    download(request);
                } finally {
                    synchronized (DownloadManager.this) {
                        activeUrls.remove(request.url);
                    }
                }
            }
        });
        return request.downloadId;
    }

    private void download(DownloadRequest request) {
        DownloadCallback cb = request.callback;
        int attempt = 0;
        while (true) {
            try {
                copy(request);
                if (cb != null) cb.onSuccess(request.downloadId, request.destFilePath);
                return;
            } catch (IOException e) {
                if (attempt >= request.retryTime) {
                    if (cb != null) cb.onFailure(request.downloadId, statusOf(e), String.valueOf(e.getMessage()));
                    return;
                }
                attempt++;
                if (cb != null) cb.onRetry(request.downloadId);
            }
        }
    }

    private static int statusOf(IOException e) {
        return e instanceof HttpStatusException ? ((HttpStatusException) e).status : -1;
    }

    private static class HttpStatusException extends IOException {
        final int status;

        HttpStatusException(int status) {
            super("HTTP " + status);
            this.status = status;
        }
    }

    private static void copy(DownloadRequest request) throws IOException {
        URLConnection connection = new URL(request.url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        if (connection instanceof HttpURLConnection) {
            int status = ((HttpURLConnection) connection).getResponseCode();
            if (status / 100 != 2) {
                throw new HttpStatusException(status);
            }
        }
        long total = connection.getContentLengthLong();
        File dest = new File(request.destFilePath);
        File parent = dest.getAbsoluteFile().getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        File tmp = new File(dest.getPath() + ".tmp");
        DownloadCallback cb = request.callback;
        if (cb != null) cb.onStart(request.downloadId, total);
        InputStream in = connection.getInputStream();
        try {
            OutputStream out = new FileOutputStream(tmp);
            try {
                byte[] buf = new byte[8192];
                long written = 0;
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    written += n;
                    if (cb != null) cb.onProgress(request.downloadId, written, total);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
        if (dest.exists() && !dest.delete()) {
            throw new IOException("cannot replace " + dest);
        }
        if (!tmp.renameTo(dest)) {
            throw new IOException("cannot rename " + tmp + " to " + dest);
        }
    }
}
