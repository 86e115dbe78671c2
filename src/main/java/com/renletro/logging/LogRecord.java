package com.renletro.logging;

/**
 * One line of a reader log file: the file name and the fields of the line.
 */
public class LogRecord {
    final String fileName;
    final String[] fields;

    public LogRecord(String fileName, String[] fields) {
        this.fileName = fileName;
        // Copied, so later changes to the caller's array do not reach the record.
        this.fields = fields.clone();
    }
}
