package sunrise.wangpos;

/**
 * Listener an app hands to the POS reader for ID card registration; the code here calls none of
 * its members.
 */
public interface IWposRegisterIDLister {
}
