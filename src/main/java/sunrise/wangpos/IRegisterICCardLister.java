package sunrise.wangpos;

/**
 * Told when a SIM card tag is connected and ready for commands.
 */
public interface IRegisterICCardLister {
    /**
     * Commands to the SIM card belong after this call.
     */
    void ready();
}
