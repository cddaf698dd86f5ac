/*
 * Accepts files for a file chooser when the superclass filter accepts them or when their extension
 * is one the wrapped ContentHandler handles, and describes itself by the handler's description and
 * extension patterns.
 */
package com.ralravel;

import com.dd.handler.ContentHandler;

import java.io.File;

/**
 * Filefilter based on a ContentHandler.
 */
public final class ContentHandlerFileFilter
    extends DirectoryFileFilter {

    /**
     * The ContentHandler of this filter.
     */
    private ContentHandler contentHandler;

    /**
     * @param c the ContentHandler
     */
    public ContentHandlerFileFilter(final ContentHandler c) {
        super();
        this.contentHandler = c;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public final boolean accept(final File file) {
        if (super.accept(file)) {
            return true;
        }

        // The extension is the lowercased text after the last dot of the full path, and there is
        // none when that dot is the first or last character; "/docs/a.XML" gives "xml". The
        // comparison is exact, so a handled extension written with capitals never matches.
        final String s = file.getPath();
        String extension = null;
        int i = s.lastIndexOf('.');
        if(i > 0 && i < s.length() - 1) {
            extension = s.substring(i + 1).toLowerCase();
        }

        if(extension != null) {
            for (i = 0; i < this.contentHandler.getHandledExtensions().length; i++) {
                if (this.contentHandler.getHandledExtensions()[i].equals(extension)) {
                    return true;
                }
            }
            return false;
        }

        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final String getDescription() {

        final StringBuffer buffer = new StringBuffer();

        for (int i = 0; i < this.contentHandler.getHandledExtensions().length; i++) {
            if (i > 0) {
                buffer.append(",");
            }
            buffer.append("*." + this.contentHandler.getHandledExtensions()[i]);
        }
        // A handler with extensions xml and xsd whose description is XML yields
        // "XML(*.xml,*.xsd)".
        return this.contentHandler.getContentTypeDescription() + "(" + buffer + ")";
    }
}
