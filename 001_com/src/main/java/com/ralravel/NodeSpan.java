package com.ralravel;

/**
 * Stores start and end points of an Xml node: the document, an element, an attribute, a comment or the doctype.
 *
 */
public final class NodeSpan {

        /**
         * The whole element start
         */

        public int start;

        /**
         * The whole element end, -1 when not set.
         */

        public int end = -1;

        /**
         * An offset relative to the end.
         */

        public int offset;
    }
