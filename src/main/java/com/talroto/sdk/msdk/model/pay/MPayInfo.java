/*
 * Plain holder of one payment. The game fills ext and the d-fields, Platform.pay posts each as a
 * form field of the same name, and the server's order id lands in moid before payPlatform runs.
 */
package com.talroto.sdk.msdk.model.pay;

/**
 * A payment request of the game; moid is the order id that the SDK server gives it.
 */
public class MPayInfo {

    private String ext;     // 透传参数
    private String doid;    // 游戏订单号
    /**
     * Kept fractional as a double; SwitchGameTest pays 6.9 and expects "6.9" in the pay report but
     * 6 in the order report.
     */
    private double dmoney;  // 金额，单位元
    private String drid;    // 角色id
    private String drname;  // 角色名
    private String dsname;  // 区服名
    /**
     * null until Platform.pay gets a code-0 order answer, and "" if that answer has no moid.
     */
    private String moid;    // SDK订单号

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getDoid() {
        return doid;
    }

    public void setDoid(String doid) {
        this.doid = doid;
    }

    public double getDmoney() {
        return dmoney;
    }

    public void setDmoney(double dmoney) {
        this.dmoney = dmoney;
    }

    public String getDrid() {
        return drid;
    }

    public void setDrid(String drid) {
        this.drid = drid;
    }

    public String getDrname() {
        return drname;
    }

    public void setDrname(String drname) {
        this.drname = drname;
    }

    public String getDsname() {
        return dsname;
    }

    public void setDsname(String dsname) {
        this.dsname = dsname;
    }

    public String getMoid() {
        return moid;
    }

    public void setMoid(String moid) {
        this.moid = moid;
    }
}
