package com.symevan;

import java.io.IOException;
import java.io.Writer;

/**
 * A Writer over any Appendable. The flag byte is kept as given; 0 is the only value passed.
 */
final class WriterAdapter extends Writer {
    private final Appendable appendable;
    private final byte flag;

    WriterAdapter(Appendable appendable, byte flag) {
        this.appendable = appendable;
        this.flag = flag;
    }

    @Override
    public void write(char[] chars, int offset, int length) throws IOException {
        // Appends only the given range, so offset and length must lie within chars.
        appendable.append(new String(chars, offset, length));
    }

    @Override
    public void write(int c) throws IOException {
        appendable.append((char) c);
    }

    /**
     * Nothing is buffered here, so flush and close do nothing and leave the appendable open.
     */
    @Override
    public void flush() {
    }

    @Override
    public void close() {
    }
}
