package sunrise;

/**
 * The reader's id (its serial number bytes) and type.
 */
public class DeviceInfo {
    /**
     * Null until assigned; the array assigned is the one kept.
     */
    public byte[] id;
    public int type;
}
