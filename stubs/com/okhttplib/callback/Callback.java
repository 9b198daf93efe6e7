// Stand-in for okhttplib's request callback (com.okhttplib.callback.Callback).
package com.okhttplib.callback;

import com.okhttplib.HttpInfo;

import java.io.IOException;

public interface Callback {
    void onFailure(HttpInfo info) throws IOException;

    void onSuccess(HttpInfo info) throws IOException;
}
