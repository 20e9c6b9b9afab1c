/*
 * Shows the variables chosen in a collaborative visual tool as a sortable, read-only Swing table.
 * Its columns are the sorted selected names, and its rows are filled from phenomenon and dataset
 * values. Environment events and toolbar commands end in setViewVT. setViewVT stores the view
 * state if it was empty, reads its "items" list as the selection and rebuilds columns and rows
 * through setTableData. Between rebuilds, updateValues and updateVector push live values into the
 * JvtTableModel. Commands are echoed to peers with sendVisualToolEvent and replayed by
 * receiveVisualToolEvent, which also drive the stats and sub-range windows.
 */
package colab.all.vt;

import colab.all.vt.views.JvDateCellRenderer;
import colab.all.vt.views.JvDoubleCellRenderer;
import colab.all.vt.views.JvSelectVarsDialog;
import colab.all.vt.views.JvVarCellRender;
import colab.all.vt.views.JvView;
import colab.store.BasicColabResource;
import colab.store.BasicPropertiesQuery;
import colab.store.ColabResource;
import colab.store.ColabResourceLocation;
import colab.um.environment.ColabEvent;
import colab.um.environment.Environment;
import colab.um.tools.JTools;
import colab.um.vt.util.JuTools;
import colab.um.xml.dataset.JxdDataset;
import colab.um.xml.types.JxtVariable;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.EtchedBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableColumn;
import javax.swing.table.TableRowSorter;

public class JvtTable extends BaseTableGraph {

    static final long serialVersionUID = -1234209465109157727L;

    /**
     * Etched panel that holds the table's scroll pane; createComponents wraps it in a second panel
     * with a 2-pixel empty border.
     */
    private JPanel pTable;

    private JTable table;

    /**
     * Holds a model column for every selected name, while the view shows only the columns that
     * setTableData adds for names with a known variable.
     */
    private JvtTableModel tableModel;

    /**
     * Registered as a sub-window and opened by the tableStats command, whether it comes from the
     * local toolbar or a peer's event.
     */
    public JvtStats wStats;

    public JvtSubRange wSubRange;

    /**
     * Applies a saved status from the config string in run and produces the string returned by
     * getStatus.
     */
    private JvtTableXML tXML;

    /**
     * The sub-windows are registered before the components are built, and a failure while building
     * is only reported through exMsg, so the title, size and window flags below are still applied.
     */
    public JvtTable() {
        super("Table", "vtTableToolbar");
        try {
            wStats = new JvtStats(this);
            wSubRange = new JvtSubRange(this);
            vtwRegisterSubWindow(wStats);
            vtwRegisterSubWindow(wSubRange);
            tXML = new JvtTableXML(this, vtState);
            JPanel jptable = createComponents();
            getContentPane().add(getToolbar(), BorderLayout.NORTH);
            getContentPane().add(jptable, BorderLayout.CENTER);
            pack();
        } catch (Exception ex) {
            exMsg("Creator method exception !", ex);
        }
        setTitle(JTools.getAppResourceString("TableTitle"));
        setSize(JTools.getSysResourceSize("Table"));
        setToolInitiated(true);
        setResizable(true);
        setMaximizable(true);
    }

    private JPanel createComponents() {
        pTable = new JPanel(new BorderLayout());
        pTable.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        tableModel = new JvtTableModel();
        table = new JTable();
        table.getTableHeader().setDefaultRenderer(new JvVarCellRender());
        // Columns are built by hand in setTableData so that names without a variable can be
        // skipped and renderers set per type; with auto-creation on, the table would make one
        // column per model column.
        table.setAutoCreateColumnsFromModel(false);
        table.setModel(tableModel);
        table.setPreferredScrollableViewportSize(new Dimension(500, 70));
        table.setRowSelectionAllowed(true);
        table.getTableHeader().setUpdateTableInRealTime(false);
        pTable.add(new JScrollPane(table), BorderLayout.CENTER);
        JPanel top = new JPanel();
        top.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        top.setLayout(new BorderLayout());
        top.add(pTable, BorderLayout.CENTER);
        return top;
    }

    /**
     * Converts the model's last row to its view index, because the row sorter may have reordered
     * rows, and selects the last visible column; it does nothing when there are no rows or no
     * columns.
     */
    private void selectLastRow() {
        if (tableModel.getRowCount() > 0 && tableModel.getColumnCount() > 0)
            table.changeSelection(table.convertRowIndexToView(tableModel.getRowCount() - 1), table.getColumnCount() - 1,
                    false, false);
    }

