package com.renletro.emv;

/**
 * The EMV kernel a transaction runs on.
 */
public enum Kernel {
    SIMPLE,
    PBOC,
    ECASH,
    QPBOC,
    QPBOC_ONLINE,
    EC_QUERY
}
