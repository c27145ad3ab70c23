/*
 * Downloads one URL on a background thread, writing into a ".tmp" sibling and renaming it onto the
 * target only after the stream ends. While bytes arrive it updates a percentage that other threads
 * can read, and it reports the running byte count to an optional DownloadCallback. Any failure
 * deletes the temp file and reports error -1. When mode is 1 the finished file goes to
 * SdStorage.installApk, so set callback, title and mode before start.
 */
package cn.draritro.sdk.download;

import android.content.Context;

import cn.draritro.sdk.util.Logger;
import cn.draritro.sdk.util.SdStorage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 后台下载文件; mode 1 为充值插件, 下载完成后安装
 */
public class DownloadTask implements Runnable {
    private final Context context;
    private final String url;
    private final File target;
    private int mode;
    private String title;
    private DownloadCallback callback;
    /**
     * Percent from 0 to 100; volatile because run writes it on the download thread while
     * getProgress reads it elsewhere.
     */
    private volatile int progress;

    public DownloadTask(Context context, String url, File target, int mode) {
        this.context = context;
        this.url = url;
        this.target = target;
        this.mode = mode;
    }

    public void setMode(int mode) { this.mode = mode; }
    public void setTitle(String title) { this.title = title; }
    public void setCallback(DownloadCallback callback) { this.callback = callback; }
    public int getProgress() { return progress; }

    /**
     * Each call spawns a new thread named "download"; calling run directly downloads on the
     * caller's thread instead.
     */
    public void start() {
        new Thread(this, "download").start();
    }

    @Override
    public void run() {
        File tmp = new File(target.getPath() + ".tmp");
        try {
            target.getParentFile().mkdirs();
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // Any status other than 200, redirects included, becomes an IOException and ends in
            // onError with -1.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new java.io.IOException("http " + conn.getResponseCode());
            }
            long total = conn.getContentLength();
            long done = 0;
            InputStream in = conn.getInputStream();
            FileOutputStream out = new FileOutputStream(tmp);
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
                done += n;
                // Example: total 2000 and done 1000 give 50; an unknown length (-1) keeps progress
                // at 0 until the final 100.
                progress = total > 0 ? (int) (done * 100 / total) : 0;
                // Mid-loop reports stop below 100, so the report at 100 comes only after the
                // rename.
                if (callback != null && progress < 100) {
                    callback.onProgress(this, done);
                }
            }
            out.close();
            in.close();
            tmp.renameTo(target);
            progress = 100;
            if (callback != null) {
                callback.onProgress(this, done);
            }
            if (mode == 1) {
                SdStorage.installApk(context, target);
            }
        } catch (Exception e) {
            Logger.d(title + " download failed: " + e.getMessage());
            tmp.delete();
            if (callback != null) {
                callback.onError(this, -1);
            }
        }
    }
}
