/*
 * Holds the table's cells as a vector of row vectors, one cell per column name, and keeps every
 * cell read-only. Values arrive keyed by column name. addToRow writes a single row; addToTable
 * replaces whole columns by blanking them in every row, writing the new vectors from row 0 and
 * then trimming trailing all-null rows. setColumnNames fixes the order that getColumnIndex and the
 * row cells follow but does not resize existing rows, and JvtTable clears the rows right after
 * changing the names.
 */
package colab.all.vt;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class JvtTableModel extends AbstractTableModel {

    static final long serialVersionUID = 4107323691279438070L;

    /**
     * Null until setColumnNames is called; until then getColumnCount reports 0.
     */
    private String[] columnNames;

    /**
     * Cell j of each row belongs to columnNames[j]; a row entry itself may be null.
     */
    private Vector<Vector<Object>> data = new Vector<Vector<Object>>();

    public JvtTableModel() {
    }

    /**
     * The class comes from the first row's cell, so a column with no rows or an empty first cell
     * is treated as Object.
     */
    public Class getColumnClass(int c) {
        Object cc = getValueAt(0, c);
        return (cc == null) ? Object.class : cc.getClass();
    }

    public int getColumnCount() {
        return (columnNames == null) ? 0 : columnNames.length;
    }

    public String getColumnName(int col) {
        return columnNames[col];
    }

    public int getRowCount() {
        return data.size();
    }

    /**
     * Out-of-range indexes return null instead of throwing.
     */
    public Object getValueAt(int row, int col) {
        if (row < 0 || row >= getRowCount() || col < 0 || col >= getColumnCount())
            return null;
        Vector v = (Vector) data.elementAt(row);
        return (v == null) ? null : v.elementAt(col);
    }

    public boolean isCellEditable(int row, int col) {
        return false;
    }

    /**
     * Length of the longest value vector, or 0 for an empty table.
     */
    private int getMaxSize(Hashtable<String, Vector<Object>> h) {
        int nmax = 0, n;
        for (Vector v : h.values()) {
            n = v.size();
            if (n > nmax)
                nmax = n;
        }
        return nmax;
    }

    /**
     * Nulls every existing cell of the columns named in h, so old values past the end of a shorter
     * new vector disappear.
     */
    private void clearColumns(Hashtable<String, Vector<Object>> h) {
        int ncol = getColumnCount();
        if (ncol < 1)
            return;
        int tableRows = data.size();
        if (tableRows < 1)
            return;
        for (Vector vrow : data) {
            if (vrow == null)
                continue;
            for (int j = 0; j < ncol; j++)
                if (h.containsKey((String) (columnNames[j])))
                    vrow.setElementAt(null, j);
        }
    }

    /**
     * Walks up from the bottom removing all-null rows and stops at the first row holding a value
     * or a null row entry; row 0 is never removed.
     */
    private void removeLastEmptyRows() {
        int ncol = getColumnCount();
        if (ncol < 1)
            return;
        int tableRows = data.size();
        if (tableRows < 1)
            return;
        boolean bRemoveRow = true;
        for (int i = tableRows - 1; i > 0 && bRemoveRow; i--) {
            Vector v = data.elementAt(i);
            if (v == null) {
                bRemoveRow = false;
                continue;
            }
            bRemoveRow = true;
            for (int j = 0; j < ncol && bRemoveRow; j++)
                if (v.elementAt(j) != null)
                    bRemoveRow = false;
            if (bRemoveRow)
                data.remove(i);
        }
    }

    public void setColumnNames(Vector<String> v) {
        int i = 0, n = v.size();
        columnNames = new String[n];
        for (String cname : v) {
            columnNames[i++] = cname;
        }
    }

    public void clearRows() {
        data.removeAllElements();
    }

    /**
     * Returns the first matching position, or -1 when the name is not a column.
     */
    public int getColumnIndex(String s) {
        for (int i = 0; i < columnNames.length; i++)
            if (columnNames[i].equals(s))
                return i;
        return -1;
    }

    /**
     * Rows past the end are not placed at the requested index but appended: with 2 rows, row 5
     * becomes row 2, and only if some key matched. An existing row keeps the cells whose names are
     * absent from h.
     */
    public boolean addToRow(int row, Hashtable<String, Object> h) {
        int ncol = getColumnCount();
        if (ncol < 1)
            return false;
        int nrows = getRowCount();
        Vector<Object> vrow;
        boolean bSetView = false;
        boolean bNewRow = (nrows <= row);
        if (bNewRow) {
            vrow = new Vector<Object>();
            vrow.setSize(ncol);
        } else {
            vrow = (Vector) data.elementAt(row);
        }
        for (int j = 0; j < ncol; j++) {
            if (h.containsKey(columnNames[j])) {
                bSetView = true;
                vrow.setElementAt((Object) h.get(columnNames[j]), j);
            }
        }
        if (bNewRow && bSetView)
            data.add(vrow);
        return bSetView;
    }

    /**
     * For example, with 10 rows and h giving column A three values, A is blanked everywhere and
     * refilled in rows 0–2. Rows 3–9 are then trimmed if their other cells are all null.
     */
    public void addToTable(Hashtable<String, Vector<Object>> h) {
        int ncol = getColumnCount();
        if (ncol < 1)
            return;
        clearColumns(h);
        int nmax = getMaxSize(h);
        int nrows = getRowCount();
        Vector<Object> vrow, vvalues;
        for (int i = 0; i < nmax; i++) {
            boolean bSetView = false;
            boolean bNewRow = (nrows <= i);
            if (bNewRow) {
                vrow = new Vector<Object>();
                vrow.setSize(ncol);
            } else {
                vrow = data.elementAt(i);
            }
            for (int j = 0; j < ncol; j++) {
                vvalues = h.get(columnNames[j]);
                if (vvalues != null && i < vvalues.size()) {
                    bSetView = true;
                    vrow.setElementAt(vvalues.elementAt(i), j);
                }
            }
            if (bNewRow && bSetView) {
                data.add(vrow);
                nrows++;
            }
        }
        removeLastEmptyRows();
    }

}
