package com.renletro.card;

import static org.junit.Assert.assertEquals;

import com.renletro.standin.SimCard;

import org.junit.Test;

/**
 * The SIM commands and how their status words are taken, on a SIM card.
 */
public class MobileCardHelperTest {

    /**
     * JUnit builds a new instance for each test, so each test starts with a blank card holding
     * only this ICCID.
     */
    private final SimCard sim = new SimCard("89860112345678901234");

    /**
     * Power-on always succeeds, and every command goes straight to the card.
     */
    private final CardTransceiver reader = new CardTransceiver() {
        @Override
        public boolean cardPowerOn() {
            return true;
        }

        @Override
        public void cardPowerOff() {
        }

        @Override
        public byte[] transmitCard(byte[] apdu) {
            return sim.transmit(apdu);
        }
    };

    @Test
    public void blankCardIsReadThenWritten() {
        MobileCardHelper helper = new MobileCardHelper(reader);
        assertEquals("89860112345678901234", helper.queryUsimNo());
        // A blank card reads as empty strings. "-1" is kept for a refused read, as the next test
        // shows.
        assertEquals("", helper.queryImsi());
        assertEquals("", helper.readMsgNumber());

        // Writes return 1 on success and 0 on failure.
        assertEquals(1, helper.writeImsi("460011234567890"));
        // The leading "+" survives the write and the read.
        assertEquals(1, helper.writeMsgNumber("+8613800100500", (byte) 0));
        assertEquals("460011234567890", helper.queryImsi());
        assertEquals("+8613800100500", helper.readMsgNumber());
        // A 14-digit IMSI written over a 15-digit one must not keep the old last digit.
        assertEquals(1, helper.writeImsi("46001123456789"));
        assertEquals("46001123456789", helper.queryImsi());
    }

    @Test
    public void failedStatusWordsGiveFailure() {
        CardTransceiver refusing = new CardTransceiver() {
            @Override
            public boolean cardPowerOn() {
                return true;
            }

            @Override
            public void cardPowerOff() {
            }

            // The instruction byte is apdu[1].
            @Override
            public byte[] transmitCard(byte[] apdu) {
                // Selecting is allowed, every read and write is refused (security status).
                return (apdu[1] & 0xFF) == 0xA4 || (apdu[1] & 0xFF) == 0xC0 ? sim.transmit(apdu) : new byte[]{(byte) 0x98, 0x04};
            }
        };
        MobileCardHelper helper = new MobileCardHelper(refusing);
        assertEquals("-1", helper.queryImsi());
        assertEquals("-1", helper.queryUsimNo());
        assertEquals(0, helper.writeImsi("460011234567890"));
        assertEquals(0, helper.writeMsgNumber("13800100500", (byte) 0));
        // With every write refused, the result names the IMSI step after "-1||".
        assertEquals("-1||imsi", helper.writeScaleCard("460011234567890", "13800100500", "0", ""));
        // No UnionPay application on a SIM: the select answers 6A82.
        assertEquals("-1", new MobileCardHelper(reader).readBankCardNum());
        assertEquals("-1", new MobileCardHelper(reader).writeMobileCard("A0A40000023F00,A0B000000A"));
    }
}
