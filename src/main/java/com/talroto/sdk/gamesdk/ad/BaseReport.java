package com.talroto.sdk.gamesdk.ad;

/**
 * 广告上报基类
 */
public abstract class BaseReport implements IReport {
}
