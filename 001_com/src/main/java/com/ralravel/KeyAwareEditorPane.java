/*
 * Editor pane that removes the Shift plus menu-shortcut O key binding from its input and action
 * maps at construction. It swallows the Delete key when the caret sits just before the document's
 * final newline and the last line is longer than the configured long-line limit. It also carries a
 * text undo manager reference that is set from outside.
 */
package com.ralravel;

import java.awt.Toolkit;
import java.awt.event.KeyEvent;

import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JEditorPane;
import javax.swing.KeyStroke;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;

public final class KeyAwareEditorPane extends JEditorPane {
	
	private TextUndoManager owner = null;
	public KeyAwareEditorPane() {
		super();
		
	    //remove the menu shortcut Shift-O from the keymap
	    KeyStroke otherStroke = KeyStroke.getKeyStroke(KeyEvent.VK_O, 
	        (KeyEvent.SHIFT_MASK | Toolkit
	        .getDefaultToolkit().getMenuShortcutKeyMask())); 
	    InputMap inputMap = getInputMap();
	    Object action = inputMap.get(otherStroke);
	    ActionMap actionMap = getActionMap();
	    // The bound action key is read before the keystrokes are removed, since afterwards the
	    // input map no longer yields it.
	    removeMatchingKeyStrokes(inputMap, otherStroke);
	    removeMatchingActions(actionMap, action);		
	}

    //override so we can intercept the delete key at the end of a long last line
    @Override
    protected final void processKeyEvent(KeyEvent e) {
    	try {
    	if ((getDocument() != null) && ((e
    			.getKeyCode() == KeyEvent.VK_DELETE))) {
    		    long maxLongLineSize = com.ralravel.Settings.maxLongLineSize;
    		    int lineLength = 0;
    		    Element root = getDocument().getDefaultRootElement();
    		    int lineCount = root.getElementCount();
                // In a Swing document that ends with a newline, the element at lineCount - 2 is
                // the last line with text, and its length includes that newline. With a single
                // element the length stays 0 and the check never fires.
                if (lineCount > 1) {
                    //check last line
                    Element tempElement = root.getElement(lineCount - 2);
                    lineLength = (tempElement.getEndOffset() - tempElement.getStartOffset());   
                }
                if (lineLength > maxLongLineSize) {
    		    	String lastCharString = getDocument().getText(getDocument()
    		        .getLength() - 1, 1);
    		    	char lastChar = lastCharString.charAt(0);
    		    	if ((lastChar == '\n')) {
                        int current = getCaretPosition();
                        int maxPos = (getDocument().getLength());
                        // For example, with a document length of 1001 and a final newline, the
                        // caret must be at 1000, just before that newline, and no text may be
                        // selected.
                        if (current == (maxPos - 1)) {
                            if (getSelectedText() == null) {
                                //caret at the end without selection:
                                //swallow the delete key
                                return;
                            }
                        }
                    }
    		    }
    	}
		super.processKeyEvent(e);
		return;
    	
    	} catch (BadLocationException ble) {
    		super.processKeyEvent(e);
    		return;
    	}
    }

    public final TextUndoManager getOwner() {
		return owner;
	}

	public final void setOwner(TextUndoManager owner) {
		this.owner = owner;
	}

	/**
     * Method to remove a specific action from the action map and its parents.
     * 
     */
    private void removeMatchingActions(ActionMap actionMap, Object action) {
        // Walks the map and each parent map, removing the entry whose key equals the given action
        // key; a null key matches nothing.
        while (true) {
            Object[] keys = actionMap.keys();
            if (keys != null) {
                for (int i = 0, max = keys.length; i < max; i++) {
                    Object key = keys[i];
                    if (key.equals(action)) {
                        actionMap.remove(action);
                    }
                }
            }
            actionMap = actionMap.getParent();
            if (actionMap == null) {
                break;
            }
        }
    }

    /**
     * Method to remove all key-bindings that specify a particular KeyStroke.
     * 
     */
    private void removeMatchingKeyStrokes(InputMap inputMap, KeyStroke keyStroke) {
        // Walks the input map and its parent chain. At each level, when any bound keystroke has
        // the same key code as the given one, the given keystroke's own binding is removed.
        while (true) {
            KeyStroke[] keys = inputMap.keys();
            if (keys != null) {
                for (int i = 0, max = keys.length; i < max; i++) {
                    KeyStroke key = keys[i];
                    if (key.getKeyCode() == keyStroke.getKeyCode()) {
                        inputMap.remove(keyStroke);
                    }
                }
            }
            inputMap = inputMap.getParent();
            if (inputMap == null) {
                break;
            }
        }
    }
}
