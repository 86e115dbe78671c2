/*
 * Stand-in for the Alipay SDK's PayTask, written from WebView2Activity's calls. Payment is a
 * billing service that can't be had here (the served SDK no longer takes h5Pay(String, boolean)):
 * it knows an Alipay H5 pay page, and every order ends unpaid.
 */
package com.alipay.sdk.app;

import android.app.Activity;
import android.net.Uri;

import com.alipay.sdk.util.H5PayResultModel;

public class PayTask {
    /** The result code of a payment that was not made. */
    public static final String UNPAID = "6001";

    public PayTask(Activity activity) {
    }

    /** The order an Alipay H5 pay URL carries (its query), or "" for any other page. */
    public synchronized String fetchOrderInfoFromH5PayUrl(String url) {
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        if (host == null || !host.contains("alipay") || uri.getEncodedQuery() == null) {
            return "";
        }
        return uri.getEncodedQuery();
    }

    /** No payment can be made here: the order ends unpaid, with no page to return to. */
    public synchronized H5PayResultModel h5Pay(String orderInfo, boolean showLoading) {
        return new H5PayResultModel(UNPAID, "");
    }
}
