/*
 * Wraps one JAXP Transformer compiled from a given XSLT source and runs it on inputs. The
 * constructor builds the transformer and prints its output properties. transform applies it to a
 * source and a result, transformFile first wraps two files as a stream source and result, and
 * execute dispatches to either by a numeric work id. Any failure in execute or the constructor
 * leaves as the original throwable through rethrow, without being wrapped.
 */
package com.ralravel;

import java.io.File;
import java.util.Enumeration;
import java.util.Properties;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

public class XslTransformer {

	public Transformer transformer = null;

	/**
	 * workId 0 takes two Files: the first is read as the source document and the second is written
	 * as the result. workId 1 takes a StreamSource and a StreamResult; any other id throws
	 * "Unknown work". The return value is null on success.
	 */
	public Object execute(int workId, Object[] inputs) {
		try {
			switch (workId) {
			case 0: {
				File streamXSLFile = (File) inputs[0];
				File outputStream = (File) inputs[1];
				transformFile(streamXSLFile, outputStream);

				break;
			}
			case 1: {
				StreamSource streamXSLFile = (StreamSource) inputs[0];
				StreamResult outputStream = (StreamResult) inputs[1];
				transform(streamXSLFile, outputStream);

				break;
			}
			default: {
				throw new Exception("Unknown work");
			}
			}

			return null;
		} catch (Throwable t) {
			// The declared return type only lets this compile as a throw; rethrow never returns.
			throw XslTransformer.<RuntimeException> rethrow(t);
		}
	}

	public XslTransformer(StreamSource xslt) {
		try {
			transformer = TransformerFactory.newInstance().newTransformer(
					(xslt));
			Properties prop = transformer.getOutputProperties();
			Enumeration eProperties = prop.keys();

			while (eProperties.hasMoreElements()) {
				String key = (String) eProperties.nextElement();
				String value = prop.getProperty(key);
				String optputMsg = key + "=" + value;
				System.out.println("transformer output property " + optputMsg);
			}
		} catch (Throwable t) {
			throw XslTransformer.<RuntimeException> rethrow(t);
		}

	}

	public void transformFile(File xslt, File xml) throws TransformerException {
		StreamSource streamXSLFile = new StreamSource(xslt);
		StreamResult outputStream = new StreamResult(xml);
		transform(streamXSLFile, outputStream);
	}

	public void transform(StreamSource xml, StreamResult resultStream)
			throws TransformerException {
		transformer.transform(xml, resultStream);
	}

	public Transformer getTransformer() {
		return transformer;
	}

	// passes checked exceptions on without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast to T is unchecked and erased, so the original throwable, checked or not, is
		// thrown unchanged.
		throw (T) thrown;
	}

}
