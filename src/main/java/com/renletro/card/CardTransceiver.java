package com.renletro.card;

/**
 * A reader that can power a SIM card and pass APDUs to it.
 */
public interface CardTransceiver {
    boolean cardPowerOn();

    /**
     * Ends the session that cardPowerOn started.
     */
    void cardPowerOff();

    /**
     * Sends one APDU and returns the card's reply with its two status bytes last, or null.
     */
    byte[] transmitCard(byte[] apdu);
}
