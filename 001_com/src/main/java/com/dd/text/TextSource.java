/*
 * Holds one file's text together with its encoding, byte-order-mark flag and end-of-line string,
 * and optionally an editor pane and a document model. Reads of the contents depend on the loaded
 * flag: once it is set, the text comes from the editor, not from the contents kept by the
 * superclass.
 */
package com.dd.text;

import com.dd.sources.Source;

import java.io.File;

import javax.swing.JEditorPane;
import javax.swing.text.Document;

public class TextSource extends Source {
	protected Document textDocument = null;
	private String fileEncoding = null;
	private boolean fileBOM = false;
	private JEditorPane editor = null;
	private boolean bLoaded = false;
	private String endOfLineString = null;

	public TextSource(File file) {
		super(file);
	}

	public Document getTextDocument() {
		return textDocument;
	}

	public void setTextDocument(Document textDocument) {
		this.textDocument = textDocument;
	}

	public String getFileEncoding() {
		return fileEncoding;
	}

	public void setFileEncoding(String fileEncoding) {
		this.fileEncoding = fileEncoding;
	}

	public boolean isFileBOM() {
		return fileBOM;
	}

	public void setFileBOM(boolean fileBOM) {
		this.fileBOM = fileBOM;
	}

	public String getEndOfLineString() {
		return endOfLineString;
	}

	public void setEndOfLineString(String endOfLineString) {
		this.endOfLineString = endOfLineString;
	}

	public boolean isLoaded() {
		return (bLoaded);
	}

	/**
	 * Takes the live editor text while loaded, so unsaved edits are included. Callers must call
	 * setEditor before setLoaded(true), since the editor is dereferenced without a null check.
	 */
	public String getContents() {
		if (isLoaded()) {
			return (editor.getText());
		}
		return (contents);
	}

	public void setLoaded(boolean b) {
		bLoaded = b;
	}

	public JEditorPane getEditor() {
		return editor;
	}

	public void setEditor(JEditorPane editor) {
		this.editor = editor;
	}
}
