/*
 * Table cell editor that shows a DOM node's serialized text in a dialog. onView opens it
 * read-only. onEdit opens it editable and, when the user confirms, writes the text back through
 * the document model of the current XML source.
 */
package com.ralravel;

import com.dd.gui.components.Frame;
import com.dd.xml.sources.XMLSource;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

import org.w3c.dom.Node;

public final class NodeViewEditor extends XmlCellEditor
{
    
	public NodeViewEditor (TableCellEditor delegate)
	{
		super (delegate);
	}

	protected final void onView (JTable table,int row,int column)
	{
		// The cell value must be a Node; a null serialization is shown as an empty string.
		final Object value=table.getValueAt (row,column);
		final TextPopupVO optionsVO=new TextPopupVO ();
		optionsVO.enabled=false;
		final String stringValue=DocumentSerializer.getStringValue ((Node)value);
		if (stringValue!=null)
			optionsVO.value=stringValue;
		else
			optionsVO.value="";
		TextEditorDialog dialog=new TextEditorDialog (Frame.getInstance (),"View "+((Node)value).getNodeName (),true,false,optionsVO);
		dialog.showDialog ();		
	}
	
    protected final void onEdit (JTable table,int row,int column)
    {
		final Object value=table.getValueAt (row,column);
		final TextPopupVO optionsVO=new TextPopupVO ();
		optionsVO.enabled=true;
		final String stringValue=DocumentSerializer.getStringValue ((Node)value);
		if (stringValue!=null)
			optionsVO.value=stringValue;
		else
			optionsVO.value="";
		TextEditorDialog dialog=new TextEditorDialog (Frame.getInstance (),((Node)value).getNodeName (),true,true,optionsVO);
		dialog.showDialog ();

		// The value object carries both the OK flag and the edited text back from the dialog, so
		// this check relies on showDialog returning only after the dialog has closed.
		if (optionsVO.isActionOk ())
		{
			// Assumes the component manager's current source is an XMLSource.
			XMLSource xmlSource=(XMLSource)Frame.getInstance ().getComponentManager ().getSource ();
			DocumentEditor documentModel=xmlSource.getDocumentModel ();
			// A failure in setNodeText is printed and reported to the user. The dialog has already closed.
			try
			{
				documentModel.setNodeText ((Node)value,optionsVO.value);
			}
			catch (Exception e)
			{
				e.printStackTrace ();
				JOptionPane.showMessageDialog (table,"The text of "+((Node)value).getNodeName ()+" could not be set: "+e.getMessage (),"Edit failed",JOptionPane.ERROR_MESSAGE);
			}
		}
    } 
}
