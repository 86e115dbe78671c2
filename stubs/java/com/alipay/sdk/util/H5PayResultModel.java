/*
 * Stand-in for the Alipay SDK's H5 pay result (see com.alipay.sdk.app.PayTask): the result code
 * (kept, though the app reads only the page to return to) and that page.
 */
package com.alipay.sdk.util;

public class H5PayResultModel {
    private final String resultCode;
    private final String returnUrl;

    public H5PayResultModel(String resultCode, String returnUrl) {
        this.resultCode = resultCode;
        this.returnUrl = returnUrl;
    }

    public String getReturnUrl() {
        return returnUrl;
    }
}
