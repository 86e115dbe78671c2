package com.renletro.reader;

/**
 * Listener an app hands to the OTG reader for its decode-server events; the code here calls none
 * of its members.
 */
public interface IDecodeIDServerListener {
}
