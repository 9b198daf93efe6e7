package com.garteria.app;

import android.content.Context;

import java.util.Collections;
import java.util.List;

/**
 * The product's cloud ids and the app server's address. The address is the setting
 * "garteria.server.url", so runs and tests can point it at another server.
 */
public class MessageCenter {
    private static MessageCenter instance;

    private MessageCenter() {
    }

    public static MessageCenter getInstance(Context context) {
        if (instance == null) {
            instance = new MessageCenter();
        }
        return instance;
    }

    public List<String> getProductKeyList() {
        return Collections.singletonList("YOUR_PRODUCT_KEY");
    }

    public String getProductSceret() {
        return "YOUR_PRODUCT_SECRET";
    }

    public String getBaseUrl() {
        return System.getProperty("garteria.server.url", "https://www.company.example");
    }
}
