/*
 * Gives table visualization windows a shared base: the constructor builds a toolbar panel and the
 * state and data holders, and every action event from the toolbar is passed to doCommandVT, which
 * has an empty body here. After creation, runLoadPhDs loads each phenomenon from the environment
 * as a view in vtData, in id order, and then stores getProperties() into vtState. runFinalTasks
 * then reports the tool ready and registers it for room, floor-control and dataset-load events.
 * Selected variables are kept as view-id-qualified names in one live vector, which the helper
 * methods filter, replace or prune. cleanUp nulls vtState, so it must come after every other use
 * of the window.
 */
package colab.all.vt;

import colab.all.vt.views.JListDialog;
import colab.all.vt.views.JvData;
import colab.all.vt.views.JvListRender;
import colab.all.vt.views.JvState;
import colab.all.vt.views.JvView;
import colab.um.environment.ColabTool;
import colab.um.environment.Environment;
import colab.um.tools.JTools;
import colab.um.vt.util.JuEnv;
import colab.um.vt.util.JuTools;
import colab.um.xml.dataset.JxdDataset;
import colab.um.xml.types.JxtVariable;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

/**
 * Class BaseTableGraph - base class for all table visualizations components
 */
public class BaseTableGraph extends JColabWindow implements ColabTool, ActionListener {

    static final long serialVersionUID = -2036268931699540563L;
    /**
     * Only setToolInitiated and isToolInitiated touch this flag; nothing else in this class reads
     * it.
     */
    private boolean bToolInitiated = false;
    public JvState vtState;
    public JvData vtData;
    private JPanel pToolbar;
    private JToolBar tbVT;
    private JButton btnSVD;
    // selected variables
    private Vector<String> vSelectedVars = new Vector<String>();
    /**
     * Suffix that keeps this window's commands and events apart: a name "Table" gives the button
     * command "svdTable", the log event "CloseTable" and the event "CloseJvtTable".
     */
    private String vtBaseName;


    /**
     * Every exception in construction is caught and reported through exMsg, so a failure partway
     * leaves the later fields (tbVT, vtState, vtData) null.
     */
    public BaseTableGraph(String aName, String toolbarName) {

        super();

        vtBaseName = aName;

        try {

            pToolbar = new JPanel(new BorderLayout());
            pToolbar.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
            // default toolbar
            tbVT = JTools.createToolbarH(toolbarName, this);

            // specific toolbar stuff
            btnSVD = new JButton();
            btnSVD.setText(JTools.getAppResourceStringDef("SVDOpenButton", "Add/remove variables"));
            btnSVD.setIcon(JTools.getSysResourceImageIcon("SVDToolbarButton"));

            pToolbar.add(tbVT, BorderLayout.WEST);
            pToolbar.add(btnSVD, BorderLayout.CENTER);

            // The SVD button is placed on pToolbar rather than on tbVT, so the tbVT helpers below
            // never find or change it; its clicks still reach actionPerformed.
            btnSVD.setActionCommand("svd" + vtBaseName);
            btnSVD.addActionListener(this);

            vtState = new JvState();
            vtData = new JvData();

        } catch (Exception ex) {

            exMsg(aName + " - Creator method exception !", ex);
        }
    }


    public String getVTN() {

        return (vtBaseName);
    }


    /**
     * This window is the listener for the SVD button and is passed to the toolbar factory, so
     * their commands arrive here.
     */
    public void actionPerformed(ActionEvent e) {

        doCommandVT(e);
    }


    public void doCommandVT(ActionEvent e) {
    }


    public void setViewVT() {
    }


    /**
     * Returns null here; runLoadPhDs hands this value to vtState.setViewState after loading.
     */
    public Hashtable<String, Object> getProperties() {

        return (null);
    }


    public void doDefaultCloseAction() {

        // The log event is sent first and the tool event second, and both go before the superclass
        // closes the window.
        String colabToolName = "Close" + vtBaseName;

        sendLogEvent(colabToolName, null);
        sendNoLeaderVisualToolEvent("CloseJvt" + vtBaseName, "", "");
        super.doDefaultCloseAction();
    }


    public void setVisible(boolean b) {

        super.setVisible(b);
    }


    public boolean isCloseable() {

        // With no environment the window is always closable; inside a session only the leader may
        // close it.
        return (getEnvironment() == null ? true : isLeader());
    }


    public void setClosable(boolean b) {

        try {

            // The argument is ignored and closability always follows isCloseable(); b appears only
            // in the error message.
            super.setClosable(isCloseable());

        } catch (Exception coex) {

            exMsg("setClosable(" + b + ") Exception !", coex);
        }
    }


    public void setToolInitiated(boolean b) {

        bToolInitiated = b;
    }


