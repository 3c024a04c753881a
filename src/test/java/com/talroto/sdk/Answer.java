/*
 * A test helper. Answer is an SDKResultListener that records the last success or failure and a
 * call count. Its static helpers pump the main looper with a ten-second limit, set the
 * talroto_ad_channel meta-data and reset static fields between tests. Tests read the public fields
 * only after await has returned.
 */
package com.talroto.sdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.talroto.sdk.msdk.api.callback.SDKResultListener;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/**
 * Records what a listener is told, and runs the main looper until something is.
 */
public class Answer implements SDKResultListener {

    public Bundle success;
    public Integer failCode;
    public String failMsg;
    /**
     * Counts both kinds of answer; await() returns once it passes zero, and a listener called
     * twice keeps only the latest values.
     */
    public int calls;

    @Override
    public void onSuccess(Bundle bundle) {
        success = bundle;
        calls++;
    }

    @Override
    public void onFail(int code, String msg) {
        failCode = code;
        failMsg = msg;
        calls++;
    }

    /** Waits, running the main looper, until this listener is called. */
    public Answer await() {
        await(() -> calls > 0);
        return this;
    }

    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            // Checked on every pass, so a call that never answers fails the test after about ten
            // seconds instead of hanging it.
            if (System.currentTimeMillis() > end) {
                fail("no answer in time");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // Wraps the interrupt in an AssertionError, so callers need no throws clause.
                throw new AssertionError(e);
            }
        }
    }

    /** Sets the game's meta-data talroto_ad_channel, or removes it with null. */
    public static Application appWithAdChannel(String channel) {
        Application app = RuntimeEnvironment.getApplication();
        // A fresh Bundle replaces the old one, which drops any meta-data keys set earlier.
        app.getApplicationInfo().metaData = new Bundle();
        app.getApplicationInfo().metaData.putString("talroto_ad_channel", channel);
        return app;
    }

    /** Clears a static field, as a new game process would have it. */
    public static void clearStatic(Class<?> owner, String field) throws ReflectiveOperationException {
        java.lang.reflect.Field f = owner.getDeclaredField(field);
        f.setAccessible(true);
        // The null target is ignored for a static field; a primitive static would make set throw
        // IllegalArgumentException.
        f.set(null, null);
    }
}
