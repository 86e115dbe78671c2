package com.symevan.enums;

/**
 * Pin pad events a reader reports to SppListener.onPinPad; the readers used here have no pin
 * pad, so none is defined.
 */
public enum PinPadEvent {
}
