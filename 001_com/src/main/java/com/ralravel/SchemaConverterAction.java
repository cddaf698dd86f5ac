/*
 * Converts a schema file between XSD, DTD and the two Relax NG syntaxes and opens the result in
 * the editor. actionPerformed builds a SchemaSettingsVO and shows it in a NamespacePopup2 with a
 * file field, a browse button and an output-type combo. After the dialog closes, it runs the Relax
 * NG translation Driver into a temporary file. readFile loads that output as UTF-8 text, a content
 * handler from PlugInManager opens it, and deleteTempFile removes the temporary file whatever the
 * outcome.
 */
package com.ralravel;

import com.dd.gui.components.Frame;
import com.dd.handler.ContentHandler;
import com.dd.handler.PlugInManager;
import com.dd.resources.images.ImageResourceLoader;
import com.dd.text.TextSource;
import com.dd.xml.sources.XMLSource;
import com.thaiopensource.relaxng.translate.Driver;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.border.TitledBorder;

/**
 * Converts a schema from one schema language to another
 * and opens the result in the editor.
 */
public final class SchemaConverterAction extends AbstractAction {

	private File inputSchema=null;
    public SchemaConverterAction(File doc) {
	super("One schema type to another");
	this.inputSchema = doc;
	URL imgURL=ImageResourceLoader.class.getResource("schema2schema.png");
	if(imgURL != null)
	    putValue(SMALL_ICON, new ImageIcon(imgURL));
	putValue(SHORT_DESCRIPTION, "Convert one schema to another schema");
    }

