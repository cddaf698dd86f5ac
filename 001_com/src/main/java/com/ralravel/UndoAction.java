/*
 * Undo command for a text editor that wraps a Swing UndoManager and keeps its enabled state, name
 * and tooltip in step with what can be undone.
 */
package com.ralravel;

import com.dd.resources.images.ImageResourceLoader;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;

final class UndoAction extends AbstractAction {

    private UndoManager undoManager = null;
    private TextUndoManager editor;

    public UndoAction(TextUndoManager editor, UndoManager undoManager) {
        super("Undo");
        this.editor = editor;
        this.undoManager = undoManager;
        URL imgURL = ImageResourceLoader.class
        .getResource("undo.gif");
        
        if (imgURL != null) {
              putValue(SMALL_ICON, new ImageIcon(imgURL));
        }
        putValue(SHORT_DESCRIPTION, "Undo change");
        putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_Z, Toolkit
         .getDefaultToolkit().getMenuShortcutKeyMask()));
       // lets map the undo action to the current editor's keymap.
        editor.textComponent.getActionMap().put("undo", this);
        // Binding the action under the "undo" key to menu shortcut plus Z in the component's own
        // maps makes the shortcut work while the text component has focus, even without a menu
        // item.
        editor.textComponent.getInputMap().put(
                   KeyStroke.getKeyStroke(KeyEvent.VK_Z, Toolkit
                   .getDefaultToolkit().getMenuShortcutKeyMask()), "undo");
        // It starts disabled because nothing has been recorded yet; updateState enables it later.
        setEnabled(false);
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        try {
            undoManager.undo();
            editor.textComponent.requestFocus();
            
        } catch (CannotUndoException e) {
            // A failed undo is only logged, and the state refresh below still runs.
            System.out.println("Unable to undo: " + e);
            e.printStackTrace();
        }
        updateState();
        // The redo action is refreshed too, since a successful undo makes an edit available to
        // redo.
        editor.redoAction.updateState();
    }

    protected final void updateState() {
        // While an edit can be undone, the name and tooltip show the manager's presentation name;
        // otherwise the default texts are restored.
        if (undoManager.canUndo()) {
            setEnabled(true);
            putValue(Action.NAME, undoManager.
            getUndoPresentationName());
            putValue(Action.SHORT_DESCRIPTION, undoManager.
            getUndoPresentationName());
            
        } else {
            setEnabled(false);
            putValue(Action.NAME, "Undo");
            putValue(Action.SHORT_DESCRIPTION, "Undo change");
        }
    }
}
