/*
 * Runs an XSLT transformation that uses the edited XSL source as the stylesheet and an XML file
 * chosen by the user as input. actionPerformed builds or reuses a TransformerSettings object and
 * shows it in a FileNameDialog, where the user picks the engine, the input file and the output
 * action. On OK it runs the transform and sends the result to a content handler, to a chosen file,
 * or to a temporary file opened by the system. The settings of the last accepted run are kept and
 * reused, so the options list and contentHandlers are rebuilt only until a run is accepted.
 * runTransform picks the engine through a system property and runs the work as a background task
 * behind a modal progress dialog.
 */
package com.ralravel;

import com.dd.gui.components.Frame;
import com.dd.handler.ContentHandler;
import com.dd.handler.PlugInManager;
import com.dd.resources.images.ImageResourceLoader;
import com.dd.sources.Source;
import com.dd.xml.sources.XMLSource;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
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
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.TitledBorder;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/**
 * Open an outputwindow and run a transformation set for this edit window
 */
public final class StylesheetTransformAction extends AbstractAction {

    /**
     * This is the edited document; its contents serve as the stylesheet, and its file, if it has
     * one, supplies the system id.
     */
    XMLSource source;

    /**
     * Holds the settings of the last accepted run and stays null until then; reusing them brings
     * back the user's previous choices.
     */
    private TransformerSettings settings = null;

    /**
     * Position i here matches output option i. An outputChoice below this list's size selects a
     * content handler.
     */
    private ArrayList contentHandlers = new ArrayList();

    /**
     * These names fill the engine combo, and runTransform maps an index back to a
     * TransformerFactory class by comparing names.
     */
    private String[] engines = { "Saxon", "Xalan" };

    /**
     * Constructor
     * 
     * @param source The stylesheet source.
     */
    public StylesheetTransformAction(final XMLSource source) {
        super("Transform");
        this.source = source;
        // Image
        final URL u = ImageResourceLoader.class.getResource("play.png");
        if (u != null) {
            putValue(SMALL_ICON, new ImageIcon(u));
        }
        putValue(SHORT_DESCRIPTION, "Run stylesheet transformation");
    }

