package com.ixvorio.agent;

import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;

import java.util.function.UnaryOperator;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowIsoDep;

/**
 * A card held to the phone's NFC: each IsoDep exchange goes to it and gets its answer, where
 * Robolectric's own shadow only plays back canned replies.
 */
@Implements(IsoDep.class)
public class ShadowCardIsoDep extends ShadowIsoDep {
    /**
     * Static, so every IsoDep shares the one card; hold must run before any exchange.
     */
    private static UnaryOperator<byte[]> card;

    /** The tag of a card that answers each command with answers. */
    public static Tag hold(UnaryOperator<byte[]> answers) {
        card = answers;
        // A mock tag whose only technology is ISO_DEP, with one extras Bundle for that technology.
        return Tag.createMockTag(new byte[]{1, 2, 3, 4}, new int[]{TagTechnology.ISO_DEP}, new Bundle[]{new Bundle()}, 0);
    }

    @Implementation
    @Override
    protected byte[] transceive(byte[] data) {
        return card.apply(data);
    }
}
