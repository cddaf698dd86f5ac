/*
 * Action that builds and shows an output options dialog over one ExportOptions object. The
 * constructor sets the icon and description and then fills options with defaults through
 * loadDefaults: the encoding list, the platform line separator and the default encoding index.
 * Each actionPerformed builds a fresh OptionsPopup around the same options and lays out rows for
 * encoding, byte order mark, line ending, column separator and an "other" checkbox in a fixed-size
 * panel. Each control gets a listener object that receives the popup. OK and Cancel are wired to
 * ApplyOptionsListener and CloseDialogListener.
 */
package com.ralravel;

import com.dd.gui.components.Frame;
import com.dd.resources.images.ImageResourceLoader;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.net.URL;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

public final class OutputOptionsAction
		extends AbstractAction {
	/**
	 * Created once per action, and every dialog built by actionPerformed is given this same
	 * object.
	 */
	public ExportOptions options = new ExportOptions();

	public OutputOptionsAction() {
		super("Options..");
		final URL url;

		// Resolved relative to ImageResourceLoader's package. A missing resource leaves the action
		// without an icon.
		url = ImageResourceLoader.class.getResource("option.png");

		if (url != null) {
			// The literal keys "SmallIcon" and "ShortDescription" equal Action.SMALL_ICON and
			// Action.SHORT_DESCRIPTION.
			putValue(
					"SmallIcon",
					new ImageIcon(url));
		}
		putValue(
				"ShortDescription",
				"output options");
		// Runs after options is initialised and fills it before any dialog is shown.
		loadDefaults();
		return;
	}

	/**
	 * Dialog mit Ausgabe-Optionen anzeigen.
	 * 
	 * @param evt Ereignis
	 */
	@Override
	public final void actionPerformed(final ActionEvent evt) {
		final JComboBox combo;
		final JCheckBox checkBox;
		String items[];
		final JPanel panel;
		final OptionsPopup popup;
		final JPanel otherPanel2;
		final JPanel optionPanel2;
		final JLabel label2;
		final JComboBox delimiterCombo;

		// A new popup is built on every invocation, parented to the shared Frame instance.
		popup = new OptionsPopup(Frame.getInstance(), "Output Options", true, options);
		checkBox = new JCheckBox("write Byte Order Mark");

		panel = new JPanel();
		// The preferred width is 380, and the rows split it into two fifths for labels, (380 / 5)
		// * 2 = 152, and three fifths for controls, (380 / 5) * 3 = 228.
		panel.setPreferredSize(new Dimension(380, 350));

		{
			final JComboBox combo2;
			final JLabel label;

			label = new JLabel("File Encoding");
			label.setPreferredSize(new Dimension((panel.getPreferredSize().width / 5) * 2, 30));
			panel.add(label);

			combo2 = new JComboBox(
					new ComboListModel(popup.settings.encodings));
			// The listener is attached before the index is set, so the initial selection also
			// reaches it. options.encodingIndex must be a valid index into options.encodings.
			combo2.setEditable(false);
			combo2.setPreferredSize(new Dimension((panel.getPreferredSize().width / 5) * 3, 30));
			combo2.addActionListener(new EncodingSelectionListener(popup, checkBox));
			panel.add(combo2);
			combo2.setSelectedIndex(popup.settings.encodingIndex);
			// Editable is switched on only after the initial index is set, so the user can then
			// type an encoding that is not in the list.
			combo2.setEditable(true);
		}

		// At the full panel width, so under the panel's default FlowLayout the checkbox sits on a
		// row of its own.
		checkBox.setPreferredSize(new Dimension(panel.getPreferredSize().width, 25));
		panel.add(checkBox);

		checkBox.addChangeListener(new CheckBoxChangeListener(popup));
		// The change listener is attached first, so a true writeBom reaches it. A false value
		// leaves the box unchanged and fires nothing.
		checkBox.setSelected(popup.settings.writeBom);

		{
			final JLabel spacerLabel;

			spacerLabel = new JLabel("");
			// An empty full-width label used as a vertical gap.
			spacerLabel.setPreferredSize(new Dimension(panel.getPreferredSize().width, 25));
			panel.add(spacerLabel);
		}

		{
			final JLabel label;

			label = new JLabel("End of Line Character");
			label.setPreferredSize(new Dimension((panel.getPreferredSize().width / 5) * 2, 30));
			panel.add(label);

			items = new String[] {
					"LF (Unix)",
					"CRLF (Windows)",
					"CR", };
			combo = new JComboBox(items);
			combo.setEditable(false);
			combo.setPreferredSize(new Dimension((panel.getPreferredSize().width / 5) * 3, 30));
			combo.addActionListener(new LineEndingSelectionListener(popup));
			// Maps the stored separator to an index: "\n" to 0, "\r\n" to 1, "\r" to 2. Any other
			// value leaves the combo on its first entry, LF.
			if (popup.settings.lineSeparator.equals("\n")) {
				combo.setSelectedIndex(0);
			} else if (popup.settings.lineSeparator.equals("\r\n")) {
				combo.setSelectedIndex(1);
			} else if (popup.settings.lineSeparator.equals("\r")) {
				combo.setSelectedIndex(2);
			}
			panel.add(combo);
		}

		{
			final JLabel label;

			label = new JLabel("column separator");
			label.setPreferredSize(new Dimension((panel.getPreferredSize().width / 5) * 2, 30));
			panel.add(label);

			items = new String[] {
					"Comma",
					"SemiColon",
					"Colon", };
			delimiterCombo = new JComboBox(items);
			delimiterCombo.setEditable(false);
			delimiterCombo.setPreferredSize(new Dimension((panel.getPreferredSize().width / 5) * 3, 30));
			delimiterCombo.addActionListener(new DelimiterSelectionListener(popup));
			panel.add(delimiterCombo);
		}

		{
			final JLabel label;

			optionPanel2 = new JPanel();
			optionPanel2.setLayout(new BorderLayout());
			// The popup's "other" checkbox is cleared each time the dialog opens.
			popup.checkBox.setSelected(false);

			otherPanel2 = new JPanel(new BorderLayout());
			label2 = new JLabel(" ");
			otherPanel2.add(
					label2,
					BorderLayout.CENTER);
			label = new JLabel("other");
			otherPanel2.add(
					label,
					BorderLayout.EAST);
			optionPanel2.add(
					otherPanel2,
					BorderLayout.CENTER);
			optionPanel2.add(
					popup.checkBox,
					BorderLayout.EAST);
			// Two fifths wide (152), matching the label column.
			optionPanel2.setPreferredSize(new Dimension(((panel.getPreferredSize().width / 5) * 2), 30));
			panel.add(optionPanel2);
		}

		// The free-text field starts with the stored column separator and is three fifths wide
		// (228).
		popup.textField.setText(popup.settings.columnSeparator);
		popup.textField.setPreferredSize(new Dimension((panel.getPreferredSize().width / 5) * 3, 30));
		panel.add(popup.textField);

		popup.setCenter(panel);

		popup.addOkActionListener(new ApplyOptionsListener(popup));

		popup.addCancelActionListener(new CloseDialogListener(popup));
		popup.center();
		// The title-bar close button has no effect, so the dialog is closed through the OK or
		// Cancel handling.
		popup.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		// Pressing Enter triggers the OK button.
		popup.getRootPane().setDefaultButton(popup.btOk);
		popup.setVisible(true);
		return;
	}

	/**
	 * Combo-Box mit Einträgen füllen
	 */
	private void loadDefaults() {
		final ArrayList arr;
		final String def;
		boolean OK;

		// Entry 0 is a label built from the file.encoding property. The fixed names that follow
		// bring the list to 15 entries.
		arr = new ArrayList();
		arr.add("System default ("
				+ System.getProperty("file.encoding")
				+ ")");
		arr.add("UTF-8");
		arr.add("UTF-16");
		arr.add("UTF-16BE");
		arr.add("UTF-16LE");
		arr.add("ISO-8859-1");
		arr.add("ISO-8859-2");
		arr.add("ISO-8859-3");
		arr.add("ISO-8859-4");
		arr.add("ISO-8859-5");
		arr.add("ISO-8859-6");
		arr.add("ISO-8859-7");
		arr.add("ISO-8859-8");
		arr.add("ISO-8859-9");
		arr.add("US-ASCII");
		this.options.encodings = arr;

		def = System.getProperty("file.encoding");
		// The byte order mark is off by default. lineSeparator is the platform line separator: "\n" on
		// Unix selects LF, and "\r\n" on Windows selects CRLF.
		this.options.writeBom = OK = false;
		this.options.lineSeparator = System.getProperty("line.separator");
		// encoding keeps the raw encoding name. Entry 0 of encodings holds only the decorated label.
		this.options.encoding = def;

		// If file.encoding is unset, encodingIndex stays unchanged.
		if (def != null) {

			// Suche Default in Liste
			if (def.equalsIgnoreCase(System.getProperty("file.encoding"))) {
				// Index 0 is the "System default (...)" entry.
				this.options.encodingIndex = 0;
			} else {
				// The search starts at 1 to skip the decorated entry 0 and stops at the first
				// match through OK.
				for (int j = 1;
						(j < arr.size())
								&& (OK == false);
						j++) {
					final String item;

					item = (String) arr.get(j);

					if (def.equalsIgnoreCase(item)) {
						this.options.encodingIndex = j;
						OK = true;
					}
				}

				// Default war nicht gefunden also neu anlegen
				if (OK == false) {
					// A name not in the list is appended as the last entry. For example, with the
					// 15 built-in entries the size becomes 16 and the index becomes 15.
					arr.add(def);
					this.options.encodingIndex = arr.size() - 1; // letzter
				}
			}
		}
		return;
	}
}
