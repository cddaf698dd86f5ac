/*
 * Builds a dialog for the file-tree type options, shows it, and saves the result. Values go from
 * Preferences into a fresh FileTypePatternSettings, from there into the RegexTypeDialog's fields,
 * and the OK, Cancel, reset and test listeners all work on that same dialog. The code after
 * setVisible(true) reads the options right away, so it relies on that call returning only once the
 * dialog has closed. When the user accepts, the settings are written back to Preferences and the
 * whole file tree is reloaded from its root.
 */
package com.ralravel;

import com.dd.resources.images.ImageResourceLoader;
import com.ralravel.xmlspear.Preferences;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.File;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.JTree;
import javax.swing.border.TitledBorder;

public final class OptionsAction2 extends AbstractAction
{
    private ProjectPanel window;

    public OptionsAction2( final ProjectPanel window )
    {
        super( "Options" );
        this.window = window;

        // set small icon
        URL url = ImageResourceLoader.class.getResource( "option.png" );

        // getResource returns null when the image is not on the classpath; the action is then left
        // without an icon and shows only its name.
        if( url != null )
        {
            this.putValue( AbstractAction.SMALL_ICON, new ImageIcon( url ) );
        }

        // set short description
        this.putValue( AbstractAction.SHORT_DESCRIPTION, "Options" );
    }