    /**
     * Open the Transformer output dialog and run the transformation.
     * 
     * @param e The event.
     */
    public void actionPerformed(ActionEvent e) {
        // Only XSL sources can serve as stylesheets; any other source gets an error message.
        if (source.isXsl()) {
            TransformerSettings current;
            if (settings == null) {
                current = new TransformerSettings();
                current.engineNames = engines;
                ArrayList options = new ArrayList();
                PlugInManager pm = PlugInManager.getInstance();
                // Rebuild the handler list so its indices match the output options
                contentHandlers.clear();
                for (int i = 0; i < pm.getContentHandlers().size(); i++) {
                    ContentHandler handler = (ContentHandler) pm.getContentHandlers().get(i);
                    contentHandlers.add(handler);
                    options.add("open in " + handler.getName());
                }
                // fileOutputChoice and systemEditorChoice hold option indices here. With two handlers, options 0
                // and 1 open in a handler, fileOutputChoice = 2 is "save to file" and systemEditorChoice = 3 is
                // "open in system editor".
                current.fileOutputChoice = options.size();
                options.add("save to file");
                current.systemEditorChoice = options.size();
                options.add("open in system editor");
                // The combo box is given the options as a String array.
                String[] temp = new String[options.size()];
                for (int c = 0; c < options.size(); c++) {
                    temp[c] = (String) options.get(c);
                }
                current.options = temp;
                current.text = "Start using the browse button to choose the file you want to translate.\nThen choose how you like to handle the result\n" +
                                "For large output results, you should prefer the \"save to file\" option ";
                // This can be null for an unsaved document; see the system id handling below.
                current.stylesheetFile = source.getFile();
            } else {
                current = settings;
            }
            FileNameDialog dialog = new FileNameDialog(Frame.getInstance(), "Transformer", true, current);

            JPanel panel = new JPanel();
            panel.setPreferredSize(new Dimension(600, 280));

            JPanel interior = new JPanel(new RowColumnLayout());

            JTextPane text = new JTextPane();
            text.setText(dialog.options.text);
            text.setPreferredSize(new Dimension(580, 100));
            text.setEditable(false);
            // Takes a label's background so that the read-only text pane looks like a label.
            text.setBackground(new JLabel().getBackground());
            text.setBorder(new TitledBorder("Information"));
            panel.add(text);

            interior.add(new JLabel("Transformer"), RowColumnLayout.LEADING);
            JComboBox engineCombo = new JComboBox(dialog.options.engineNames);
            // The listener is added after this call, so it does not fire for the restored engine.
            engineCombo.setSelectedIndex(dialog.options.engineIndex);
            engineCombo.addActionListener(new EngineComboListener(dialog));
            interior.add(engineCombo);

            interior.add(new JLabel("Input file"), RowColumnLayout.LEADING);
            dialog.pathField = new JTextField(35);
            if (dialog.options.inputFile != null) {
                dialog.pathField.setText(dialog.options.inputFile.getAbsolutePath());
            }
            interior.add(dialog.pathField);
            JButton inputBrowseButton = new JButton("..");
            inputBrowseButton.setPreferredSize(new Dimension(20, 25));
            interior.add(inputBrowseButton);
            inputBrowseButton.addActionListener(new TransformInputBrowseListener(dialog));

            interior.add(new JLabel("Output action"), RowColumnLayout.LEADING);
            JComboBox versionCombo = new JComboBox(dialog.options.options);
            // Restores the previous output choice, and dialogMode starts from the same index; the
            // listener is only added afterwards, so it does not fire for this initial value.
            versionCombo.setSelectedIndex(dialog.options.outputChoice);
            dialog.dialogMode = dialog.options.outputChoice;
            versionCombo.addActionListener(new OutputChoiceListener(dialog));
            interior.add(versionCombo);

            interior.add(dialog.extensionLabel);
            interior.add(dialog.extensionField);
            if (dialog.options.outputExtension != null) {
                dialog.extensionField.setText(dialog.options.outputExtension);
            }

            interior.add(dialog.nameLabel, RowColumnLayout.LEADING);
            dialog.nameField = new JTextField(35);
            if (dialog.options.outputFile != null) {
                dialog.nameField.setText(dialog.options.outputFile.getAbsolutePath());
            }
            interior.add(dialog.nameField);
            dialog.browseButton.setPreferredSize(new Dimension(20, 25));
            interior.add(dialog.browseButton);
            dialog.browseButton.addActionListener(new SaveFileActionListener(dialog));

            // The initial output option is applied to the dialog here, because the combo's
            // listener did not fire for it.
            dialog.updateVisibility(versionCombo.getSelectedIndex());

            panel.add(interior);
            dialog.setCenter(panel);
            dialog.addOkActionListener(new ConvertOkListener(dialog));
            dialog.addCancelActionListener(new CancelButtonListener(dialog));

            dialog.center();
            // The window's close box does nothing, so the dialog is ended through OK or Cancel.
            dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
            dialog.getRootPane().setDefaultButton(dialog.btOk);
            // Focus is requested through the event queue because setVisible on a modal dialog
            // blocks until the dialog closes.
            SwingUtilities.invokeLater(new FocusRequestTask(dialog));
            // The dialog is modal, so control waits here until it is closed.
            dialog.setVisible(true);
            // Only an accepted dialog is remembered and run; after Cancel, settings keeps its
            // earlier value.
            if (current.isActionOk()) {
                settings = current;
                try {
                    // The stylesheet is read from the editor's current text, unsaved edits
                    // included, not from disk.
                    StreamSource xmlSource = new StreamSource(new StringReader(source.getContents()));
                    if (source.getFile() != null) {
                        // A file URI gives the stylesheet a base for relative references such as
                        // xsl:import or document(); a source without a file gets a fixed URN as
                        // its system id.
                        xmlSource.setSystemId(source.getFile().toURI().toString());
                    } else {
                        xmlSource.setSystemId("urn:xslt:currentsource");
                    }
                    // Output choices below the handler count open the result in that handler; e.g.
                    // with two handlers, choice 1 opens the second handler, 2 saves to a file and
                    // 3 goes to the system editor.
                    if (settings.outputChoice < contentHandlers.size()) {
                        // The whole result is kept in memory as a string, which is why the
                        // information text advises saving large outputs to a file.
                        StringWriter writer = new StringWriter();
                        StreamResult result = new StreamResult(writer);
                        runTransform(settings.engineIndex, xmlSource, new StreamSource(settings.inputFile), result);
                        ContentHandler handler = (ContentHandler) contentHandlers.get(settings.outputChoice);
                        Source newSource = handler.getSource();
                        newSource.setContents(result.getWriter().toString());
                        handler.open(newSource);
                    } else if (settings.outputChoice == settings.fileOutputChoice) {
                        StreamResult result = new StreamResult(settings.outputFile);
                        runTransform(settings.engineIndex, xmlSource, new StreamSource(settings.inputFile), result);
                        JOptionPane.showMessageDialog(Frame.getInstance(), "Translation has been ended", "Translation ended",
                                JOptionPane.INFORMATION_MESSAGE);
                    } else if (settings.outputChoice == settings.systemEditorChoice) {
                        // An extension such as xml becomes the suffix .xml, one that already holds
                        // a dot is used as it is, and an empty one becomes null, for which
                        // File.createTempFile uses .tmp.
                        String ext = settings.outputExtension;
                        if (ext.length() > 0) {
                            if (ext.indexOf(".") < 0) {
                                ext = "." + ext;
                            }
                        } else {
                            ext = null;
                        }
                        // The file is created in the default temporary directory.
                        File file = File.createTempFile("tmp", ext);
                        StreamResult result = new StreamResult(file);
                        runTransform(settings.engineIndex, xmlSource, new StreamSource(settings.inputFile), result);
                        SystemOpenAction.openFile(file);
                    }
                } catch (Throwable e2) {
                    // Any failure, from reading the input to the transform itself, ends here, with
                    // the details printed to the console.
                    JOptionPane.showMessageDialog(Frame.getInstance(), "Translation failed; see console to determine cause", "Translation Failed",
                            JOptionPane.ERROR_MESSAGE);
                    System.err.println("Translation failed");
                    if (e2.getMessage() != null) {
                        System.err.println("error message " + e2.getMessage());
                    }
                    if (e2.getCause() != null) {
                        System.err.println("error cause " + e2.getCause());
                    }
                    e2.printStackTrace();
                }
            }
        } else {
            JOptionPane.showMessageDialog(Frame.getInstance(), "This action is only valid for xslt stylesheets",
                    "Translation action not valid", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Run the supplied transformation.
     * 
     * @param engine The engine to use.
     * @param stylesheet The stylesheet.
     * @param input The xml input.
     * @param result The output.
     */
    private void runTransform(int engine, StreamSource stylesheet, StreamSource input, StreamResult result) {
        // Sets the JAXP TransformerFactory system property, which applies to the whole JVM and
        // stays set after this call; an unknown engine name falls back to Xalan.
        if (engines[engine].equals("Xalan")) {
            System.setProperty("javax.xml.transform.TransformerFactory", "org.apache.xalan.processor.TransformerFactoryImpl");
        } else if (engines[engine].equals("Saxon")) {
            System.setProperty("javax.xml.transform.TransformerFactory", "net.sf.saxon.TransformerFactoryImpl");
        } else {
            System.setProperty("javax.xml.transform.TransformerFactory", "org.apache.xalan.processor.TransformerFactoryImpl");
        }

        XslTransformer transformer = new XslTransformer(stylesheet);
        // References from the stylesheet to other documents are resolved through
        // SourceUriResolver, which is given this action.
        transformer.getTransformer().setURIResolver(new SourceUriResolver(this));
        System.out.println("Transformer class = " + transformer.getTransformer().getClass());

        long start = System.currentTimeMillis();
        ProgressDialog dialog = ProgressDialog.create(Frame.getInstance(), "Task Execution", true, "Please wait while transformation is executed");
        // The input and result travel in an Object array in that order, together with the progress
        // dialog that reports completion and errors.
        BackgroundTask task = new TaskRunner(transformer, 1, new Object[] { input, result }, dialog);
        task.startTask();
        dialog.addCancelListener(new DisposeActionListener(dialog));
        // The transform runs in the background while the modal progress dialog blocks this thread;
        // if the task has already finished, the dialog is never shown.
        if (!dialog.done) {
            dialog.setVisible(true);
        }
        // If the dialog closes without done being set, for instance through cancel, the result is
        // not awaited and the method goes on.
        if (dialog.done) {
            task.awaitResult();
        }
        // An error recorded by the task is thrown again, wrapped in a RuntimeException, so that
        // the catch in actionPerformed shows the failure dialog.
        if (dialog.error != null) {
            throw new RuntimeException(dialog.error);
        }
        // The elapsed time includes the time the progress dialog was open.
        long end = System.currentTimeMillis();
        System.out.println("Transformation execution time : " + (end - start) + "msec");
    }
}
