package com.tormerix.services;

import com.renletro.log.Logger;

/**
 * Entry of the print audit: each job's content is logged before it is printed.
 */
public class ServiceManager {
    private static final ServiceManager INSTANCE = new ServiceManager();

    /**
     * Always returns the one instance made when the class loads.
     */
    public static ServiceManager getInstence() {
        return INSTANCE;
    }

    public void verifyPrint(String content) {
        Logger.debug(getClass(), "print job: " + content);
    }
}
