package com.ralravel;

import org.w3c.dom.Node;
import org.w3c.dom.ls.LSSerializerFilter;
import org.w3c.dom.traversal.NodeFilter;

final class WhitespaceNodeFilter implements LSSerializerFilter
{

   //~ Methods ----------------------------------------------------------------

   @Override
   public final short acceptNode(Node node)
   {

      // Whitespace-only text is dropped only under parents where DocumentSerializer.hasMixedContent is true
      // and no text child holds more than whitespace; elsewhere it is kept.
      if (
          (node.getNodeType() == Node.TEXT_NODE) &&
             DocumentSerializer.hasMixedContent(node.getParentNode()) &&
             !DocumentSerializer.hasNonBlankText(node.getParentNode())
      )
      {

         if (node.getNodeValue()
                 .trim()
                 .length() == 0)
         {
            return NodeFilter.FILTER_REJECT;
         }
         else
         {
            return NodeFilter.FILTER_ACCEPT;
         }
      }

      return NodeFilter.FILTER_ACCEPT;
   }

   @Override
   public final int getWhatToShow()
   {
      // SHOW_ALL passes every node type to acceptNode.
      return NodeFilter.SHOW_ALL;
   }
}
