/*
 * Carries settings into Platform's constructor; only the server URL is read, and it is prefixed to
 * request paths such as /login and /order.
 */
package com.talroto.sdk.msdk.model.init;

/**
 * The game's init settings.
 */
public class InitParams {

    /**
     * The SDK server's address, such as "https://sdk.example.com"; the login and order calls go
     * under it.
     */
    private String serverUrl;

    public String getServerUrl() {
        return serverUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }
}