    /**
     * A row at or past the end falls back to selectLastRow; for example, with 3 rows, row 7
     * selects model row 2.
     */
    private void selectRow(int row) {
        if (tableModel.getRowCount() > 0 && tableModel.getColumnCount() > 0)
            if (row >= tableModel.getRowCount())
                selectLastRow();
            else
                table.changeSelection(table.convertRowIndexToView(row), table.getColumnCount() - 1, false, false);
    }

    /**
     * Columns are first copied into an array and removed afterwards, because removing them while
     * walking the column model would shift the positions under the enumeration.
     */
    private void removeAllTableColumns(JTable t) {
        TableColumn[] result = new TableColumn[t.getColumnCount()];
        Enumeration e = t.getColumnModel().getColumns();
        int i = 0;
        while (e.hasMoreElements()) {
            result[i] = (TableColumn) e.nextElement();
            i++;
        }
        for (int c = 0; c < table.getColumnCount(); c++) {
            result[c] = t.getColumnModel().getColumn(c);
        }
        for (int j = 0; j < result.length; j++) {
            t.removeColumn(result[j]);
        }
    }

    /**
     * Rebuilds the table from the current selection: the model names are set, view columns are
     * rebuilt, then every row is refilled from the selected values.
     */
    private void setTableData() {
        // The sorter is detached during the rebuild, and a new one over the refilled model is
        // attached at the end so sorting applies to the current rows.
        table.setRowSorter(null);
        removeAllTableColumns(table);
        Hashtable<String, JxtVariable> h = getAllViewsVisibleVariables();
        Vector<String> v = JTools.sortStringVector(getSelectedVars());
        tableModel.setColumnNames(v);
        for (String viewIdVarName : v) {
            JxtVariable var = h.get(viewIdVarName);
            // A selected name with no visible variable in any view keeps its model column but gets
            // no view column.
            if (var == null)
                continue;
            // The view column points at the name's position in the model's column names, with a
            // width of 60.
            TableColumn column = new TableColumn(tableModel.getColumnIndex(viewIdVarName), 60);
            if (var.isDouble())
                column.setCellRenderer(new JvDoubleCellRenderer());
            else if (var.isDate())
                column.setCellRenderer(new JvDateCellRenderer());
            table.addColumn(column);
        }
        // Tells the table that all of its data changed once the columns have been replaced.
        table.tableChanged(new TableModelEvent(tableModel));
        // Rows are rebuilt from scratch from the values of every selected name, so no stale rows
        // from the old column layout remain.
        tableModel.clearRows();
        tableModel.addToTable(getViewIdVarValues(v));
        selectLastRow();
        table.setRowSorter(new TableRowSorter<>(tableModel));
        table.repaint();
    }

    /**
     * Empties the stored selection list after removing the datasets, so the rebuilt table has no
     * columns.
     */
    private void removeDatasetVars() {
        removeDatasets();
        Vector<String> vy = (Vector) (getProperties().get("items"));
        if (vy != null)
            vy.clear();
        setViewVT();
    }

    /**
     * Returns the live view state when it is non-empty, adding an empty "items" vector if that key
     * is absent. When the state is empty it returns a new table that is not stored; setViewVT
     * stores it on first use.
     */
    public Hashtable<String, Object> getProperties() {
        Hashtable<String, Object> hs = vtState.getViewState();
        if (hs.isEmpty()) {
            hs = new Hashtable<String, Object>();
            hs.put("items", new Vector<String>());
        }
        if (!hs.containsKey("items"))
            hs.put("items", new Vector<String>());

        return hs;
    }

