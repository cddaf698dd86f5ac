/*
 * The constructor sets the name, icon and tooltip and a Shift plus menu-shortcut X accelerator,
 * and binds that stroke in the component's input map with this action as its value.
 * actionPerformed works in a fixed order: confirm the options, collect and sort the marks, merge
 * them into ranges, put their text on the clipboard, drop the marks, then delete the ranges inside
 * one undo group. The separator and marked-only choices come from PopupSettings' static getters,
 * not from the data object the dialog fills.
 */
package com.ralravel;

import com.dd.resources.images.ImageResourceLoader;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;

/**
 * Cuts the text under every ColoredHighlightPainter highlight, once the user confirms the copy/cut
 * options: the marked text (or the whole marked lines) goes to the system clipboard and is removed
 * from the document together with the marks.
 */
public final class CutMarkedAction extends AbstractAction implements ClipboardOwner {

    private JTextComponent textComponent;
    private Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();

    public CutMarkedAction(JTextComponent textComponent) {
        super("CutMarked");
        this.textComponent = textComponent;
        URL url = ImageResourceLoader.class.getResource("cutMarked.gif");
        if (url != null) {
            putValue(Action.SMALL_ICON, new ImageIcon(url));
        }
        putValue(Action.SHORT_DESCRIPTION, "Cut all marked text to clipboard");
        KeyStroke ks = KeyStroke.getKeyStroke(KeyEvent.VK_X,
                InputEvent.SHIFT_MASK | Toolkit.getDefaultToolkit().getMenuShortcutKeyMask());
        putValue(Action.ACCELERATOR_KEY, ks);
        textComponent.getInputMap().put(ks, this);
    }

    /**
     * The clipboard only gets a plain StringSelection, so losing ownership needs no cleanup.
     */
    @Override
    public final void lostOwnership(Clipboard clipboard, Transferable contents) {
        //do nothing
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // Read-only components return before the options dialog is shown.
        if (!textComponent.isEditable()) {
            return;
        }
        PopupSettings data = new PopupSettings();
        CopyOptionsDialog op = new CopyOptionsDialog(null, "Specify parameters for cut the marked text", true, data);
        op.showOptions();
        // Nothing is cut when the dialog was not confirmed.
        if (data.isActionOk() == false) {
            return;
        }
        Highlighter highlighter = textComponent.getHighlighter();
        Highlighter.Highlight[] h = highlighter.getHighlights();
        ArrayList highlights = new ArrayList();
        for (int i = 0; i < h.length; i++) {
            // Only marks drawn by ColoredHighlightPainter count; other highlights are neither cut
            // nor removed.
            if (h[i].getPainter() instanceof ColoredHighlightPainter) {
                highlights.add(h[i]);
            }
        }
        if (highlights.isEmpty()) {
            return;
        }
        // The merge compares each range only with the last kept one, so it relies on this sort
        // putting ranges in ascending start order.
        Collections.sort(highlights, new HighlightOffsetComparator(this));

        Document doc = textComponent.getDocument();
        Element root = doc.getDefaultRootElement();
        boolean markedOnly = PopupSettings.isMarkedTextOnly();
        // Overlapping or touching ranges are joined into one. Without "marked text only" a range
        // covers the whole lines its mark touches, as CopyMarkedAction copies them.
        ArrayList starts = new ArrayList();
        ArrayList ends = new ArrayList();
        for (int i = 0; i < highlights.size(); i++) {
            Highlighter.Highlight hl = (Highlighter.Highlight) highlights.get(i);
            int start = hl.getStartOffset();
            int end = hl.getEndOffset();
            // Empty or inverted marks add no range but are still removed with the others further
            // down.
            if (start >= end) {
                continue;
            }
            if (!markedOnly) {
                start = root.getElement(root.getElementIndex(start)).getStartOffset();
                // The last line element ends one past the document length, so a mark on "ef"
                // (6..8) would give 9 and is clamped to 8.
                end = Math.min(root.getElement(root.getElementIndex(end)).getEndOffset(), doc.getLength());
            }
            int last = ends.size() - 1;
            if (last >= 0 && start <= ((Integer) ends.get(last)).intValue()) {
                if (end > ((Integer) ends.get(last)).intValue()) {
                    ends.set(last, new Integer(end));
                }
            } else {
                starts.add(new Integer(start));
                ends.add(new Integer(end));
            }
        }

        // This is the key of DefaultEditorKit.EndOfLineStringProperty; the old value is kept so
        // the finally block can put it back whatever happens.
        Object eol = doc.getProperty("__EndOfLine__");
        doc.putProperty("__EndOfLine__", "\n");
        TextUndoManager undoManager = null;
        // Undo grouping only happens for a KeyAwareEditorPane, through its owner's
        // TextUndoManager.
        if (textComponent instanceof KeyAwareEditorPane) {
            undoManager = ((KeyAwareEditorPane) textComponent).getOwner();
        }
        try {
            StringBuffer result = new StringBuffer();
            for (int i = 0; i < starts.size(); i++) {
                int start = ((Integer) starts.get(i)).intValue();
                int end = ((Integer) ends.get(i)).intValue();
                // Marked text is joined by the chosen separator; whole lines already end with
                // their line feed.
                if (markedOnly && result.length() > 0) {
                    if (PopupSettings.isLinefeedSeparator()) {
                        result.append("\n");
                    } else if (PopupSettings.isTabSeparator()) {
                        result.append("\t");
                    } else {
                        result.append(PopupSettings.getSeparatorText());
                    }
                }
                result.append(doc.getText(start, end - start));
            }
            // The clipboard is filled before any text is removed, so a failed removal still leaves
            // the cut text there.
            clipboard.setContents(new StringSelection(result.toString()), this);

            // All collected marks are dropped, including the empty ones that added no range.
            for (int i = 0; i < highlights.size(); i++) {
                highlighter.removeHighlight((Highlighter.Highlight) highlights.get(i));
            }
            // The whole cut is one undo step.
            if (undoManager != null) {
                undoManager.endCompoundEdit();
                undoManager.setMerging(true);
            }
            // From last to first, so the earlier offsets stay valid.
            for (int i = starts.size() - 1; i >= 0; i--) {
                int start = ((Integer) starts.get(i)).intValue();
                int end = ((Integer) ends.get(i)).intValue();
                doc.remove(start, end - start);
            }
        } catch (BadLocationException ex) {
            // A failure is only printed; a failed removal leaves the ranges after it already
            // deleted and the earlier ones in place.
            ex.printStackTrace();
        } finally {
            // Runs even after a BadLocationException, so merging is switched off again and the
            // compound edit ended.
            if (undoManager != null) {
                undoManager.setMerging(false);
                undoManager.endCompoundEdit();
            }
            doc.putProperty("__EndOfLine__", eol);
        }
    }
}
