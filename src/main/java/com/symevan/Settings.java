package com.symevan;

import com.symevan.spp.SppHandler;

/**
 * Card commands of the Bluetooth writer: 0x31 resets (powers) the IC card, 0x32 passes one APDU
 * to it.
 */
public class Settings {

    private final SppHandler handler;

    public Settings(SppHandler handler) {
        this.handler = handler;
    }

    /**
     * True when the writer powered a card.
     */
    public boolean writeICReset() {
        try {
            byte[] answer = handler.exchange(0x31, new byte[0]);
            return answer.length > 0 && answer[0] == 0;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * apdu is hex, bytes separated by spaces. The answer is hex with no spaces: the writer's
     * status byte, then the card's reply with its status word; "" when the link failed.
     */
    public String getDataWithAPDU(String apdu) {
        try {
            String hex = apdu.replace(" ", "");
            byte[] command = new byte[hex.length() / 2];
            for (int i = 0; i < command.length; i++) {
                command[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            }
            byte[] answer = handler.exchange(0x32, command);
            StringBuilder sb = new StringBuilder();
            for (byte b : answer) {
                sb.append(String.format("%02X", b & 0xFF));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
