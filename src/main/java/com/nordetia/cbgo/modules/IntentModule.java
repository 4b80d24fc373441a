/*
 * Lets JavaScript start Android activities. startActivityFromJS launches an activity found by its
 * fully qualified class name and passes two string extras. installApp opens the package installer
 * for an APK path. Both methods wrap any exception in JSApplicationIllegalArgumentException with a
 * Chinese prefix, so failures reach JavaScript as thrown errors.
 */
package com.nordetia.cbgo.modules;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.RNFetchBlob.Utils.FileProvider;
import com.facebook.react.bridge.JSApplicationIllegalArgumentException;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.io.File;

public class IntentModule extends ReactContextBaseJavaModule {


    private static ReactApplicationContext reactContext;

    public IntentModule(ReactApplicationContext context) {
        super(context);
        reactContext = context;
    }

    @Override
    public String getName() {
        return "IntentModule";
    }

    @ReactMethod
    public void startActivityFromJS(String activityName, String param1, String param2) {
        try {
            Activity currentActivity = getCurrentActivity();
            // If there is no foreground activity, the call does nothing and reports nothing.
            if (null != currentActivity) {
                // The name must be fully qualified. An unknown name throws ClassNotFoundException,
                // which the catch block converts.
                Class toActivity = Class.forName(activityName);
                Intent intent = new Intent(currentActivity, toActivity);
                // param1 goes into the extra "url" and param2 into the extra "title", in that
                // order.
                intent.putExtra("url",param1);
                intent.putExtra("title",param2);
                currentActivity.startActivity(intent);
            }

        } catch (Exception e) {
            throw new JSApplicationIllegalArgumentException(
                    "不能打开Activity : " + e.getMessage());
        }
    }

    @ReactMethod
    public void installApp(String path) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            File file = new File(path);
            // NEW_TASK is needed because the intent is started from the application context at the
            // end, not from an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // file:// URIs are not allowed from N on, go through the FileProvider
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // On N and above, a missing context or activity makes the call return without
                // launching anything. Below N these checks are skipped.
                if (reactContext == null) return;
                if(reactContext.getCurrentActivity() == null) return;
                // The authority is the app's package name plus ".fileprovider", so package
                // com.example.app gives com.example.app.fileprovider. It has to match a provider
                // the app declares.
                Uri uri = FileProvider.getUriForFile(reactContext.getCurrentActivity(), reactContext.getCurrentActivity().getPackageName() + ".fileprovider", file);
                intent.setDataAndType(uri,
                        "application/vnd.android.package-archive");
            }else{
                intent.setDataAndType(Uri.fromFile(file),
                        "application/vnd.android.package-archive");
            }
            // Below N the static context is not checked before this call.
            reactContext.startActivity(intent);
        } catch (Exception e) {
            throw new JSApplicationIllegalArgumentException(
                    "不能打开Activity : " + e.getMessage());
        }
    }

}
