/*
 * Table model with one column that lists the grammars of a Xerces grammar pool, DTD grammars first
 * and then XML Schema grammars. Rows are rebuilt from the pool on every getRowCount and getValueAt
 * call, so the table follows the pool once the remove methods rebuild it and fire a data-changed
 * event. findGrammar looks up a schema grammar by target namespace.
 */
package com.ralravel;

import javax.swing.table.AbstractTableModel;

import org.apache.xerces.impl.dtd.DTDGrammar;
import org.apache.xerces.impl.xs.SchemaGrammar;
import org.apache.xerces.util.XMLGrammarPoolImpl;
import org.apache.xerces.xni.grammars.Grammar;
import org.apache.xerces.xni.grammars.XMLGrammarDescription;
import org.apache.xerces.xni.grammars.XMLGrammarPool;
import org.apache.xerces.xni.grammars.XSGrammar;

public final class GrammarTableModel extends AbstractTableModel {
    private final String[] columnNames = { "description" };

    /**
     * The field is public and replaceable; it keeps a new empty pool when the constructor receives
     * null.
     */
    public XMLGrammarPool grammarPool = new XMLGrammarPoolImpl();

    public GrammarTableModel(XMLGrammarPool pool) {
        if (pool != null) {
            grammarPool = pool;
        }
    }

    public final Grammar[] getGrammars(boolean isDtd) {
        Grammar[] gr = null;
        if (isDtd) {
            gr = grammarPool.retrieveInitialGrammarSet(XMLGrammarDescription.XML_DTD);
        }
        else {
            gr = grammarPool.retrieveInitialGrammarSet(XMLGrammarDescription.XML_SCHEMA);
        }
        return gr;
    }

    /**
     * Concatenates DTD grammars and then schema grammars. For example, 2 DTDs and 3 schemas give 5
     * rows, and the first schema grammar sits at row 2.
     */
    private Grammar[] getAllGrammars() {
        Grammar[] all1 = getGrammars(true);
        Grammar[] all2 = getGrammars(false);
        Grammar[] result = new Grammar[all1.length + all2.length];
        for (int i=0; i<all1.length; i++) {
            result[i] = all1[i];
        }
        int offset = all1.length;
        for (int i=0; i<all2.length; i++) {
            result[offset+i] = all2[i];
        }
        return result;
    }
    
    @Override
    public final int getRowCount() {
        return getAllGrammars().length;
    }

    @Override
    public final int getColumnCount() {
        return columnNames.length;
    }

    @Override
    public final String getColumnName(int col) {
        return columnNames[col];
    }

    @Override
    public final boolean isCellEditable(int row, int col) {
        return false;
    }

    @Override
    public final Object getValueAt(int row, int col) {
        switch (col) {
            case 0:
                // The cell value is the Grammar object itself, so its display depends on the
                // table's renderer.
                return getAllGrammars()[row];
            default:
                return null;
        }
    }

    /**
     * Clearing drops every grammar and only the schema grammars are cached back, so DTD grammars
     * are removed.
     */
    public final void removeDtdGrammars() {
        Grammar[] grammars = this.getGrammars(false);
        grammarPool.clear();
        grammarPool.cacheGrammars(XMLGrammarDescription.XML_SCHEMA, grammars);
        fireTableDataChanged();
    }
    
    /**
     * Rebuilds the pool without gr, matched by identity. The copy is one element shorter than the
     * list of gr's kind, so gr must already be in the pool; the pool is then cleared and the
     * remaining grammars are cached back.
     */
    public final void removeGrammar(Grammar gr) {
        Grammar[] grammars = getGrammars(false);
        Grammar[] dtds = getGrammars(true);
        if (gr instanceof XSGrammar) {
            Grammar[] grammars1 = new Grammar[grammars.length-1];
            int offset = 0;
            for (int i=0; i<grammars.length; i++) {
                if (grammars[i] != gr) {
                    grammars1[offset++] = grammars[i];
                }
            }
            grammars = grammars1;
        }
        if (gr instanceof DTDGrammar) {
            Grammar[] grammars1 = new Grammar[dtds.length-1];
            int offset = 0;
            for (int i=0; i<dtds.length; i++) {
                if (dtds[i] != gr) {
                    grammars1[offset++] = dtds[i];
                }
            }
            dtds = grammars1;
        }
        grammarPool.clear();
        grammarPool.cacheGrammars(XMLGrammarDescription.XML_SCHEMA, grammars);
        grammarPool.cacheGrammars(XMLGrammarDescription.XML_SCHEMA, dtds);
        fireTableDataChanged();
    }
    
    /**
     * Returns the first schema grammar whose target namespace equals namespace. A null namespace
     * matches only a grammar without a target namespace. DTD grammars are never returned, and null
     * means no match.
     */
    public final Grammar findGrammar(String namespace) {
        Grammar gr = null;
        Grammar[] grammars = this.getGrammars(false);
        for (int i=0; i<grammars.length; i++) {
            gr = grammars[i];
            System.out.println(gr.getClass());
            if (gr instanceof SchemaGrammar) {
                SchemaGrammar grSc = (SchemaGrammar)gr;
                if (grSc.getGrammarDescription().getNamespace() == null) {
                    if (namespace == null) {
                        return gr;
                    }
                }
                else if (grSc.getGrammarDescription().getNamespace().equals(namespace)) {
                    return gr;
                }
            }
        }
        return null;
    }
}