    public final void actionPerformed( final ActionEvent event )
    {
        // A new settings object is built on each invocation, so edits cancelled in an earlier
        // dialog never carry over; it starts from the stored Preferences values.
        final FileTypePatternSettings options = new FileTypePatternSettings();
        options.helpText =
                "To build up the file tree, it is necessary to determine for each file whether it is a \"File\" or \"Directory\".\n"
                + "Asking the operating system, is a time expensive operation.\n"
                + "To boost performance, you can specify a regular expression which will be used by the file tree.\n"
                + "If the expression matches the filename the file will be handeld as a file.\n"
                + "Otherwise the Operating System will be asked to give the file type : \"File\" or \"Directory\".\n\n"
                + "Note 1: This is relevant when dealing with slow network drives and large directories.\n"
                + "Note 2: For best performance choose your file trees on lowest possible levels.\n";

        options.pattern = Preferences.getFileTypeExpression();
        options.useExpression = Preferences.isUseFileTypeExpression();
        options.excludePattern = Preferences.getExcludeFileTypeExpression();
        // The help text is read back below through regexDialog.settings, so the dialog exposes
        // this same options object to its listeners.
        final RegexTypeDialog regexDialog = new RegexTypeDialog( null, "Specify file tree options", true, options );
        final JPanel main = new JPanel();
        // Each inner panel is 580 wide, leaving a 20-pixel margin inside this 600-wide panel.
        main.setPreferredSize( new Dimension( 600, 500 ) );
        // add help
        final JTextPane helpText = new JTextPane();
        helpText.setText( regexDialog.settings.helpText );
        helpText.setPreferredSize( new Dimension( 580, 220 ) );
        helpText.setEditable( false );
        // Taking the background of a fresh JLabel makes the read-only help pane blend in like a
        // label rather than an input box.
        helpText.setBackground( new JLabel().getBackground() );
        helpText.setBorder( new TitledBorder( "Information" ) );
        main.add( helpText );

        // add regular expression for file type
        final JPanel regexPanel = new JPanel();
        regexPanel.setPreferredSize( new Dimension( 580, 130 ) );
        // checkbox
        regexDialog.regexCheckBox.setPreferredSize( new Dimension( regexPanel.getPreferredSize().width, 25 ) );
        // The checkbox is as wide as the whole 580-pixel panel, so under the panel's flow layout
        // it fills a row on its own and pushes the labels and fields onto the rows below.
        regexDialog.regexCheckBox.setSelected( regexDialog.settings.useExpression );
        regexPanel.add( regexDialog.regexCheckBox );

        // expression label
        final JLabel exprLabel = new JLabel( "Pattern" );
        exprLabel.setPreferredSize( new Dimension( regexPanel.getPreferredSize().width / 4, 25 ) );
        regexPanel.add( exprLabel );
        // expression field
        regexDialog.typeField.setDocument( new LimitedDocument( 200, false ) );
        regexDialog.typeField.setToolTipText(
                "Pattern (regular expression) which selects the file names that are treated as type \"file\" (not directory)" );
        regexDialog.typeField.setText( regexDialog.settings.pattern );
        // With width 580, 580/3 is 193 and the shift doubles it to 386; with the 145-wide label
        // (580/4) each label and field pair fits on one row.
        regexDialog.typeField.setPreferredSize( new Dimension( ( regexPanel.getPreferredSize().width / 3 ) << 1, 25 ) );
        regexDialog.typeField.setEditable( true );
        regexPanel.add( regexDialog.typeField );

        // exclude label
        final JLabel nameLabel = new JLabel( "Exclude Pattern" );
        nameLabel.setPreferredSize( new Dimension( regexPanel.getPreferredSize().width / 4, 25 ) );
        regexPanel.add( nameLabel );
        // exclude field
        regexDialog.nameField.setDocument( new LimitedDocument( 200, false ) );
        regexDialog.nameField.setToolTipText(
                "<html>You can use this to exclude files from the collection produced by the first pattern"
                + "<br>For file names that match this pattern: always ask the system for the file type  \"file\" or \"directory\""
                + "</html>" );
        regexDialog.nameField.setText( regexDialog.settings.excludePattern );
        regexDialog.nameField.setPreferredSize( new Dimension( ( regexPanel.getPreferredSize().width / 3 ) << 1, 25 ) );
        regexDialog.nameField.setEditable( true );
        regexPanel.add( regexDialog.nameField );

        // reset label
        final JLabel helpLabel = new JLabel( "Reset to default" );
        helpLabel.setPreferredSize( new Dimension( regexPanel.getPreferredSize().width / 4, 25 ) );
        regexPanel.add( helpLabel );
        // reset button
        final JButton helpButton = new JButton( "" );
        final JPanel helpPanel = new JPanel();
        // A line-axis box with trailing glue keeps the 20x20 reset button at the left edge of its
        // 386-wide cell instead of stretching it.
        helpPanel.setLayout( new BoxLayout( helpPanel, BoxLayout.LINE_AXIS ) );
        helpPanel.setBorder( BorderFactory.createEmptyBorder( 0, 0, 0, 0 ) );
        helpPanel.setPreferredSize( new Dimension( ( regexPanel.getPreferredSize().width / 3 ) << 1, 25 ) );
        // The reset button has empty text and shows only the undo icon when that image is found;
        // its tooltip is the only label otherwise.
        helpButton.addActionListener( new ResetListener( regexDialog ) );
        helpButton.setToolTipText( "reset" );

        URL url = ImageResourceLoader.class.getResource( "undo.gif" );

        if( url != null )
        {
            helpButton.setIcon( new ImageIcon( url ) );
        }

        helpButton.setPreferredSize( new Dimension( 20, 20 ) );
        helpPanel.add( helpButton );
        helpPanel.add( Box.createHorizontalGlue() );
        regexPanel.add( helpPanel );
        main.add( regexPanel );

        // add test expression panel
        final JPanel testPanel = new JPanel();
        testPanel.setPreferredSize( new Dimension( 580, 150 ) );
        testPanel.setBorder( BorderFactory.createTitledBorder( "test expression" ) );
        // input label
        final JLabel inputLabel = new JLabel( "input" );
        inputLabel.setPreferredSize( new Dimension( testPanel.getPreferredSize().width / 4, 25 ) );
        testPanel.add( inputLabel );
        // input field
        regexDialog.sampleField.setToolTipText( "give the name of the file you want to test" );
        regexDialog.sampleField.setDocument( new LimitedDocument( 200, false ) );
        // The sample field starts with "input.txt" so the test can be run straight away.
        regexDialog.sampleField.setText( "input.txt" );
        regexDialog.sampleField.setEditable( true );
        regexDialog.sampleField.setPreferredSize( new Dimension( ( testPanel.getPreferredSize().width / 3 ) << 1, 25 ) );
        testPanel.add( regexDialog.sampleField );
        // result label
        final JLabel resultLabel = new JLabel( "output" );
        resultLabel.setPreferredSize( new Dimension( testPanel.getPreferredSize().width / 4, 25 ) );
        testPanel.add( resultLabel );
        // result edit
        regexDialog.resultField.setText( "" );
        regexDialog.resultField.setPreferredSize( new Dimension( ( testPanel.getPreferredSize().width / 3 ) << 1, 25 ) );
        // Read-only, so its contents come from code rather than from the user.
        regexDialog.resultField.setEditable( false );
        testPanel.add( regexDialog.resultField );

        // test button
        regexDialog.testButton.setToolTipText( "test your expression" );
        // 580/5 gives a 116-pixel test button.
        regexDialog.testButton.setPreferredSize( new Dimension( testPanel.getPreferredSize().width / 5, 25 ) );
        regexDialog.testButton.addActionListener( new TestExpressionListener( regexDialog ) );
        testPanel.add( regexDialog.testButton );
        main.add( testPanel );

        regexDialog.setCenter( main );
        regexDialog.addOkActionListener( new OkListener( regexDialog ) );
        regexDialog.addCancelActionListener( new RegexTypeCancelListener( regexDialog ) );
        regexDialog.center();
        // The title-bar close button does nothing, leaving the OK and Cancel buttons as the way to
        // end the dialog.
        regexDialog.setDefaultCloseOperation( JDialog.DO_NOTHING_ON_CLOSE );
        // Pressing Enter runs the expression test rather than accepting the dialog.
        regexDialog.getRootPane().setDefaultButton( regexDialog.testButton );
        regexDialog.setVisible( true );

        if( options.isActionOk() )
        {
            // rewrite options
            Preferences.setUseFileTypeExpression( options.useExpression );

            // Patterns are stored only while the expression is enabled; unchecking it keeps the
            // previously saved patterns in Preferences.
            if( options.useExpression )
            {
                Preferences.setFileTypeExpression( options.pattern );
                Preferences.setExcludeFileTypeExpression( options.excludePattern );
            }

            // reread
            final JTree tree = this.window.getFileTree();
            final FileSystemTreeModel itsModel = (FileSystemTreeModel) tree.getModel();
            itsModel.reload( (File) itsModel.getRoot() );
        }
    }
}
