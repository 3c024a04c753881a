/*
 * Holds a game-wide static flag; it stays null until the game assigns it.
 */
package com.talroto.sdk.gamesdk.model;

public class FTGameSDKConstant {

    /**
     * Set by the game: "1" shows the pure UI.
     */
    public static String isShowPureUI;
}
