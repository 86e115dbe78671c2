// Stand-in for the LemonHello dialog library, written from this app's calls.
package net.lemonsoft.lemonhello;

import android.graphics.Color;

import net.lemonsoft.lemonhello.interfaces.LemonHelloActionDelegate;

/**
 * One button of a dialog: its text, its text colour and the delegate its click goes to.
 */
public class LemonHelloAction {
    /** Colour of a button that is given none. */
    static final int DEFAULT_COLOR = Color.rgb(0x1E, 0x6F, 0xD9);

    private final String mTitle;
    private final int mTitleColor;
    private final LemonHelloActionDelegate mDelegate;

    public LemonHelloAction(String title, LemonHelloActionDelegate delegate) {
        this(title, DEFAULT_COLOR, delegate);
    }

    public LemonHelloAction(String title, int titleColor, LemonHelloActionDelegate delegate) {
        mTitle = title;
        mTitleColor = titleColor;
        mDelegate = delegate;
    }

    public String getTitle() {
        return mTitle;
    }

    public int getTitleColor() {
        return mTitleColor;
    }

    public LemonHelloActionDelegate getDelegate() {
        return mDelegate;
    }
}
