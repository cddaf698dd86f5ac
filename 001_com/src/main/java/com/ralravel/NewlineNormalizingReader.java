/*
 * Reads characters from a DocumentReader and turns each CR and each CR LF pair into a single LF,
 * while tracking a position counter in a long. A CR makes the reader look one character ahead. If
 * that character is not LF, it is held in pendingChar and returned by the next read. The bulk read
 * fills the buffer by calling the single-character read repeatedly.
 */
package com.ralravel;

import java.io.IOException;
import java.io.Reader;

public final class NewlineNormalizingReader extends Reader {  
  
  public NewlineNormalizingReader(DocumentReader source) {

    this.source = source;
  }

  DocumentReader source = null;
  /**
   * The high 32 bits start at 1 and grow by one per line break. The low bits grow by one per
   * character consumed from the source, including an LF that is swallowed after a CR.
   */
  long position = (1L) << 32;


  int pendingChar = -1;
  int lastChar = -1;

  public final int read() throws IOException {
     
    position++;
      
    int ch = pendingChar == -1 ?
        source.read() : pendingChar;
    pendingChar = -1;

    switch (ch) {
      case 0xA:
        position += (1L) << 32;
        ch = 0xA;
        break;
      case 0xD:
        int next = source.read();
        if (next != 0xa) {
          pendingChar = next;
        } else {
          position++;
        }

        position += (1L) << 32;
        ch = 0xa;

        break;
    }

    return lastChar = ch;
  }
   
  public final int read(char[] cbuf, int offset, int length) throws IOException {

    int i = offset;
    int ret = 0;
    // length is clamped to the room left in cbuf. For example, length 5 at offset 8 in a
    // 10-character buffer reads at most 2. The method returns -1 only when nothing could be read.
    int remaining = cbuf.length - offset;
    length = Math.min(length, remaining);
    if (length == 0) {
      return 0;
    }
            
    while (true) {
      
      int ch = read();
            
      if (ch == -1) {
        break;
      } else {
        cbuf[i++] = (char)ch;
        if (++ret >= length) {
          break;
        }
      }
    }
    
    if (ret == 0) {
      
      return -1;
    }
    
    return ret;
  }

  /**
   * The source is left open.
   */
  public final void close() {

    // does nothing
  }

}
