/*
 * Streams a Swing Document's text as characters, copying it in chunks of up to 4096 chars into a
 * private buffer. Both read methods drain that buffer and call fill() to load the next chunk from
 * position once it runs dry. close() drops the document, so any later fill throws an IOException.
 */
package com.ralravel;

import java.io.IOException;
import java.io.Reader;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Segment;

/**
 * A Reader over the text of a Swing Document, from offset 0 to the end.
 */
public final class DocumentReader extends Reader {

    private Document document;

    private int position = 0;

    private final Segment segment = new Segment();

    private final char[] buffer = new char[4096];

    private int bufferPos = 0;

    private int bufferLen = 0;

    public DocumentReader(Document document) {
        this.document = document;
        // Partial return lets getText hand back fewer chars than asked rather than copy, so fill
        // trusts segment.count, not the requested length.
        segment.setPartialReturn(true);
    }

    @Override
    public final int read() throws IOException {
        if (bufferPos >= bufferLen && fill() < 0) {
            return -1;
        }
        return buffer[bufferPos++];
    }

    @Override
    public final int read(char[] cbuf, int off, int len) throws IOException {
        if (len == 0) {
            return 0;
        }
        if (bufferPos >= bufferLen && fill() < 0) {
            return -1;
        }
        // Returns only what is already buffered: with 10 chars left and len 100 it gives 10, so
        // callers must loop until -1.
        int n = Math.min(len, bufferLen - bufferPos);
        System.arraycopy(buffer, bufferPos, cbuf, off, n);
        bufferPos += n;
        return n;
    }

    /**
     * Reads the next chunk of the document into the buffer; -1 at the end.
     */
    private int fill() throws IOException {
        if (document == null) {
            throw new IOException("Reader closed");
        }
        // The length is read again on each fill, so the end is judged against the document as it
        // is at that moment.
        int remaining = document.getLength() - position;
        if (remaining <= 0) {
            return -1;
        }
        try {
            document.getText(position, Math.min(buffer.length, remaining), segment);
        } catch (BadLocationException e) {
            throw new IOException(e.toString());
        }
        bufferLen = segment.count;
        bufferPos = 0;
        System.arraycopy(segment.array, segment.offset, buffer, 0, bufferLen);
        position += bufferLen;
        return bufferLen;
    }

    @Override
    public final void close() {
        document = null;
    }
}
