package sunrise.wangpos;

/**
 * Printer events of the POS terminal: 0 unknown error, 1 out of paper, 2 paper jam, 3 ready,
 * 4 overheated, 5 connected, 6 connection failed.
 */
public interface IPrintStatusListener {
    /**
     * status is one of the seven codes above, 0 to 6.
     */
    void printerCallback(int status);
}
