package com.symevan.enums;

/**
 * Whether a card sits in the writer.
 */
public enum CardDetected {
    /**
     * Reported through SppListener.onCardDetected.
     */
    INSERTED,
    REMOVED
}
