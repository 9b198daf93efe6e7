// Stand-in for okhttplib's HttpInfo: one request (url, heads, JSON body) and its answer.
package com.okhttplib;

import java.util.LinkedHashMap;
import java.util.Map;

public class HttpInfo {
    String url;
    final Map<String, String> heads = new LinkedHashMap<>();
    String paramJson;
    String retDetail;
    int netCode;

    public static Builder Builder() {
        return new Builder();
    }

    /** The response body, or the failure's message. */
    public String getRetDetail() {
        return retDetail;
    }

    /** The HTTP status code, or -1 when the request did not get an answer. */
    public int getNetCode() {
        return netCode;
    }

    public static class Builder {
        private final HttpInfo info = new HttpInfo();

        /** 1 POST, 3 PUT, 4 DELETE; not kept, as the doXxxAsync call gives the method. */
        public Builder setRequestType(int type) {
            return this;
        }

        public Builder setUrl(String url) {
            info.url = url;
            return this;
        }

        public Builder addHead(String name, String value) {
            info.heads.put(name, value);
            return this;
        }

        public Builder addParamJson(String json) {
            info.paramJson = json;
            return this;
        }

        public HttpInfo build() {
            return info;
        }
    }
}
