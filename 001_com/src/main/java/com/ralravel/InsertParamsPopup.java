/*
 * Dialog that shows the fields of a PopupOptions object as form controls and returns that same
 * object from showParameters. enabledFlag picks the label texts, for a new message or for an
 * insert. selectedIndex, spacingX, spacingY, visibleFlag and modalFlag fill the combo, the depth
 * field, the repeat field and the two check boxes. Each control gets a listener class that is
 * handed this popup. The options passed to the constructor must be a PopupOptions, or the cast
 * fails.
 */
package com.ralravel;

import com.dd.gui.popup.Popup;
import com.dd.gui.popup.PopupVO;
import com.dd.resources.images.ImageResourceLoader;

import java.awt.Dimension;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public final class InsertParamsPopup extends Popup {
    PopupOptions options;

    public InsertParamsPopup(JFrame frame, String message, boolean buttons, PopupVO options) {
        super(frame,message, true);
        this.options=(PopupOptions)options;
        this.setNorth(ImageResourceLoader.class.getResource("popup.gif"));
    }

    public final PopupVO showParameters() {
        JPanel panel=new JPanel();
        panel.setPreferredSize(new Dimension(380, 300));

        JLabel label=new JLabel();
        if(options.enabledFlag) label.setText("Specify paramters for new message");
        else label.setText("Specify paramaters for insert");
        label.setPreferredSize(new Dimension(panel.getPreferredSize().width, 25));
        panel.add(label);

        JLabel elementlb=new JLabel();
        if(options.enabledFlag) elementlb.setText("Rootelement");
        else elementlb.setText("Element Name");
        // Labels take a third of the 380 pixel panel width, 380 / 3 = 126 with integer division.
        // Their fields take twice that, 252.
        elementlb.setPreferredSize(
                new Dimension(panel.getPreferredSize().width / 3, 25));
        panel.add(elementlb);
        JComboBox combo = new JComboBox(this.options.items);
        combo.setPreferredSize(
                new Dimension(2 * (panel.getPreferredSize().width / 3), 25));
        // The initial index is set before the listener is added, so the starting value raises no
        // selection event.
        combo.setSelectedIndex(options.selectedIndex);
        combo.addActionListener(new IndexSelectionListener(this));
        panel.add(combo);

        JLabel x = new JLabel("Max recursive depth");
        x.setPreferredSize(
                new Dimension(panel.getPreferredSize().width / 3, 25));
        panel.add(x);
        JTextField xval = new JTextField();
        xval.setDocument(new LimitedDocument(2, true));
        // The text is filled in before the document listener is attached, so loading the stored
        // value is not reported as an edit.
        xval.setText(Integer.toString(options.spacingX));
        xval.getDocument().addDocumentListener(new MaxDepthFieldListener(this));
        xval.setPreferredSize(
                new Dimension(2 * (panel.getPreferredSize().width / 3), 25));
        panel.add(xval);

        JLabel y = new JLabel("Max Repeat factor");
        y.setPreferredSize(
                new Dimension(panel.getPreferredSize().width / 3, 25));
        panel.add(y);
        JTextField yval = new JTextField();
        yval.setDocument(new LimitedDocument(2, true));
        yval.setText(Integer.toString(options.spacingY));
        yval.getDocument().addDocumentListener(new MaxRepeatsFieldListener(this));
        yval.setPreferredSize(
                new Dimension(2 * (panel.getPreferredSize().width / 3), 25));
        panel.add(yval);

        JCheckBox cb2 = new JCheckBox("include optional elements");
            cb2.setPreferredSize(new Dimension(panel.getPreferredSize().width, 25));
        panel.add(cb2);
        cb2.addChangeListener(new OptionalElementsCheckBoxListener(this));
        // The listener is added first, so setting the box to true here fires a change event; a
        // false flag leaves the box unchanged and fires none.
        cb2.setSelected(options.visibleFlag);

        JCheckBox cb3 = new JCheckBox("include optional attributes");
            cb3.setPreferredSize(new Dimension(panel.getPreferredSize().width, 25));
        panel.add(cb3);
        cb3.addChangeListener(new OptionalAttributesCheckBoxListener(this));
        cb3.setSelected(options.modalFlag);

        this.setCenter(panel);
        addOkActionListener(new InsertParamsOkListener(this));
        addCancelActionListener(new CancelListener(this));

        this.center();
        // The window's close button does nothing by itself; closing is left to the OK and Cancel
        // listeners.
        this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        this.getRootPane().setDefaultButton(btOk);
        this.setVisible(true);

        // The same options instance given to the constructor is returned, with whatever values it
        // holds at this point.
        return options;
    }


}
