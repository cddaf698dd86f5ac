/*
 * Evaluates an XPath expression against a DOM context node and returns a node only when exactly
 * one is selected; zero or several matches give null. An invalid expression prints its stack trace
 * and also gives null.
 */
package com.dd.xml.xpath;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XPathWrapper
{
	public static Node selectSingleNode(final Node context, final String xPathString) throws javax.xml.transform.TransformerException
	{
	    // A new factory and XPath object are built on every call, so no XPath state is shared
	    // between calls.
	    XPathFactory xpathFactory = XPathFactory.newInstance();
	    XPath path = xpathFactory.newXPath();
        try
		{			
			NodeList nodes = (NodeList)path.evaluate(xPathString, context, XPathConstants.NODESET);
	        if(nodes != null && nodes.getLength() == 1)
	        {
	            return nodes.item(0);
	        }
	        else
	        {
	            return null;
	        }
		} 
        catch(XPathExpressionException e)
		{
			e.printStackTrace();
		}
        return null;
	}

}
