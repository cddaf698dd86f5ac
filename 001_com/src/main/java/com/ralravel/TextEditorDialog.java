/*
 * A popup text editor for the value held in a TextPopupVO. showDialog builds the editor panel,
 * attaches the OK and cancel listeners, shows the dialog and returns the vo it was constructed
 * with. createEditorPanel loads the value and switches to a read-only mode when the first or last
 * line is longer than Settings.maxLongLineSize. It also builds the undo manager and every editing
 * action around the single editor. addToolBarActions and createPopupMenu place those same action
 * instances, so they only work after createEditorPanel has created them.
 */
package com.ralravel;

import com.dd.gui.popup.Popup;
import com.dd.gui.popup.PopupVO;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.io.StringReader;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;
import javax.swing.text.BadLocationException;
import javax.swing.text.Caret;
import javax.swing.text.DefaultCaret;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.PlainDocument;

public final class TextEditorDialog extends Popup {
    TextPopupVO textVo = null;
    KeyAwareEditorPane editor;
    private TextUndoManager editActions;
    private AbstractAction undoAction;
    private AbstractAction redoAction;
    protected CutAction cutAction;
    protected CopyAction copyAction;
    private PasteAction pasteAction;
    private PasteAction toolbarPasteAction;
    protected DeleteWithIconAction deleteAction;
    private SelectAllAction selectAllAction;
    private FindReplaceAction findReplaceAction;
    private GoToLineAction goToLineAction;
    private CopyMarkedAction copyMarkedAction;
    private CutMarkedAction cutMarkedAction;
    protected MarkSelectionAction markAction;
    protected UnmarkSelectionAction unmarkAction;
    private IncreaseFontAction increaseFontAction;
    private DecreaseFontAction decreaseFontAction;
    private Caret caret = new DefaultCaret();
    JToolBar toolBar = new JToolBar();
    /**
     * Set only while loading; true makes the editor read-only.
     */
    boolean wrapped = false;

    public TextEditorDialog(JFrame parent, String title, boolean isModal, boolean btCancelVisible, TextPopupVO vo) {
        super(parent, title, true, btCancelVisible, true);
        this.showCancel = btCancelVisible;
        if (!btCancelVisible) {
            this.btOk.setText("Close");
        }

        this.textVo = vo;
    }

    /**
     * Returns the very TextPopupVO instance passed to the constructor, not a copy.
     */
    public final PopupVO showDialog() {
        this.setCenter(this.createEditorPanel());
        this.addOkActionListener(new DialogConfirmListener(this));
        this.addCancelActionListener(new OwnerCloseListener(this));
        this.center();
        // The window's close button does nothing by itself.
        this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        this.getRootPane().setDefaultButton(this.btOk);
        this.setVisible(true);
        return this.textVo;
    }

