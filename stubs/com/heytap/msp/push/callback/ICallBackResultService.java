// Stand-in for OPPO's HeyTap push SDK (a push service that needs OPPO's servers and devices, served
// by no registry here), called members only.
package com.heytap.msp.push.callback;

public interface ICallBackResultService {

    void onRegister(int code, String registerId, String packageName, String appKey);

    void onUnRegister(int code, String packageName, String appKey);

    void onGetPushStatus(int code, int status);

    void onGetNotificationStatus(int code, int status);

    void onError(int code, String message, String packageName, String appKey);

    void onSetPushTime(int code, String result);
}
