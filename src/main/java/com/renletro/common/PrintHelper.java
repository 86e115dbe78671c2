package com.renletro.common;

/**
 * Held by PrinterService; the code here calls none of its members.
 */
public class PrintHelper {
}