    public boolean isToolInitiated() {

        return (bToolInitiated);
    }


    public JPanel getToolbar() {

        return (pToolbar);
    }


    public void setToolBarButtonEnabled(String aCmd, boolean bEnabled) {

        JTools.setToolBarButtonEnabled(tbVT, aCmd, bEnabled);
    }


    public void setToolBarToggleButtonSelected(String aCmd) {

        JTools.setToolBarToggleButtonSelected(tbVT, aCmd);
    }


    // getUserPHDSelection - asks the user to pick a view from the sorted view list.
    //                       returns the view id part of the selection, or null
    public String getUserPHDSelection() {

        String title, message, selectedValue;

        Object[] possibleValues = vtData.getSortedViewIdNames().toArray();
        title = JTools.getAppResourceString("getUserPHDSelectionTitle");
        message = JTools.getAppResourceString("getUserPHDSelectionMessage");

        // Preselects the first sorted entry; with no views, null is passed as the preselection.
        String s = possibleValues.length > 0 ? (String)possibleValues[0] : null;
        selectedValue = JListDialog.showDialog(this, this, message, title, possibleValues, s, null, new JvListRender());

        // Returns only the view id part of the picked entry, or null when the dialog returns
        // nothing.
        return (selectedValue == null ? null : JvView.getViewIdPart(selectedValue));
    }


    // selects/deselects the toggle buttons with the given command in the panel toolbar
    public void setToggleButtonState(String aCmd, boolean state) {

        // tbVT stays null when the constructor failed before creating it.
        if (tbVT == null)
            return;

        // Every toggle button with a matching command is set, not just the first; components of
        // other types are skipped.
        for (int i = 0; i < tbVT.getComponentCount(); i++) {
            if (tbVT.getComponent(i) instanceof JToggleButton) {
                JToggleButton btn = (JToggleButton) tbVT.getComponent(i);
                if (btn.getActionCommand().equals(aCmd)) {
                    btn.setSelected(state);
                }
            }
        }
    }


    // selected variables
    public Vector<String> getSelectedVars() {

        // Returns the live vector, so changes made by callers alter the selection itself.
        if (vSelectedVars == null)
            vSelectedVars = new Vector<String>();

        return (vSelectedVars);
    }


    // selected variables of the same view
    public Vector<String> getSelectedVars(String viewId) {

        // A fresh vector holding the names whose view id part equals viewId; viewId must be
        // non-null or equals throws.
        Vector<String> v = new Vector<String>();

        for (String viewIdVarName : getSelectedVars()) {
            if (viewId.equals(JvView.getViewIdPart(viewIdVarName)))
                v.add(viewIdVarName);
        }

        return (v);
    }


    public void setSelectedVars(Vector<String> v) {

        // Clears first, so a null argument leaves the selection empty.
        getSelectedVars().clear();

        if (v != null)
            getSelectedVars().addAll(v);
    }


    // removes variables belonging to the dataset view
    public void removeSelectedDatasetVars() {

        Vector<String> v = getSelectedVars();
        // walk backwards so removals do not skip elements
        for (int i = v.size() - 1; i >= 0; i--) {
            String vname = v.get(i);
            if (JvView.isDSView(vname))
                v.remove(i);
        }
    }


    public Vector<String> getLoadedDatasets() {

        // The names of the datasets shown in dataset views, in view id order, so a restore numbers
        // the views as before.
        Vector<String> v = new Vector<String>();
        // Sorted view ids give a stable order, so the names come back in the same sequence each
        // time.
        for (String viewId : JTools.sortStringVector(vtData.getDsViewIds()))
            v.add(getViewDatasetName(viewId));
        return (v);
    }


    // adds a view for a dataset the environment has loaded, unless a view shows it already
    public void addLoadedDatasetView(String dsName) {

        JxdDataset ds = getLoadedDataset(dsName);
        // A new view gets the index getCountDs() + 1: with two dataset views, the new one gets 3;
        // an unknown name or a dataset already shown adds nothing.
        if (ds != null && !vtData.containsDataset(ds.getSymbol()))
            vtData.setDataset(JvView.addDsViewId(vtData.getCountDs() + 1, ds.getSymbol()), ds);
    }


    public JxdDataset getLoadedDataset(String dsName) {

        // Needs an environment; with none, getEnvironment() is null and this call throws.
        return (getEnvironment().getLoadedDataset(dsName));
    }


    public String getViewDatasetName(String viewId) {

        return (vtData.getDataset(viewId).getSymbol());
    }


    public JxdDataset getViewDataset(String viewId) {

        // Looks the symbol up again in the environment, so this returns the environment's loaded
        // dataset, not the object stored in vtData.
        return (getLoadedDataset(getViewDatasetName(viewId)));
    }


    // returns the visible variables of a view


