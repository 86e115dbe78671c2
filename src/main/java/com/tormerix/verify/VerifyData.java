package com.tormerix.verify;

/**
 * What is being printed, kept so the print can be checked against it.
 */
public class VerifyData {
    public String printContent = "";

    public String getVerifyContent() {
        // Never returns null, even when printContent was set to null.
        return printContent == null ? "" : printContent;
    }
}
