package com.ralravel;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.JTextComponent;
import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

/**
 * An UndoManager for a TextComponent that uses CompoundEdits to collapse
 * related edits into one edit for undo and redo.
 */
public final class TextUndoManager extends UndoManager implements
        DocumentListener, UndoableEditListener
{
    public CompoundEdit currentEdit;
    JTextComponent textComponent;
    protected UndoAction undoAction;
    protected RedoAction redoAction;
    private boolean merging = false;

    public TextUndoManager(JTextComponent component)
    {
        super();
        textComponent = component;
        undoAction = new UndoAction(this, this);
        redoAction = new RedoAction(this, this);
        component.getDocument().addUndoableEditListener(this);
        if(component instanceof KeyAwareEditorPane)
        {
            ((KeyAwareEditorPane)component).setOwner(this);
        }
    }

    @Override
    public void undo()
    {
        // The document listener is attached only for the duration of undo or redo, so the caret
        // follows undone and redone changes but not ordinary typing.
        textComponent.getDocument().addDocumentListener(this);
        super.undo();
        textComponent.getDocument().removeDocumentListener(this);
    }

    @Override
    public void redo()
    {
        textComponent.getDocument().addDocumentListener(this);
        super.redo();
        textComponent.getDocument().removeDocumentListener(this);
    }

    public void detachDocumentListener()
    {
        // While detached, document edits are not recorded for undo.
        textComponent.getDocument().removeUndoableEditListener(this);
    }

    public void attachDocumentListener()
    {
        textComponent.getDocument().addUndoableEditListener(this);
    }

    private int caretPosition, documentLength;

    // Track undoable edits and collapse consecutive single-character edits
    // into one logical edit.
    @Override
    public void undoableEditHappened(UndoableEditEvent e)
    {
        if(currentEdit == null)
        {
            // No current compound edit has been started - start one
            currentEdit = startCompoundEdit(e.getEdit());
            documentLength = textComponent.getDocument().getLength();
        }
        else
        {
            if(merging)
            {
                // while merging, always add
                currentEdit.addEdit(e.getEdit());
            }
            else
            {
                // Insert and remove edits must be AbstractDocument events; any other edit type
                // fails this cast.
                AbstractDocument.DefaultDocumentEvent docEvent = (AbstractDocument.DefaultDocumentEvent)e
                        .getEdit();
                if(docEvent.getType().equals(DocumentEvent.EventType.CHANGE))
                {
                    // Always add document style (attribute) changes
                    currentEdit.addEdit(e.getEdit());
                }
                else
                {
                    // The type of edit is INSERT or REMOVE
                    // See if we're continuing to type in the same place
                    int caretMove = textComponent.getCaretPosition()
                            - caretPosition;
                    int lengthChange = textComponent.getDocument().getLength()
                            - documentLength;
                    // Example: caret 10 and length 100 become 11 and 101 after typing one
                    // character, so it joins the current edit. Pasting five characters changes the
                    // length by 5 and starts a new edit. A forward delete leaves the caret in
                    // place and also starts one.
                    if(Math.abs(caretMove) == 1 && Math.abs(lengthChange) == 1)
                    {
                        // One character added or deleted, at the caret
                        currentEdit.addEdit(e.getEdit());
                        caretPosition = textComponent.getCaretPosition();
                        documentLength = textComponent.getDocument().getLength();
                    }
                    else
                    {
                        // Not just a single character shifted by one
                        // position - end one compound edit and start the
                        // next
                        currentEdit.end();
                        currentEdit = startCompoundEdit(e.getEdit());
                    }
                }
            }
        }
        // Refreshes the enabled state of both actions after every recorded edit.
        undoAction.updateState();
        redoAction.updateState();
    }

    public void discardEdits()
    {
        discardAllEdits();
        currentEdit = null;
        undoAction.updateState();
        redoAction.updateState();
    }

    // End a compound edit
    public void endCompoundEdit()
    {
        if(currentEdit != null)
        {
            currentEdit.end();
            // Cleared so the next edit starts a new compound edit.
            currentEdit = null;
        }
    }

    private CompoundEdit startCompoundEdit(UndoableEdit anEdit)
    {
        // Remember the current position
        caretPosition = textComponent.getCaretPosition();
        // And remember how long the document is
        documentLength = textComponent.getDocument().getLength();
        // Start compound edit and add the input edit
        currentEdit = new SectionCompoundEdit(this);
        currentEdit.addEdit(anEdit);
        // Register the compound edit with this undo manager
        addEdit(currentEdit);
        return currentEdit;
    }

    // Implementation of DocumentListener
    @Override
    public void insertUpdate(DocumentEvent e)
    {
        // Caret handling is deferred until the current event is processed
        SwingUtilities.invokeLater(new CaretMoveTask(this, e));
    }

    @Override
    public void removeUpdate(DocumentEvent anEvent)
    {
        // If a removal is undone, ensure the cursor is positioned
        // appropriately
        textComponent.setCaretPosition(anEvent.getOffset());
        textComponent.requestFocus();
    }

    @Override
    public void changedUpdate(DocumentEvent e)
    {
        textComponent.requestFocus();
    }

    public AbstractAction getRedoAction()
    {
        return redoAction;
    }

    public AbstractAction getUndoAction()
    {
        return undoAction;
    }

    /**
     * While merging is on, any undoable edit is merged with the current edit
     * 
     * @param b
     *            The merging to set
     */
    public void setMerging(boolean b)
    {
        merging = b;
    }

}
