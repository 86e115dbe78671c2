// Stand-in for the LemonHello dialog library, written from this app's calls.
package net.lemonsoft.lemonhello;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * What a dialog shows: a title, a text and its buttons, in the order they were added.
 */
public class LemonHelloInfo {
    private String mTitle = "";
    private String mContent = "";
    private final List<LemonHelloAction> mActions = new ArrayList<>();
    private boolean mWarning;

    public LemonHelloInfo setTitle(String title) {
        mTitle = title;
        return this;
    }

    public LemonHelloInfo setContent(String content) {
        mContent = content;
        return this;
    }

    public LemonHelloInfo addAction(LemonHelloAction action) {
        mActions.add(action);
        return this;
    }

    /** Set by LemonHello for a dialog that shows the warning mark above its title. */
    LemonHelloInfo setWarning(boolean warning) {
        mWarning = warning;
        return this;
    }

    public boolean isWarning() {
        return mWarning;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getContent() {
        return mContent;
    }

    public List<LemonHelloAction> getActions() {
        return mActions;
    }

    /**
     * Opens the dialog over the given context, which must be an activity.
     */
    public void show(Context context) {
        new LemonHelloView(context, this).show();
    }
}
