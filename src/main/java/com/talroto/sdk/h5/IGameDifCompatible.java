/*
 * Lets a game rewrite its H5 load URL and, when canLoadLocal allows, answer resource URLs with
 * local content.
 */
package com.talroto.sdk.h5;

import android.app.Activity;

/**
 * A game's own rules for serving its H5 resources locally.
 */
public interface IGameDifCompatible {

    String transferGameUrl(Activity activity, String loadUrl);

    boolean canLoadLocal();

    ResourceResponse getLocalResResponse(String url, String callBackUrl);

    String getLocalResourceResponse(String url);
}
