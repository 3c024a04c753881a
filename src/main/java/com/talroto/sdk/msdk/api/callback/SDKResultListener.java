/*
 * Platform's server calls answer these from the main thread: a failure gets onFail, and success is
 * left to the next step.
 */
package com.talroto.sdk.msdk.api.callback;

import android.os.Bundle;

/**
 * The answer of every SDK call: onSuccess with its result, or onFail with a code and a message.
 */
public interface SDKResultListener {

    void onSuccess(Bundle bundle);

    void onFail(int code, String msg);
}