    /**
     * Replays a peer's command, chosen by the "typeVT" value, with the event's "source" and "data"
     * entries as arguments.
     */
    private void receiveVisualToolEvent(ColabEvent e) {
        if (!"VisualToolEvent".equals(e.name))
            return;
        // The visual-tool-event flag is cleared while the event is applied; every branch falls
        // through to the line that sets it again at the end.
        setVisualToolEvent(false);
        String type = (String) (e.values.get("typeVT"));
        Object source = e.values.get("source");
        Object data = e.values.get("data");
        if ("ActionEvent".equals(type)) {
            doCommandVT((ActionEvent) source);
        } else if ("wStatsEvent".equals(type)) {
            wStats.receiveVisualToolEvent(e);
        } else if ("wSubRangeEvent".equals(type)) {
            wSubRange.receiveVisualToolEvent(e);
        } else if ("tableSubRange".equals(type)) {
            // The peer sends only the view id, and the sub-range window toggles only if it
            // initializes for that view.
            Hashtable h = (Hashtable) (data);
            String viewId = (String) (h.get("viewId"));
            if (wSubRange.initializeSubRange(viewId))
                wSubRange.vtwToggleWindow();
        } else if ("tableStats".equals(type)) {
            // The receiving side computes stats with its own selected variables for the sender's
            // view id.
            Hashtable h = (Hashtable) (data);
            String viewId = (String) (h.get("viewId"));
            if (wStats.initializeStats(viewId, getSelectedVars(viewId)))
                wStats.vtwToggleWindow();
        } else if ("ActionEvent".equals(type)) {
            doCommandVT((ActionEvent) source);
        } else if ("CloseJvtTable".equals(type)) {
            super.doDefaultCloseAction();
        } else if ("OpenJvtTable".equals(type)) {
            super.setVisible(true);
        } else if ("svdTable".equals(type)) {
            // Replaces the selection with the sender's list and rebuilds the table.
            Hashtable<String, Object> h = (Hashtable) (data);
            getProperties().put("items", (Vector) (h.get("items")));
            setViewVT();
        } else if ("copy".equals(type)) {
            super.setVisible(true);
        }

        setVisualToolEvent(true);
    }

    /**
     * The parent handles the command first; nothing more happens until the tool has been
     * initiated.
     */
    public void doCommandVT(ActionEvent e) {
        super.doCommandVT(e);
        if (!isToolInitiated())
            return;
        String aCmd = e.getActionCommand();
        if ("tableOpen".equals(aCmd)) {
            // Asks the environment to search the configuration for colabDataset resources; a
            // loaded result arrives later as a loadColabResource event handled in updateEvent.
            sendLogEvent("OpenSavedTable", null);
            BasicPropertiesQuery query = new BasicPropertiesQuery(null,
                    "colabDataset", ColabResourceLocation.FROM_CONFIGURATION,
                    "search datasets");
            getEnvironment().loadColabResource(query, true);
        } else if ("tableSave".equals(aCmd)) {
            // Only the leader saves: the dataset of the selected view is serialized to XML and
            // stored as a colabDataset named after that view's dataset and tagged with the room.
            if (!isLeader())
                return;
            String viewId = getUserPHDSelection();
            if (!JTools.hasValue(viewId))
                return;
            String dsName = getViewDatasetName(viewId);
            BasicColabResource dataResource = new BasicColabResource(dsName,
                    "colabDataset");
            dataResource.setRoom("" + getRoom());
            JxdDataset ds = vtData.getDataset(viewId);
            dataResource.setXml(ds.getXML("", true));
            getCatchedResourceManager().saveColabResource(dataResource, ColabResourceLocation.FROM_CONFIGURATION, true);
        } else if ("tableRemoveAll".equals(aCmd)) {
            getEnvironment().removeLoadedDatasets();
        } else if ("tableStats".equals(aCmd)) {
            // Stats need a selected view with at least one selected variable. Peers receive only
            // the view id, and the window toggles only when initialization succeeds.
            String viewId = getUserPHDSelection();
            if (JTools.hasValue(viewId)) {
                Vector<String> v = getSelectedVars(viewId);
                if (v.size() < 1) {
                    JOptionPane.showMessageDialog(this, JTools.getAppResourceString("TableMsgNoSelectedVars"));
                    return;
                }
                if (wStats.initializeStats(viewId, v)) {
                    Hashtable<String, Object> h = new Hashtable<String, Object>();
                    h.put("viewId", viewId);
                    sendVisualToolEvent(aCmd, aCmd, h);
                    wStats.vtwToggleWindow();
                } else
                    JOptionPane.showMessageDialog(this, JTools.getAppResourceString("TableMsgInitStatKO"));
            }
        } else if ("tableSubRange".equals(aCmd)) {
            String viewId = getUserPHDSelection();
            if (JTools.hasValue(viewId)) {
                Hashtable<String, Object> h = new Hashtable<String, Object>();
                h.put("viewId", viewId);
                sendVisualToolEvent(aCmd, aCmd, h);
                if (wSubRange.initializeSubRange(viewId))
                    wSubRange.vtwToggleWindow();
            }
        } else if ("copy".equals(aCmd)) {
            // Copies the table's contents to the clipboard and echoes the command; on a peer the
            // "copy" event only makes the table visible.
            JTools.copyDataToClipboard(table);
            sendVisualToolEvent("ActionEvent", e, aCmd);
        } else if ("svdTable".equals(aCmd)) {
            // Opens a modal variable chooser. A return status of 1 stores, broadcasts and applies
            // the new selection; any other status leaves it unchanged.
            JvSelectVarsDialog d = new JvSelectVarsDialog(null, true);
            d.setConfig(vtData.getSortedViewIdNames(), vtData.getViewIdAndVisibleVariableNames(), getSelectedVars(),
                    false);
            d.setVisible(true);
            if (d.getReturnStatus() == 1) {
                getProperties().put("items", d.getSelectedVars());
                Hashtable<String, Object> h = new Hashtable<String, Object>();
                h.put("items", d.getSelectedVars());
                sendVisualToolEvent(aCmd, getColabToolName(), h);
                setViewVT();
            }
        }

    }

