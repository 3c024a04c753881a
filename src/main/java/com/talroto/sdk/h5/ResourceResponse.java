/*
 * Holds what an overridden WebViewClient needs to answer a request with replacement content: MIME
 * type, charset, body stream and optional headers. The fields are public and set directly by the
 * constructors.
 */
package com.talroto.sdk.h5;

import java.io.InputStream;
import java.util.Map;

/**
 * 重写WebViewClient时，替换资源的返回
 */
public class ResourceResponse {
    /**
     * (String)  - MIME类型
     */
    public String contentType;

    /**
     * (String)  - 字符型
     */
    public String charset;

    /**
     * (InputStream) - 输入流
     */
    public InputStream inputStream;

    /**
     * (Map<String, String>) - 可选，响应头
     */
    public Map<String, String> responseHeaders;

    /**
     * Leaves responseHeaders null, which is the form GameWebViewClient uses for plain asset
     * responses.
     */
    public ResourceResponse(String contentType, String charset, InputStream inputStream) {
        this.contentType = contentType;
        this.charset = charset;
        this.inputStream = inputStream;
    }

    /**
     * Delegates to the three-argument constructor and then adds the header map, such as the CORS
     * headers ReplaceResourceUtil builds.
     */
    public ResourceResponse(String contentType, String charset, InputStream inputStream, Map<String, String> responseHeaders) {
        this(contentType,charset,inputStream);
        this.responseHeaders = responseHeaders;
    }

    @Override
    public String toString() {
        // The stream is printed by its object identity, so logging this never reads or consumes
        // the body.
        return "ResourceResponse{" +
                "contentType='" + contentType + '\'' +
                ", charset='" + charset + '\'' +
                ", inputStream=" + inputStream +
                ", responseHeaders=" + responseHeaders +
                '}';
    }
}
