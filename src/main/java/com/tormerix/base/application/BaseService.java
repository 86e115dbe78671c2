package com.tormerix.base.application;

import android.content.Context;

/**
 * Base of the services a web page reaches through a JavaScript interface: they keep the app's
 * context.
 */
public class BaseService {
    /**
     * Not assigned in this class, so it is null until a subclass or its creator sets it.
     */
    protected Context androidContext;
}
