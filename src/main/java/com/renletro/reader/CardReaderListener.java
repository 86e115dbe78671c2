package com.renletro.reader;

import com.renletro.icardreader.model.IdentityCardZ;

/**
 * Receives the parts of an ID card read: its text block, its photo, then the whole document.
 */
public interface CardReaderListener {
    void idInfoText(byte[] textInfo);

    void idImage(byte[] image);

    /**
     * Called last, after idInfoText and idImage.
     */
    void idInfo(IdentityCardZ info);
}
