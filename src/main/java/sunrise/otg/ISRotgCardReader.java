package sunrise.otg;

import com.renletro.icardreader.model.IdentityCardZ;

/**
 * The USB OTG reader as the app uses it: register it, read an ID card, read and write a SIM card.
 */
public interface ISRotgCardReader {
    boolean registerOTGCard();

    void readCard();

    IdentityCardZ readCardSync();

    int readSimICCID(byte[] iccid);

    boolean writeSimCard(String imsi, String number);

    /**
     * Takes a primary address and a backup address, each with its port.
     */
    void setTheServer(String ip, int port, String backupIP, int backupPort);
}
