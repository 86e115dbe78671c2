package com.renletro.emv;

/**
 * ICC: contact chip; PICC: contactless.
 */
public enum CardMedia {
    ICC,
    PICC
}