    public final void actionPerformed(ActionEvent e) {
        SchemaSettingsVO parameters = new SchemaSettingsVO();
		if (this.inputSchema != null) {				
			parameters.file = this.inputSchema;
		}
		
		// The position of each label is the schemaType index that is later mapped to a Driver
		// output type, so the two orders must stay aligned.
		String options[] = { "xsd schema", "dtd", "Relax NG (xml syntax)","Relax NG (compact syntax"};
		parameters.options = options;
		String info = "At firt use the browse button to choose the schema you want to translate.\nThe input schematype is determined by the file extension.\nPossible extensions are dtd ,rng, rnc.\nFinally choose the schema output type.The new schema will be opened in the editor";
		parameters.text = info;
		NamespacePopup2 dialog = new NamespacePopup2(Frame.getInstance(),"Schema converter",true,parameters);
	
		JPanel panel = new JPanel();
		panel.setPreferredSize(new java.awt.Dimension(600, 200));
		JPanel pnl = new JPanel(new RowColumnLayout());	
		JTextPane pane = new JTextPane();	
		pane.setText(dialog.data.text);
		pane.setPreferredSize(new Dimension(580, 100));
		pane.setEditable(false);
		JLabel l = new JLabel();
		pane.setBackground(l.getBackground());
		pane.setBorder(new TitledBorder("Information"));
		panel.add(pane);
		pnl.add(new JLabel("Input schema"), RowColumnLayout.LEADING);
		dialog.nameField = new JTextField(35);
		if (dialog.data.file != null)
			dialog.nameField.setText(dialog.data.file.getAbsolutePath());
		pnl.add(dialog.nameField);
		
		JButton b = new JButton("..");
		b.setPreferredSize(new java.awt.Dimension(20, 25));
		pnl.add(b);
	
		b.addActionListener(new ChooseSchemaAction(dialog));
		
		pnl.add(new JLabel("Output type"), RowColumnLayout.LEADING);
		JComboBox ms = new JComboBox(dialog.data.options);
		ms.setSelectedIndex(dialog.data.schemaType);
		ms.addActionListener(new SchemaConverterTypeListener(dialog));
		
		pnl.add(ms);
		panel.add(pnl);
		dialog.setCenter(panel);		
		dialog.addOkActionListener(new SchemaFileOkAction(dialog));
		dialog.addCancelActionListener(new SchemaConverterCancelListener(dialog));
		dialog.center();
		// With DO_NOTHING_ON_CLOSE, the window's close button does not hide the dialog by itself.
		dialog.setDefaultCloseOperation(dialog.DO_NOTHING_ON_CLOSE);
		// Enter triggers the ok button
		dialog.getRootPane().setDefaultButton(dialog.btOk);
	
		// The result is read right after this call, which relies on it returning only once the
		// dialog has been closed.
		dialog.setVisible(true); 

		SchemaSettingsVO p = dialog.data;
		// The conversion reads its choices from parameters, not from dialog.data; nothing happens
		// unless OK was recorded there.
		if (!parameters.isActionOk())
			return;

		File schema = null;
		
		try {			
			
			
			//create a temp file on the disk
			schema = File.createTempFile("xmlspear",null); 
            // The Driver writes the translated schema to the temporary file created above; the
            // finally block removes that file even when translation throws.
            Driver rb = new Driver();
              
            String type =null;
			// Indices 0 to 3 select the -O output type xsd, dtd, rng or rnc, in the same order as
			// the option labels.
			if(parameters.schemaType ==0)
				type ="xsd";
			if(parameters.schemaType ==1)
				type ="dtd";
			if(parameters.schemaType ==2)
				type ="rng";
			if(parameters.schemaType ==3)
				type ="rnc";
			ArrayList args=new ArrayList();
			args.add("-O");
			args.add(type);
			args.add(parameters.file.getAbsolutePath());
			args.add(schema.getAbsolutePath());
			int res= rb.run((String[])args.toArray(new String[4]));
			// A zero return is taken as success; any other value shows the failure dialog.
			if( res==0)
            {
				PlugInManager pm = PlugInManager.getInstance();
            
				ContentHandler ha =null;
				// XSD and RNG output is XML, so it opens through the xsd handler as an XMLSource;
				// DTD and RNC output opens as plain text through the txt handler. When the handler
				// lookup returns null, nothing is opened.
				if(type.equals("xsd") || type.equals("rng"))
				{
					ha=pm.getContentHandler("xsd");
				}
				else
				{
					ha=pm.getContentHandler("txt");
				}
				
				if (ha != null) {
						if(type.equals("xsd") || type.equals("rng"))
						{
							XMLSource src = new XMLSource();
							String contents=readFile(schema); 
							src.setContents(contents);
							ha.open(src);
						}
						else
						{
							TextSource src = new TextSource(null);
							String contents=readFile(schema); 
							src.setContents(contents);
							ha.open(src);
						}

				}
			
			}
			else
			{
				JOptionPane.showMessageDialog(Frame.getInstance(),"Translation failed; see console to determine cause","Translation Failed",JOptionPane.ERROR_MESSAGE);
			}
				
        
		

		}
		catch(Throwable t)
		{
	
			// Any throwable, including one from a null input file, shows the same message and
			// prints its stack trace.
			JOptionPane.showMessageDialog(Frame.getInstance(),"Translation failed; see console to determine cause","Translation Failed",JOptionPane.ERROR_MESSAGE);
			t.printStackTrace();
		}
		finally
		{
	
			deleteTempFile(schema);
		}
    }
// read in the file
    private static String readFile(File file) {
        // Reads the whole file as UTF-8 in chunks of 1024 characters. On any exception the buffer
        // is replaced by a "Could not load file" message, which the caller then opens as if it
        // were the schema.
        StringBuffer sbuff = new StringBuffer();
        char[] cbuff = new char[1024];
        int length = 0;
        BufferedReader br = null;

        try {
            br = new BufferedReader(new InputStreamReader(
                    new FileInputStream(file), "UTF-8"));
			// The file is deleted as soon as the stream is open and reading continues from that
			// stream; deleteTempFile removes the file again if it still exists.
			file.delete();
            while ((length = br.read(cbuff, 0, cbuff.length)) != -1) {
                sbuff.append(new String(cbuff, 0, length));
            }
        } catch (UnsupportedEncodingException uee) {
            sbuff.setLength(0);
            sbuff.append("Could not load file : " + uee);
        } catch (Exception e) {
            sbuff.setLength(0);
            sbuff.append("Could not load file : " + e);

        } finally {
            try {
                if (br != null)
                    br.close();
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
        }
        return sbuff.toString();
    }

	private static void  deleteTempFile(File temp)
	{
		// Null and already removed files are skipped; a failure is printed to standard output
		// rather than thrown.
		if(temp != null && temp.exists())
		{
			try
			{
				
				temp.delete();
			}catch(Exception ex)
			{
				System.out.println("Error deleting temp file" + temp.getAbsolutePath());
				System.out.println(ex.getMessage());
				return;
			}
			
		}
		
	}

}
