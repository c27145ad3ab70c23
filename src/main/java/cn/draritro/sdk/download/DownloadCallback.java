/*
 * Receives a DownloadTask's failure code and downloaded byte count from its thread.
 */
package cn.draritro.sdk.download;

public interface DownloadCallback {
    void onError(DownloadTask task, int errorCode);

    void onProgress(DownloadTask task, long downloaded);
}