    /**
     * Central refresh used by events, commands and run. It enables the stats button, makes sure a
     * view state exists, takes its "items" as the selection and rebuilds the table.
     */
    public void setViewVT() {
        setVisualToolEvent(false);
        setToolBarButtonEnabled("tableStats", true);
        Hashtable<String, Object> hs = getProperties();
        // Storing the fresh table on first use makes later getProperties calls return the same
        // object, so edits to "items" persist.
        if (vtState.getViewState().isEmpty()) {
            debugMsg("Creating new view state ");
            vtState.setViewState(hs);
        }

        setSelectedVars((Vector) hs.get("items"));
        setTableData();
        updateUI();
        setVisualToolEvent(true);
    }

    /**
     * Startup order: parent run, sub-windows placed on the desktop, phenomena and datasets loaded,
     * leader-only buttons set, saved status applied, final tasks, then the first table build.
     */
    public void run(Environment e, String config) {
        try {
            super.run(e, config);
        } catch (Exception ex) {
            exMsg("Exception calling parent run() method !", ex);
        }
        wStats.vtwSetStrongControl(false);
        wSubRange.vtwSetStrongControl(false);
        vtwAddSubWindowsToDesktop();
        // If loading fails, the button setup, status restore and first build are all skipped.
        if (!runLoadPhDs(e, config))
            return;
        setToolBarButtonEnabled("tableSave", isLeader());
        setToolBarButtonEnabled("tableSubRange", isLeader());
        if (JTools.hasValue(config))
            tXML.xmlSetStatus(config);
        runFinalTasks();
        setViewVT();
    }

