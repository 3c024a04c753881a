/*
 * A channel subclass passes this to loginSuccessCallback; it runs on the main thread before the
 * game's listener.
 */
package com.talroto.sdk.msdk.api.callback;

/**
 * Receives the SDK server's answer to a verified login: its data and the user info JSON.
 */
public interface MLoginListener {

    void data(String data, String uinfo);
}