    private JPanel createEditorPanel() {
        this.editor = new KeyAwareEditorPane();
        this.editor.setContentType("text/plain");
        this.editor.setText("");
        // The pane's own document is kept aside while a blank PlainDocument takes its place; the
        // value is read into the kept document at offset 0, and only then is it reattached.
        Document doc = this.editor.getDocument();
        this.editor.setDocument(new PlainDocument());

        try {
            if (this.textVo.value == null) {
                // A null value is replaced on the caller's own TextPopupVO, which reads ""
                // afterwards.
                this.textVo.value = "";
            }

            // If read throws, reattaching is skipped and the editor keeps the blank PlainDocument;
            // both failures are only printed.
            this.editor.getEditorKit().read(new StringReader(this.textVo.value), doc, 0);
            this.editor.setDocument(doc);
            int msLongest = 0;
            int elemCount;
            // The first and the last line are measured; a line's end offset counts the trailing
            // newline, so "abc" counts 4.
            if ((elemCount = this.editor.getDocument().getDefaultRootElement().getElementCount()) > 0) {
                Element elemAt;
                // Example: "ab\ncdefg" has a first line spanning 0 to 3, counted 3, and a last
                // line spanning 3 to 9, counted 6, so msLongest is 6.
                msLongest = (elemAt = this.editor.getDocument().getDefaultRootElement().getElement(0)).getEndOffset() - elemAt.getStartOffset();
                msLongest = Math.max(msLongest, (elemAt = this.editor.getDocument().getDefaultRootElement().getElement(elemCount - 1)).getEndOffset() - elemAt.getStartOffset());
            }

            // A first or last line longer than Settings.maxLongLineSize gets a newline appended and
            // marks the dialog wrapped, which makes it read-only below.
            if (msLongest > Settings.maxLongLineSize) {
                this.editor.getDocument().insertString(this.editor.getDocument().getLength(), "\n", null);
                this.wrapped = true;
            }
        } catch (BadLocationException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // __EndOfLine__ is DefaultEditorKit's end-of-line property, where read may record a \r\n
        // or \r ending; resetting it makes the kit write \n line ends.
        this.editor.getDocument().putProperty("__EndOfLine__", "\n");
        this.editor.setBackground(Color.white);
        this.editor.setFont(new Font("Courier", Font.PLAIN, Settings.editorFontSize));
        DefaultHighlighter dh;
        (dh = (DefaultHighlighter)this.editor.getHighlighter()).setDrawsLayeredHighlights(false);
        // The rate is copied from the pane's current caret before the swap, so the replacement
        // blinks the same way.
        this.caret.setBlinkRate(this.editor.getCaret().getBlinkRate());
        this.editor.setCaret(this.caret);
        if (this.wrapped) {
            this.editor.setEditable(false);
            this.editor.setCaretPosition(0);
            if (this.showCancel) {
                this.removeCancelButton();
                this.btOk.setText("Close");
            }
        } else {
            // Otherwise editability follows textVo.enabled and the caret starts after the last
            // character.
            this.editor.setEditable(this.textVo.enabled);
            this.editor.setCaretPosition(this.editor.getText().length());
        }

        this.caret = new HiddenOnFocusLossCaret(this);
        JScrollPane sp = new JScrollPane(this.editor);
        LineNumberView panelNumerotation;
        (panelNumerotation = new LineNumberView(this.editor)).setFont(new Font("Courier New", Font.PLAIN, 11));
        sp.setRowHeaderView(panelNumerotation);
        // Created after the text is loaded and followed by discardEdits, so Undo starts from the
        // loaded text, appended newline included.
        this.editActions = new TextUndoManager(this.editor);
        this.undoAction = this.editActions.getUndoAction();
        this.redoAction = this.editActions.getRedoAction();
        this.editActions.detachDocumentListener();
        this.editActions.attachDocumentListener();
        this.editActions.discardEdits();
        this.cutAction = new CutAction(this.editor);
        this.copyAction = new CopyAction(this.editor);
        // The toolbar gets its own PasteAction instance, separate from the one used by the popup
        // menu and the key binding.
        this.pasteAction = new PasteAction(this.editor, this.editActions);
        this.toolbarPasteAction = new PasteAction(this.editor, this.editActions);
        // With the platform menu modifier this binds Ctrl+V or Cmd+V to
        // pasteAction.
        KeyStroke ks = KeyStroke.getKeyStroke(KeyEvent.VK_V, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask());
        this.editor.getInputMap().put(ks, this.pasteAction);
        this.deleteAction = new DeleteWithIconAction(this.editor);
        this.selectAllAction = new SelectAllAction(this.editor);
        this.findReplaceAction = new FindReplaceAction(this.editor);
        this.goToLineAction = new GoToLineAction(this.editor);
        this.markAction = new MarkSelectionAction(this.editor);
        this.unmarkAction = new UnmarkSelectionAction(this.editor);
        this.copyMarkedAction = new CopyMarkedAction(this.editor);
        this.cutMarkedAction = new CutMarkedAction(this.editor);
        new ShowHighlightsAction(this.editor);
        this.increaseFontAction = new IncreaseFontAction(this.editor);
        this.decreaseFontAction = new DecreaseFontAction(this.editor);
        this.addToolBarActions();
        // Both listeners receive the dialog itself rather than the editor.
        this.editor.addMouseListener(new PopupMouseListener(this));
        this.editor.addCaretListener(new TextEditorCaretListener(this));
        JPanel panel;
        (panel = new JPanel(new BorderLayout())).setPreferredSize(new Dimension(500, 300));
        if (this.toolBar != null) {
            panel.add(this.toolBar, "North");
        }

        panel.add(sp, "Center");
        CurrentLineHighlighter.install(this.editor);
        return panel;
    }

    private void addToolBarActions() {
        // Slots 2, 10 and 13 are never filled and reach toolBar.add as null; the other indexes fix
        // the button order.
        Action[] acts = new Action[18];
        acts[0] = this.increaseFontAction;
        acts[1] = this.decreaseFontAction;
        acts[3] = this.cutAction;
        acts[4] = this.copyAction;
        acts[5] = this.toolbarPasteAction;
        acts[6] = this.deleteAction;
        acts[7] = this.selectAllAction;
        acts[8] = this.undoAction;
        acts[9] = this.redoAction;
        acts[11] = this.findReplaceAction;
        acts[12] = this.goToLineAction;
        acts[14] = this.markAction;
        acts[15] = this.unmarkAction;
        acts[16] = this.cutMarkedAction;
        acts[17] = this.copyMarkedAction;

        for(int i = 0; i < acts.length; ++i) {
            JButton b = this.toolBar.add(acts[i]);
            // Non-focusable buttons leave keyboard focus in the editor when clicked.
            b.setFocusable(false);
        }

        // Glue after the last button takes up the spare toolbar width.
        this.toolBar.add(Box.createHorizontalGlue());
    }

    /**
     * A new menu is built on each call, but it holds the same action instances as the toolbar, so
     * enabled state is shared. It uses pasteAction rather than the toolbar's instance and has no
     * find, font or highlight entries.
     */
    public final JPopupMenu createPopupMenu() {
        JPopupMenu menu;
        (menu = new JPopupMenu()).add(this.cutAction);
        menu.add(this.copyAction);
        menu.add(this.pasteAction);
        menu.add(this.deleteAction);
        menu.addSeparator();
        menu.add(this.selectAllAction);
        menu.addSeparator();
        menu.add(this.undoAction);
        menu.add(this.redoAction);
        menu.add(this.goToLineAction);
        menu.addSeparator();
        menu.add(this.markAction);
        menu.add(this.unmarkAction);
        menu.add(this.cutMarkedAction);
        menu.add(this.copyMarkedAction);
        return menu;
    }

}