    public Hashtable<String, JxtVariable> getViewVisibleVariables(String viewId) {

        return (vtData.getVisibleVariables(viewId));
    }


    // returns the visible variables of all the views


    public Hashtable<String, JxtVariable> getAllViewsVisibleVariables() {

        return (vtData.getVisibleVariables());
    }


    public Vector<Object> getViewIdVarValues(String viewIdVarName) {

        return (vtData.getViewIdVarValues(viewIdVarName));
    }


    public Hashtable<String, Vector<Object>> getViewIdVarValues(Vector<String> viewIdVars) {

        return (vtData.getViewIdVarValues(viewIdVars));
    }


    public Hashtable<String, JxtVariable> getViewIdVariables(Vector<String> viewIdVars) {

        return (vtData.getViewIdVariables(viewIdVars));
    }


    public JxtVariable getViewIdVariable(String viewIdVar) {

        return (vtData.getViewIdVariable(viewIdVar));
    }


    public void removeDatasets() {

        // Clears the JvView registry, then the data, then the selection names that JvView.isDSView
        // reports as dataset views.
        JvView.removeDSViews();
        vtData.removeDatasets();
        removeSelectedDatasetVars();
    }


    public Hashtable<String, Object> addPhViewIdToVarNamesO(Long phenomenonId, Hashtable<String, Object> values) {

        Hashtable<String, Object> h = new Hashtable<String, Object>();
        // Each key becomes the phenomenon view id joined to the key by createViewIdName; the value
        // objects themselves are reused, not copied.
        String phViewId = JvView.createViewIdPh(phenomenonId);

        for (String key : values.keySet())
            h.put(JvView.createViewIdName(phViewId, key), values.get(key));

        return (h);
    }


    public Hashtable<String, Vector<Object>> addPhViewIdToVarNamesV(Long phenomenonId,
                                                                    Hashtable<String, Vector<Object>> values) {

        Hashtable<String, Vector<Object>> h = new Hashtable<String, Vector<Object>>();
        // Same re-keying as addPhViewIdToVarNamesO, for tables of value vectors.
        String phViewId = JvView.createViewIdPh(phenomenonId);

        for (String key : values.keySet())
            h.put(JvView.createViewIdName(phViewId, key), values.get(key));

        return (h);
    }


    // ColabTool implementation


    public void sendLogEvent(String name, Hashtable<String, Object> h) {

        JuEnv.sendLogEvent(getEnvironment(), this, name, h);
    }


    // load the phenomena as datasets
    public boolean runLoadPhDs(Environment e, String config) {

        Hashtable hp = JuEnv.envGetPhenomenaShortDetails(getEnvironment());

        // With no phenomena it returns false and nothing is loaded or registered.
        if (!JTools.hasData(hp))
            return (false);

        // sort vector by id
        Hashtable h = JTools.invertHashtable(hp);
        // The cast requires the keys of the inverted table, that is the values of hp, to be Long
        // phenomenon ids.
        for (Long pId : (Vector<Long>) JTools.sortHashtableKeys(h)) {

            String p_name = getEnvironment().getPhenomenonLongName(pId);
            ImageIcon phIcon = getEnvironment().getPhenomenonIcon(pId);
            String viewId = JvView.addPhViewId(pId, p_name, phIcon);

            JxdDataset pds = JuTools.getPhenomenonDataset(getEnvironment(), this, pId);
            // A phenomenon with no dataset still gets a view, backed by an empty dataset named
            // after its long name.
            vtData.setDataset(viewId, pds != null ? pds : new JxdDataset(p_name));

            // A load listener is registered per phenomenon, with wildcards for the first two
            // arguments.
            JuEnv.envAddLoadObjectListener(getEnvironment(), this, "*", "*", pId);
        }
        // Runs only after every phenomenon view exists, so the stored properties can refer to all
        // of them.
        vtState.setViewState(getProperties());

        return (true);
    }


    public void runFinalTasks() {

        // ColabTool implementation
        try {

            // If any call here throws, the remaining registrations are skipped, but
            // setVisualToolEvent(true) below still runs.
            JuEnv.envStatusReady(getEnvironment(), this);

            getEnvironment().addToolListenerRoomEvents(this);
            getEnvironment().addFloorControlEventsListener(this);
            getEnvironment().addLoadObjectListener(this, "dataset", "dataset", null);

        } catch (Exception ex) {

            exMsg("runFinalTasks() Exception !", ex);
        }

        setVisualToolEvent(true);
    }


    //
    // clean up.
    //
    public void cleanUp() {

        // vtState is null afterwards, so any later call that uses it (runLoadPhDs, for example)
        // would throw.
        super.cleanUp();

        vtState.cleanUp();
        vtState = null;
    }
}
