/*
 * Action that generates an XSD, DTD or RELAX NG schema from one or more sample XML files. It shows
 * a configuration dialog with a table of samples and an output-type combo box. It then runs the
 * RELAX NG translation Driver on the chosen samples, writing to a temporary file, and opens the
 * result through the content handler for its type. readFileContents loads the generated text, and
 * deleteTempFile removes the file whether generation succeeded or not.
 */
package com.ralravel;

import com.dd.gui.components.Frame;
import com.dd.handler.ContentHandler;
import com.dd.handler.PlugInManager;
import com.dd.resources.images.ImageResourceLoader;
import com.dd.text.TextSource;
import com.dd.xml.sources.XMLSource;
import com.thaiopensource.relaxng.translate.Driver;

import java.awt.BorderLayout;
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
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.JToolBar;
import javax.swing.WindowConstants;
import javax.swing.border.TitledBorder;

public final class SchemaGeneratorAction extends AbstractAction
{

	/**
	 * Optional sample preloaded into the table; null starts with an empty list.
	 */
	private File sampleFile;

	public SchemaGeneratorAction (File sampleFile)
	{
		super ("XML instance to schema");
		this.sampleFile=sampleFile;
		// The icon is optional: if the image resource is missing, the action shows text only.
		URL imageURL=ImageResourceLoader.class.getResource ("xml2schema.png");
		if (imageURL!=null)
		{
			ImageIcon icon=new ImageIcon (imageURL);
			putValue (SMALL_ICON,icon);
		}
		putValue (SHORT_DESCRIPTION,"Create an xsd schema, dtd or Relax ING schema from an xml file");
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public final void actionPerformed(ActionEvent e)
    {
    	
    	final OptionPopupVO optionsVO=new OptionPopupVO ();
		ArrayList defaultSamples=new ArrayList ();
		if (sampleFile!=null)
			defaultSamples.add (sampleFile);

    	optionsVO.values=defaultSamples;
		optionsVO.defaultValue="Specify what type of schema you want to generate.\nIt is possible to specify " +
				"additional xml sample files.\nThese files are interpreted together to generate the most compliant schema.";
		// The position of each entry picks the extension below: 0 gives xsd, 1 dtd, 2 rng and 3
		// rnc.
		String[] types={"xsd schema","dtd","Relax NG (xml syntax)","Relax NG (compact syntax"};
		optionsVO.options=types;
		final ConfigPopup dialog=new ConfigPopup (Frame.getInstance (),"Schema generator",true,optionsVO);
		JPanel panel=new JPanel ();
		panel.setPreferredSize (new Dimension (600,280));
		JPanel controlPanel=new JPanel (new RowColumnLayout ());
		JTextPane textPane=new JTextPane ();
		textPane.setText (dialog.options.defaultValue);
		textPane.setPreferredSize (new Dimension (580,80));
		textPane.setEditable (false);
		textPane.setBackground (new JLabel ().getBackground ());
		textPane.setBorder (new TitledBorder ("Information"));
		panel.add (textPane);
		
		controlPanel.add (new JLabel ("input XML"),RowColumnLayout.TRAILING);
		// The table works on dialog.options.values, the same list whose paths are later passed to
		// the generator.
		dialog.view=new NodeTable (new FileTableModel(dialog,dialog.options.values));
        dialog.view.getColumnModel ().getColumn (0).setCellRenderer (new FileTableCellRenderer (dialog));
		JPanel tablePanel=new JPanel (new BorderLayout ());
		JScrollPane scrollPane=new JScrollPane (dialog.view);
		scrollPane.setPreferredSize (new Dimension (480,100));
		tablePanel.add (scrollPane,BorderLayout.CENTER);
		JToolBar toolbar=new JToolBar ();
		JButton addButton=new JButton ("Add xml sample");
		toolbar.add (new AddSampleAction (dialog.view));
		toolbar.add (new RemoveSampleAction (dialog.view));
		tablePanel.add (toolbar,BorderLayout.NORTH);
		
		controlPanel.add (tablePanel);

		controlPanel.add (new JLabel ("Output type"),RowColumnLayout.LEADING);
		JComboBox modeCombo=new JComboBox (dialog.options.options);
		modeCombo.setSelectedIndex (dialog.options.selectedIndex);
		modeCombo.addActionListener (new ConfigPopupComboListener (dialog));
		controlPanel.add (modeCombo);

		panel.add (controlPanel);
		
		dialog.setCenter (panel);

		dialog.addOkActionListener (new InputOkListener (dialog));
		dialog.addCancelActionListener (new ConfigPopupCancelListener (dialog));
		dialog.center ();
		// The window's close control does nothing, so the dialog ends through its OK or Cancel
		// buttons.
		dialog.setDefaultCloseOperation (WindowConstants.DO_NOTHING_ON_CLOSE);
		dialog.getRootPane ().setDefaultButton (dialog.btOk);
		dialog.setVisible (true);
		
		final OptionPopupVO result=dialog.options;
		// Code here runs after the dialog is hidden; anything but OK abandons generation before a
		// temporary file exists.
		if (!optionsVO.isActionOk ())
			return;
		File outputFile=null;
		try
		{
			//creates a temporary file
			outputFile=File.createTempFile ("xmlspear",null);
			// The Driver takes command-line style arguments and returns a status code.
			final Driver schemaGen=new Driver ();
			String fileExtension=null;
			if (optionsVO.selectedIndex==0)
				fileExtension="xsd";
			if (optionsVO.selectedIndex==1)
				fileExtension="dtd";
			if (optionsVO.selectedIndex==2)
				fileExtension="rng";
			if (optionsVO.selectedIndex==3)
				fileExtension="rnc";
			// The arguments are -I xml -O with the extension, then every sample path, then the
			// output path. Example: two samples with xsd chosen give seven entries, which matches
			// the 2+5 array size passed to toArray.
			ArrayList parameterList=new ArrayList ();
			parameterList.add ("-I");
			parameterList.add ("xml");
			parameterList.add ("-O");
			parameterList.add (fileExtension);
			for (int i=0;i<optionsVO.values.size ();++i)
			{
				parameterList.add (((File) optionsVO.values.get (i)).getAbsolutePath ());
			}
			parameterList.add (outputFile.getAbsolutePath ());
			final int schemaResult=schemaGen.run ((String[])parameterList.toArray (new String[optionsVO.values.size ()+5]));
			// A zero return means the translation succeeded; any other value shows the error
			// message and opens nothing.
			if (schemaResult==0)
			{
				final PlugInManager plugInManager=PlugInManager.getInstance ();
				ContentHandler xmlHandler=null;
				//xsd and rng output is xml and is opened with the xml handler
				//dtd and the rng compact form use the txt handler instead
				if (fileExtension.equals ("xsd")||fileExtension.equals ("rng"))
					xmlHandler=plugInManager.getContentHandler ("xsd");
				else
					xmlHandler=plugInManager.getContentHandler ("txt");
				// If no handler is registered for the type, the generated schema is not shown.
				if (xmlHandler!=null)
				{
					if (fileExtension.equals ("xsd")||fileExtension.equals ("rng"))
					{
						final XMLSource source=new XMLSource ();
						final String documentString=readFileContents (outputFile);
						source.setContents (documentString);
						xmlHandler.open (source);
					}
					else
					{
						final TextSource source=new TextSource (null);
						final String documentString=readFileContents (outputFile);
						source.setContents (documentString);
						xmlHandler.open (source);
					}
				}
			}
			else
			{
				JOptionPane.showMessageDialog (Frame.getInstance (),
						"generation failed; see console to determine cause",
						"Generation Failed",JOptionPane.ERROR_MESSAGE);
			}
			
		}
		catch (Throwable t)
		{
			// Any failure, including errors thrown by the generator, ends in the same message plus
			// a stack trace on the console.
			JOptionPane.showMessageDialog (Frame.getInstance (),
					"generation failed; see console to determine cause",
					"Generation Failed",JOptionPane.ERROR_MESSAGE);
			t.printStackTrace ();
		}
		finally
		{
			// This runs on every path, including failures where outputFile is still null.
			deleteTempFile (outputFile);
		}
	}
    
	/**
	 * Reads the file as UTF-8 in 1024-character chunks. On any failure, the partial content is
	 * discarded and the returned text is an error message, which the caller then opens as the
	 * document.
	 */
	private static String readFileContents (File inputFile)		
	{
		final StringBuffer buffer=new StringBuffer ();
		final char[] c=new char[1024];
		BufferedReader reader=null;
		final File file=inputFile;
		try
		{
			// Where an open file cannot be deleted, the delete below fails quietly and
			// deleteTempFile removes the file afterwards.
			reader=new BufferedReader (new InputStreamReader (new FileInputStream (file),"UTF-8"));
			//the temporary file is deleted as soon as it is opened
			file.delete ();
			for (;;)
			{
				final int read=reader.read (c,0,c.length);
				if (read==-1)
					break;
				buffer.append (new String (c,0,read));
			}
		}
		catch (UnsupportedEncodingException ue)
		{
			buffer.setLength (0);
			buffer.append ("Could not load file : "+ue);	
		}
		catch (Exception e)
		{
			buffer.setLength (0);
			buffer.append ("Could not load file : "+e);	
		}
		finally
		{
			try
			{
				if(reader!=null)
					reader.close ();
			}
			catch (IOException e1)
			{
				e1.printStackTrace ();
			}
		}
		return buffer.toString ();
	}
    
	/**
	 * Accepts null and a file that is already gone; File.delete reports failure by returning
	 * false, so the catch only sees exceptions such as security errors.
	 */
	private static void deleteTempFile (File outputFile)
	{
		if (outputFile!=null&&outputFile.exists ())
		{
			try
			{
				outputFile.delete ();
			}
			catch (Exception e)
			{
				System.out.println ("Error deleting temp file"+outputFile.getAbsolutePath ());
				System.out.println (e.getMessage ());
			}
		}
	}

}
