/*
 * Stand-in for the Vivo union SDK (sign-in and payment service), written from its callers in this
 * library. Not the real SDK.
 */
package com.vivo.unionsdk.open;

public class VivoPayInfo {

    String appId;
    String cpOrderNo;
    String notifyUrl;
    String orderAmount;
    String productName;
    String productDesc;
    String vivoSignature;
    String extUid;
    String extInfo;

    private VivoPayInfo() {
    }

    @Override
    public String toString() {
        return "VivoPayInfo{appId=" + appId + ", cpOrderNo=" + cpOrderNo + ", notifyUrl=" + notifyUrl
                + ", orderAmount=" + orderAmount + ", productName=" + productName + ", productDesc=" + productDesc
                + ", vivoSignature=" + vivoSignature + ", extUid=" + extUid + ", extInfo=" + extInfo + "}";
    }

    public static class Builder {

        private final VivoPayInfo info = new VivoPayInfo();

        public Builder setAppId(String appId) {
            info.appId = appId;
            return this;
        }

        public Builder setCpOrderNo(String cpOrderNo) {
            info.cpOrderNo = cpOrderNo;
            return this;
        }

        public Builder setNotifyUrl(String notifyUrl) {
            info.notifyUrl = notifyUrl;
            return this;
        }

        public Builder setOrderAmount(String orderAmount) {
            info.orderAmount = orderAmount;
            return this;
        }

        public Builder setProductName(String productName) {
            info.productName = productName;
            return this;
        }

        public Builder setProductDesc(String productDesc) {
            info.productDesc = productDesc;
            return this;
        }

        public Builder setVivoSignature(String vivoSignature) {
            info.vivoSignature = vivoSignature;
            return this;
        }

        public Builder setExtUid(String extUid) {
            info.extUid = extUid;
            return this;
        }

        public Builder setExtInfo(String extInfo) {
            info.extInfo = extInfo;
            return this;
        }

        public VivoPayInfo build() {
            return info;
        }
    }
}
