// Stand-in for Honor's push SDK (a push service that needs Honor's servers and devices, served by no
// registry here), called members only.
package com.hihonor.push.sdk;

public interface HonorPushCallback<T> {

    void onSuccess(T result);

    void onFailure(int errorCode, String errorString);
}
