package com.ralravel;

import java.io.IOException;
import java.io.StringReader;
import java.net.URI;
import java.net.URISyntaxException;

import javax.xml.transform.Source;
import javax.xml.transform.URIResolver;
import javax.xml.transform.stream.StreamSource;

/**
 * Lets transforms read the action source's in-memory contents, so unsaved edits are transformed.
 */
final class SourceUriResolver implements URIResolver {
  /* The action that has instantiated this */
  private StylesheetTransformAction transformAction;

  /* Creates a new instance of SourceUriResolver */
  SourceUriResolver(StylesheetTransformAction transformAction) {
     // Set action
     this.transformAction = transformAction;
  }

  /**
   * Invoked to resolve a xml document uri. If the href matches the currently loaded document
   * then it is resolved into the current document, enabling transformation of unsaved text.
   * Otherwise it is not resolved at all. 
   */
  @Override
  public final Source resolve(String href, String base) {
      // If all parameters null then resolve to current document
      if ((href == null) && (base == null)) {
         // Both null falls through to the empty-base branch below, which resolves to the current
         // contents.
         System.out.println("href and basePath are both null");
         System.out.println("URI returns null ");
      }

      // If href or base points to current document then use that document's contents
      if (href != null && href.length() != 0) {
         // local href value?
         if (matchesSource(href)) {
            try {
               // Each call wraps a fresh reader over the current contents. A failure falls
               // through to returning null.
               return new StreamSource(new StringReader(transformAction.source.getContents()));
            }
            catch (RuntimeException e) {
               e.printStackTrace();
            }
         }
      }
      else if (base == null || base.length() == 0) {
         // A missing href with no base also means the current document.
         try {
            return new StreamSource(new StringReader(transformAction.source.getContents()));
         }
         catch (RuntimeException e) {
            e.printStackTrace();
         }
      }
      else if (matchesSource(base)) {
         // With an empty href, a base that names the source resolves to its contents.
         try {
            return new StreamSource(new StringReader(transformAction.source.getContents()));
         }
         catch (RuntimeException e) {
            e.printStackTrace();
         }
      }

      // The requested document is not stored in this resolver so return null resulting in
      // the transformation using the default resolution for the specified document entity.
      return null;
  }

 /**
  * Called to determine if the supplied path references the original source document
  */
  private boolean matchesSource(String path) {
    try {
      // Converting to a file URL lets plain paths compare against the source URL.
      String urlPath = FileUtils.pathToFileUrlString(path);
      URI docUri = new URI(urlPath);

      URI actionUrl = null;

      // An unsaved source has no URL, and only the fixed name "urn:xslt:currentsource" matches it.
      if (transformAction.source.getUrl() == null) {
         if (path.equals("urn:xslt:currentsource"))
          return true;

         return false;
      }

      actionUrl = transformAction.source.getUrl().toURI();
      // documents are equal?
      if (docUri.compareTo(actionUrl) == 0)
         return true;

      if (!stripSchemePrefix(docUri).equalsIgnoreCase(stripSchemePrefix(actionUrl))) 
             return false;

      return true;
    }
    catch (URISyntaxException e) {
      // A path that is not a valid URI never matches.
      e.printStackTrace();
      return false;
    }
  }

 /**
  * Strip the scheme part (up to ':/') and any leading slashes of a URI. We need the remainder of the URI only
  * in order to be able to compare the current transform URI with the original source document URI.
  */
  private static String stripSchemePrefix(URI uri) {
    String uriString = uri.toString();
    String delimiter = ":/";

    // Without ":/", indexOf gives -1, so only the first character is dropped. For example, "urn:x"
    // becomes "rn:x".
    int delimiterIndex = uriString.indexOf(delimiter) + delimiter.length();
    uriString = uriString.substring(delimiterIndex);

    while (uriString.startsWith("/")) {
      uriString = uriString.substring(1);
    }

    return uriString;
  }
}
