/*
 * Output stream that shows written bytes in a JTextArea. The byte-array writes are decoded with
 * the platform default charset and appended to the area. Single-byte write(int) is not overridden,
 * so FilterOutputStream sends it to the wrapped stream instead.
 */
package com.ralravel;

import com.dd.XMLSpear;

import java.io.FilterOutputStream;
import java.io.OutputStream;

import javax.swing.JTextArea;

public final class TextAreaOutputStream extends FilterOutputStream {
    private JTextArea textArea;
    private boolean closed=false;
    private String pendingText=null;

    public TextAreaOutputStream(XMLSpear spear, JTextArea textArea, OutputStream out) {
        super(out);
        this.textArea=textArea;
    }

    public final void write(byte[] b) {
        String line=new String(b);
        this.textArea.append(line);
    }

    /**
     * Only the len bytes from off are decoded, so one call appends exactly that slice.
     */
    public final void write(byte[] b, int off, int len) {
        String line=new String(b, off, len);
        this.textArea.append(line);
    }
}
