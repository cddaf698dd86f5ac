/*
 * Copies the text under every ColoredHighlightPainter highlight of a text component to the system
 * clipboard, but only after a modal CopyOptionsDialog reports the action as confirmed.
 * getMarkedText first merges overlapping or touching highlights inside the component's own
 * highlighter, removing and extending them. It then builds the result in one of two ways: the
 * marked spans joined by a separator, or every line the spans touch. The choice and the separator
 * come from static PopupSettings accessors.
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
import javax.swing.text.Element;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;

public final class CopyMarkedAction extends AbstractAction implements ClipboardOwner{

    private JTextComponent textComponent;
    private Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();

    public CopyMarkedAction(JTextComponent textComponent){
        super ("CopyMarked");
        this.textComponent=textComponent;
        URL url=ImageResourceLoader.class.getResource("copyMarked.gif");
        if(url!=null){
            ImageIcon ic=new ImageIcon(url);
            putValue(Action.SMALL_ICON,ic);
        }
        putValue(Action.SHORT_DESCRIPTION, "Copy all marked text to clipboard");
        // The accelerator is Shift plus the platform menu shortcut key plus C.
        KeyStroke ks=KeyStroke.getKeyStroke(KeyEvent.VK_C,
                                  InputEvent.SHIFT_MASK | Toolkit.getDefaultToolkit().getMenuShortcutKeyMask());
        putValue(Action.ACCELERATOR_KEY,ks);
        // The keystroke is bound in the component's focused input map, so the shortcut only works
        // while that component has focus.
        textComponent.getInputMap().put(ks,this);
    }

    @Override
    public final void lostOwnership(Clipboard clipboard, Transferable contents){
        //do nothing
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        PopupSettings data=new PopupSettings();
        CopyOptionsDialog op=new CopyOptionsDialog(null,"Specify parameters for copy the marked text",true,data);
        op.showOptions();
        // The clipboard is only written when the dialog data reports the action as confirmed after
        // showOptions returns. A cancelled dialog leaves the clipboard unchanged.
        if(data.isActionOk()==true){
            StringSelection contents = new StringSelection(getMarkedText() );
            clipboard.setContents( contents, this );
        }
    }

    private String getMarkedText(){
        // The document's end-of-line property is saved and replaced with a single line feed while
        // text is gathered. The original value is put back before returning.
        Object eol=this.textComponent.getDocument().getProperty("__EndOfLine__");
        this.textComponent.getDocument().putProperty("__EndOfLine__","\n");
        StringBuffer result=new StringBuffer();
        try{
            Highlighter highlighter=textComponent.getHighlighter();
            Highlighter.Highlight[] h=highlighter.getHighlights();
            ArrayList <Highlighter.Highlight>highlights= new ArrayList<Highlighter.Highlight>();
            //only the ColoredHighLightPainter should be included in the slection
            for(int i=0;i<h.length;i++){
                // Highlights from any other painter, such as selection painting, are ignored.
                if(h[i].getPainter() instanceof ColoredHighlightPainter){
                    highlights.add(h[i]);
                }
            }
            // The merge loop below compares each highlight only with the last one kept, so it
            // depends on this ordering.
            Collections.sort(highlights,new HighlightComparator(this));
            //remove overlappings
            Highlighter.Highlight prev=null;
            // After each removal, hh is decremented so the element that moved into the freed slot
            // is checked next. Empty ranges are dropped from both the list and the highlighter.
            for(int hh=0;hh<highlights.size();hh++){
                int start=((Highlighter.Highlight)highlights.get(hh)).getStartOffset();
                int end=((Highlighter.Highlight)highlights.get(hh)).getEndOffset();
                if(start>=end){
                    highlighter.removeHighlight(highlights.get(hh));
                    highlights.remove(hh);
                    hh--;
                    continue;
                }
                if(prev!=null){
                    int prevStart=prev.getStartOffset();
                    int prevEnd=prev.getEndOffset();
                    // A start equal to prevEnd also counts as an overlap. For example, [2,5]
                    // followed by [5,8] becomes a single highlight [2,8].
                    if(start<=prevEnd){
                    //overlapping
                        if(end<=prevEnd){
                            highlighter.removeHighlight(highlights.get(hh));
                            highlights.remove(hh);
                            hh--;
                            continue;
                        }else{
                            // The kept highlight is widened to the later end. For example, prev
                            // [2,10] and current [5,14] leave one highlight [2,14].
                            highlighter.changeHighlight(prev,prevStart,end);
                            highlighter.removeHighlight(highlights.get(hh));
                            highlights.remove(hh);
                            hh--;
                            continue;
                        }
                    }
                }
                prev=((Highlighter.Highlight)highlights.get(hh));
            }

            int lastEnd=-1;
            for(int i=0;i<highlights.size();i++){
                int start=((Highlighter.Highlight)highlights.get(i)).getStartOffset();
                int end=((Highlighter.Highlight)highlights.get(i)).getEndOffset();
                if(end<=start){//filter the "error" case
                    continue;
                }

                // In marked-text mode a separator goes only between pieces, never before the first
                // one. It is a line feed, a tab, or the user-defined separator text.
                if(PopupSettings.isMarkedTextOnly()){
                    if(result.length()>0){
                        if(PopupSettings.isLinefeedSeparator()){
                            result.append("\n");
                        }else if(PopupSettings.isTabSeparator()){
                            result.append("\t");
                        }else{
                            result.append(PopupSettings.getSeparatorText());
                        }
                    }
                    result.append(textComponent.getText(start,end-start));
                }else{
                    //copy the whole lines touched by the highlight
                    int startLine=textComponent.getDocument().getDefaultRootElement().getElementIndex(start);
                    int endLine=textComponent.getDocument().getDefaultRootElement().getElementIndex(end);
                    if (endLine != lastEnd)
                    {
                        Element startE = textComponent.getDocument().getDefaultRootElement().getElement(Math.max(startLine, lastEnd + 1));
                        Element endE = textComponent.getDocument().getDefaultRootElement().getElement(endLine);
                        result.append(textComponent.getDocument().getText(startE.getStartOffset(), endE.getEndOffset() - startE.getStartOffset()));
                    }
                    lastEnd = endLine;
                }
            }

        }catch(BadLocationException ex){
            // On a bad offset the trace is printed and the text gathered so far is still returned.
            ex.printStackTrace();
        }
        this.textComponent.getDocument().putProperty("__EndOfLine__",eol);
    return result.toString();
}

    
    @Override
    public final boolean isEnabled(){
        // Always reports enabled, whatever setEnabled was given.
        return true;
    }
}
