package com.ralravel;

import java.io.ByteArrayInputStream;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Gives the parser an empty stream for any entity whose system id ends in ".dtd".
 */
final class DtdSkippingResolver implements EntityResolver {

  /**
   * The editor argument is not kept.
   */
  DtdSkippingResolver(final XmlSourceView editor) {
  }

  @Override
  public final InputSource resolveEntity(final String publicId, String inputName) {
      boolean isDTD = inputName.endsWith(".dtd");
      if (isDTD) {
          return new InputSource(new ByteArrayInputStream(new byte[0]));
      } else {
          // Returning null lets the parser resolve non-DTD entities itself.
          return null; // default behavior
      }
  }
}
