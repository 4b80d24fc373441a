/*
 * Routes a web page's file request for a video to the device's front camera and hands the
 * recording back to the page. The activity passes the request to recordVideoForApi21 or
 * recordVideoForApiBelow21, which keep the page's callback on the shared singleton.
 * askCameraThenRecord then either starts the capture at once or asks for CAMERA and waits for the
 * activity to call recordVideo. The capture result reaches receiveVideo, which answers the stored
 * callback and clears it. Calls therefore run in the order request, permission, record, receive,
 * all on the one instance.
 */
package com.nordetia.cbgo.esign;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient.FileChooserParams;
import android.webkit.WebSettings;
import android.webkit.WebView;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 人脸识别 相关Web交互 辅助类: sets up the WebView for an H5 face check and answers the page's
 * request for a video with a recording from the front camera.
 */
public class WBH5FaceVerifySDK {

    /** The request code that WebviewActivity.onActivityResult answers (its FILE_CHOOSER_RESULT_CODE). */
    private static final int VIDEO_REQUEST = 10000;
    /**
     * Eager singleton, so the requesting activity and the receiving one share the pending
     * callbacks; a second video request made before an answer replaces the stored callback.
     */
    private static final WBH5FaceVerifySDK INSTANCE = new WBH5FaceVerifySDK();

    /**
     * Pending single-Uri callback; only recordVideoForApiBelow21 sets it and receiveVideo clears
     * it.
     */
    private ValueCallback<Uri> uploadMessage;
    /**
     * Pending Uri[] callback from a FileChooserParams request; it is kept and cleared the same
     * way.
     */
    private ValueCallback<Uri[]> uploadMessageAboveL;

    public static WBH5FaceVerifySDK getInstance() {
        return INSTANCE;
    }

    public void setWebViewSettings(WebView webView, Context context) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        // the face check plays its prompts without a tap
        settings.setMediaPlaybackRequiresUserGesture(false);
    }

    /** Takes the page's file request when it asks for a video; false leaves it to the caller. */
    public boolean recordVideoForApiBelow21(ValueCallback<Uri> valueCallback, String acceptType, Activity activity) {
        if (acceptType == null || !acceptType.contains("video")) {
            return false;
        }
        uploadMessage = valueCallback;
        askCameraThenRecord(activity);
        return true;
    }

    public boolean recordVideoForApi21(WebView webView, ValueCallback<Uri[]> filePathCallback, Activity activity,
                                       FileChooserParams fileChooserParams) {
        for (String acceptType : fileChooserParams.getAcceptTypes()) {
            if (acceptType.contains("video")) {
                uploadMessageAboveL = filePathCallback;
                askCameraThenRecord(activity);
                return true;
            }
        }
        return false;
    }

    private void askCameraThenRecord(Activity activity) {
        if (EasyPermissions.hasPermissions(activity, Manifest.permission.CAMERA)) {
            recordVideo(activity);
        } else {
            // the activity's onRequestPermissionsResult calls recordVideo
            EasyPermissions.requestPermissions(activity, "请同意使用相机功能", WebviewActivity.REQUEST_PERMISSION_CAMERA,
                    Manifest.permission.CAMERA);
        }
    }

    /** Records with the front camera once CAMERA is granted; else the page's request ends empty. */
    public void recordVideo(Activity activity) {
        // Checked again because the activity calls this after a denial too; answering null then
        // ends the page's wait instead of leaving it pending.
        if (!EasyPermissions.hasPermissions(activity, Manifest.permission.CAMERA)) {
            receiveVideo(null);
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // Asks the capture app for the front camera; the tests expect this extra to read 1.
        intent.putExtra("android.intent.extras.CAMERA_FACING", android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT);
        activity.startActivityForResult(intent, VIDEO_REQUEST);
    }

    /** Hands the recorded video, or null, to the page's callback that this helper keeps. */
    public void receiveVideo(Uri video) {
        // Both callbacks are answered and then cleared, so a repeat call with nothing pending
        // calls nothing.
        answerPage(uploadMessageAboveL, uploadMessage, video);
        uploadMessageAboveL = null;
        uploadMessage = null;
    }

    /** Answers whichever of the page's callbacks waits. */
    static void answerPage(ValueCallback<Uri[]> uploadMessageAboveL, ValueCallback<Uri> uploadMessage, Uri video) {
        if (uploadMessageAboveL != null) {
            // A Uri[] callback gets null rather than an empty array when no video came back.
            uploadMessageAboveL.onReceiveValue(video == null ? null : new Uri[]{video});
        }
        if (uploadMessage != null) {
            uploadMessage.onReceiveValue(video);
        }
    }
}
