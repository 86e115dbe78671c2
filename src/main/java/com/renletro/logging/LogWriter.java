package com.renletro.logging;

import com.renletro.reader.DebugLog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * Appends log records, one tab-separated line each, to &lt;external storage&gt;/&lt;name&gt;.log.
 */
public class LogWriter {

    private int written;

    /**
     * Starts a new count, as when the user changes.
     */
    public void reset() {
        written = 0;
    }

    public void write(LogRecord record) throws IOException {
        String dir = DebugLog.getExternalStoragePath();
        // Without a storage path the record is dropped and not counted.
        if (dir == null) {
            return;
        }
        StringBuilder line = new StringBuilder();
        // Fields must not contain tabs or newlines, or the line layout breaks.
        for (int i = 0; i < record.fields.length; i++) {
            if (i > 0) {
                line.append('\t');
            }
            line.append(record.fields[i]);
        }
        // Opened in append mode and closed for each record, so the line is flushed when write
        // returns.
        try (Writer w = new FileWriter(new File(dir, record.fileName + ".log"), true)) {
            w.write(line.append('\n').toString());
        }
        written++;
    }
}
