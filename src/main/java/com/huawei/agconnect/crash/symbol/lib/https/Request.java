package com.huawei.agconnect.crash.symbol.lib.https;

import java.util.List;
import java.util.Map;

/**
 * A request to post: the URLs to try in order and the headers. A subclass's @Expose fields are
 * the body.
 */
public class Request {
    private final List<String> urls;
    private final Map<String, String> headers;

    public Request(List<String> urls, Map<String, String> headers) {
        this.urls = urls;
        this.headers = headers;
    }

    public List<String> getUrls() {
        return urls;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }
}
