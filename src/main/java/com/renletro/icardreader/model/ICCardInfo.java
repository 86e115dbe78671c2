package com.renletro.icardreader.model;

/**
 * Result of reading a SIM card: retCode is one of the RES_CARD_ codes, CARDTYPE "1" for a SIM
 * and "0" for a USIM, ICCID the card number.
 */
public class ICCardInfo {
    public static final String RES_CARD_SUCCESS = "0";
    public static final String RES_CARD_FAILED = "-2";
    public static final String RES_CARD_NO_DERVICE = "-4";

    /**
     * Starts as failed, so a result left unfilled reports failure.
     */
    public String retCode = RES_CARD_FAILED;
    public String CARDTYPE = "";
    public String ICCID = "";
}