    /**
     * Handles environment events after the parent has processed them. Each successful load
     * registers a view and then rebuilds the table.
     */
    public void updateEvent(ColabEvent e) {
        try {
            super.updateEvent(e);
        } catch (Exception ex) {
            exMsg("Exception calling parent updateEvent() method !", ex);
        }
        if ("loadColabResource".equals(e.name)) {
            ColabResource colabResource = (ColabResource) e.values.get("colabResource");
            if (colabResource == null) {
                logger.warning("expected colab resource is null");
                return;
            }
            // For a model event, a view id is created for the phenomenon if none is defined. When
            // the phenomenon has no dataset, an empty dataset named after it is used.
            if (colabResource.getType().equals("currentModel")
                    || colabResource.getType().equals("metamodel")) {
                Long phenomenonId = (Long) e.values.get("phenomenonId");
                if (phenomenonId != null) {
                    String p_name = getEnvironment().getPhenomenonLongName(phenomenonId);
                    String viewId = JvView.createViewIdPh(phenomenonId);
                    if (!JvView.isDefinedViewId(viewId)) {
                        ImageIcon phIcon = getEnvironment().getPhenomenonIcon(phenomenonId);
                        viewId = JvView.addPhViewId(phenomenonId, p_name, phIcon);
                    }
                    JxdDataset pds = JuTools.getPhenomenonDataset(getEnvironment(), this, phenomenonId);
                    vtData.setDataset(viewId, (pds != null) ? pds : new JxdDataset(p_name));
                    setViewVT();
                }
            } else if ("colabDataset".equals(e.values.get("cielType"))) {
                // The dataset must already be loaded. It is ignored with a warning if it is
                // missing or if a view already holds a dataset with the same symbol; otherwise it
                // gets a view numbered one past the dataset count, so with two datasets the new
                // one is number 3.
                String dsName = colabResource.getName();
                JxdDataset ds = getLoadedDataset(dsName);
                if (ds == null) {
                    warningMsg("Dataset is null.");
                    return;
                }
                String dsViewId = vtData.getDatasetViewId(ds.getSymbol());
                if (dsViewId != null) {
                    warningMsg("Dataset already loaded.");
                    return;
                }
                String viewId = JvView.addDsViewId(vtData.getCountDs() + 1, ds.getSymbol());
                vtData.setDataset(viewId, ds);
                setViewVT();
            }
        } else if ("loadObject".equals(e.name)) {
            // Follows the same steps as loadColabResource, keyed by "objectType" and "objectName"
            // instead of the resource.
            String type = (String) e.values.get("objectType");
            if ("model".equals(type)
                    || "metamodel".equals(type)) {
                if (e.values.containsKey("phenomenonId")) {
                    Long pId = (Long) e.values.get("phenomenonId");
                    String p_name = getEnvironment().getPhenomenonLongName(pId);
                    String viewId = JvView.createViewIdPh(pId);
                    if (!JvView.isDefinedViewId(viewId)) {
                        ImageIcon phIcon = getEnvironment().getPhenomenonIcon(pId);
                        viewId = JvView.addPhViewId(pId, p_name, phIcon);
                    }
                    JxdDataset pds = JuTools.getPhenomenonDataset(getEnvironment(), this, pId);

                    vtData.setDataset(viewId, (pds != null) ? pds : new JxdDataset(p_name));
                    setViewVT();
                }
            } else if ("dataset".equals(type)) {
                String dsName = (String) e.values.get("objectName");
                JxdDataset ds = getLoadedDataset(dsName);
                if (ds == null) {
                    warningMsg("Dataset is null.");
                    return;
                }
                String dsViewId = vtData.getDatasetViewId(ds.getSymbol());
                if (dsViewId != null) {
                    warningMsg("Dataset already loaded.");
                    return;
                }
                String viewId = JvView.addDsViewId(vtData.getCountDs() + 1, ds.getSymbol());
                vtData.setDataset(viewId, ds);
                setViewVT();
            }

        } else if ("transferLeadership".equals(e.name)) {
            // Only the user named as the new leader gets the save and sub-range buttons enabled;
            // everyone else has them disabled.
            String newleader = (String) e.values.get("newLeader");
            boolean b = getUser().equals(newleader);
            setToolBarButtonEnabled("tableSave", b);
            setToolBarButtonEnabled("tableSubRange", b);
        } else if ("VisualToolEvent".equals(e.name)) {
            receiveVisualToolEvent(e);
        } else if ("removedatasets".equals(e.name)) {
            removeDatasetVars();
        }
    }

    /**
     * Writes one snapshot of values into the row matching the phenomenon dataset's last index. For
     * example, a dataset with 5 values writes row 4; an empty or missing dataset gives row 0.
     */
    public void updateValues(Long phenomenonId, Hashtable values) {
        Hashtable<String, Object> h = addPhViewIdToVarNamesO(phenomenonId, values);
        JxdDataset pds = JuTools.getPhenomenonDataset(getEnvironment(), this, phenomenonId);
        int dataRow = (pds == null) ? 0 : pds.getMaxValuesSize() - 1;
        if (dataRow < 0)
            dataRow = 0;
        // addToRow returns false when no key matches a column, and then nothing is refreshed.
        if (tableModel.addToRow(dataRow, h)) {
            tableModel.fireTableDataChanged();
            selectRow(dataRow);
        }
    }

    /**
     * Replaces whole columns with the phenomenon's value vectors and selects the last row.
     */
    public void updateVector(Long phenomenonId, Hashtable values) {
        Hashtable<String, Vector<Object>> h = addPhViewIdToVarNamesV(phenomenonId, values);
        tableModel.addToTable(h);
        tableModel.fireTableDataChanged();
        selectLastRow();
    }

    public String getStatus() {
        return tXML.getStatus();
    }

    /**
     * The model is emptied and the columns removed before the references are nulled, so after this
     * the instance cannot rebuild its table.
     */
    public void cleanUp() {
        super.cleanUp();
        tableModel.clearRows();
        removeAllTableColumns(table);
        if (wStats != null)
            wStats.cleanUp();
        if (wSubRange != null)
            wSubRange.cleanUp();
        tableModel = null;
        table = null;
        wStats = null;
        wSubRange = null;
        getContentPane().removeAll();
    }
}
