/*
 * Listener for a download: onStart, onProgress and onCompleted default to no-ops, while onError
 * and onSucess must be implemented.
 */
package com.example.ecrbtb.okhttp;

public abstract class CallBack {

    public void onStart() {
    }

    public abstract void onError(Throwable t);

    public abstract void onSucess(String filePath, long fileSize);

    public void onCompleted() {
    }

    public void onProgress(int progress) {
    }
}
