// Stand-in for the LemonHello dialog library, written from this app's calls.
package net.lemonsoft.lemonhello;

/**
 * Starts the dialog descriptions the app shows.
 */
public class LemonHello {

    /**
     * A warning dialog (it shows a warning mark) with the given title and text; buttons are added
     * with addAction before show.
     */
    public static LemonHelloInfo getWarningHello(String title, String content) {
        return new LemonHelloInfo().setWarning(true).setTitle(title).setContent(content);
    }
}
