// Stand-in for Huawei's HMS push SDK (a push service that needs Huawei's servers and HMS Core,
// served by no registry here), called members only.
package com.huawei.hms.common;

public class ApiException extends Exception {

    public ApiException(int statusCode, String message) {
        // The code is kept only in the message, unlike HMS's ApiException, which has
        // getStatusCode.
        super(statusCode + ": " + message);
    }
}
