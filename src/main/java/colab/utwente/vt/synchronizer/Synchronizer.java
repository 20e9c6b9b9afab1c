/*
 * Keeps Swing widgets of several collaborating users in step. Each kind of widget is registered
 * through an add method that forwards it to one dedicated sub-synchronizer built in the
 * constructor. Local changes leave through sendVisualToolEvent to the colab tool, and through
 * setSelectedId into the tool model. Incoming ColabEvents and stored SelectionStates are routed
 * back to the same sub-synchronizer by a type string such as "tabbedPane" or "scrollbar". The
 * initialising and leavingRoom flags silence sending and storing. Initialising starts true and
 * turns false only when a setSelectionFromXml call ends, so that call must follow model setup
 * before any change goes out.
 */
package colab.utwente.vt.synchronizer;

import colab.all.vt.JColabWindow;
import colab.um.environment.ColabEvent;
import colab.utwente.vt.processcoordinator.BaseColabTool;
import colab.utwente.vt.processcoordinator.BaseColabToolModel;
import colab.utwente.vt.processcoordinator.GoalModel;
import colab.utwente.vt.processcoordinator.GoalModelCompleteSynchronizer;
import colab.utwente.vt.processcoordinator.GraphModelView;
import colab.utwente.vt.processcoordinator.MainGoalSynchronizer;
import colab.utwente.vt.processcoordinator.NoteEditor;
import colab.utwente.vt.processcoordinator.NoteEditorVisibilitySynchronizer;
import colab.utwente.vt.processcoordinator.ProcessCoordinator;
import colab.utwente.vt.processcoordinator.ProcessCoordinatorModel;
import colab.utwente.vt.processcoordinator.SelectionState;
import colab.utwente.vt.processcoordinator.TreeExpansionSynchronizer;
import colab.utwente.vt.processcoordinator.TreeSelectionSynchronizer;
import colab.utwente.vt.processcoordinatorminus.Editor;
import colab.utwente.vt.processcoordinatorminus.EditorVisibilitySynchronizer;
import colab.utwente.vt.processcoordinatorminus.GoalNoteTreeSelectionSynchronizer;
import colab.utwente.vt.processcoordinatorminus.ProcessCoordinatorMinus;
import colab.utwente.vt.processcoordinatorminus.ProcessCoordinatorMinusModel;

import java.util.logging.Logger;

import javax.swing.AbstractButton;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextPane;
import javax.swing.JToggleButton;
import javax.swing.JTree;
import javax.swing.text.Document;

public class Synchronizer {
  private static Logger logger = 
    Logger.getLogger("colab.utwente.vt.synchronizer.Synchronizer");

  private static final boolean logSynchronizer = false;

  /**
   * Tool that broadcasts outgoing events and supplies the local user name, which handleColabEvent
   * compares against to drop the client's own events.
   */
  private BaseColabTool colabTool;
  /**
   * Model that stores and returns selection state. It stays null until one of the set*Model
   * methods runs, and setSelectedId, removeId and both setSelectionFromXml methods dereference it.
   */
  private BaseColabToolModel colabToolModel;

  /**
   * True while stored state is being applied, so widget changes caused by the restore are neither
   * broadcast nor stored again. It is true from construction until the first setSelectionFromXml
   * finishes.
   */
  private boolean initialising;
  /**
   * While true, outgoing events and selection writes are dropped, exactly as during initialising.
   */
  private boolean leavingRoom;

  // All synchronizers which handles events
  private ButtonSynchronizer buttonSynchronizer;
  private ScrollBarSynchronizer scrollBarSynchronizer;
  private DocumentSynchronizer documentSynchronizer;
  private SizeSynchronizer sizeSynchronizer;
  private NoteEditorVisibilitySynchronizer noteEditorVisibilitySynchronizer;
  private SplitPaneSynchronizer splitPaneSynchronizer;
  private TabbedPaneSynchronizer tabbedPaneSynchronizer;
  private TreeExpansionSynchronizer treeExpansionSynchronizer;
  private TreeSelectionSynchronizer treeSelectionSynchronizer;
  private MainGoalSynchronizer mainGoalSynchronizer;
  private GoalNoteTreeSelectionSynchronizer goalNoteTreeSelectionSynchronizer;
  private EditorVisibilitySynchronizer editorVisibilitySynchronizer;
  private VisibilitySynchronizer visibilitySynchronizer;
  private ToggleButtonSynchronizer toggleButtonSynchronizer;
  private TextPaneSynchronizer textPaneSynchronizer;
  private GoalModelCompleteSynchronizer goalModelCompleteSynchronizer;

  // Constructor and setup stuff

  public Synchronizer(BaseColabTool colabTool) {
    this.colabTool = colabTool;

    // Starts in initialising mode, so nothing is sent or stored until setSelectionFromXml has run
    // once.
    this.initialising = true;
    this.leavingRoom = false;

    // Each sub-synchronizer gets this hub as its back reference. Each field here is the routing
    // target for one type string in both handleSelectionStates and handleColabEvent.
    buttonSynchronizer = new ButtonSynchronizer(this);
    scrollBarSynchronizer = new ScrollBarSynchronizer(this);
    documentSynchronizer = new DocumentSynchronizer(this);
    sizeSynchronizer = new SizeSynchronizer(this);
    noteEditorVisibilitySynchronizer = new NoteEditorVisibilitySynchronizer(this);
    splitPaneSynchronizer = new SplitPaneSynchronizer(this);
    tabbedPaneSynchronizer = new TabbedPaneSynchronizer(this);
    treeExpansionSynchronizer = new TreeExpansionSynchronizer(this);
    treeSelectionSynchronizer = new TreeSelectionSynchronizer(this);
    mainGoalSynchronizer = new MainGoalSynchronizer(this);
    goalNoteTreeSelectionSynchronizer = new GoalNoteTreeSelectionSynchronizer(this);
    editorVisibilitySynchronizer = new EditorVisibilitySynchronizer(this);
    // Only the visibility synchronizer is given its type string here. "visibility" is also the key
    // both dispatch methods route on.
    visibilitySynchronizer = new VisibilitySynchronizer(this, "visibility");
    toggleButtonSynchronizer = new ToggleButtonSynchronizer(this);
    textPaneSynchronizer = new TextPaneSynchronizer(this);
    goalModelCompleteSynchronizer = new GoalModelCompleteSynchronizer(this);
  }

  /**
   * Stores the generic model used for selection writes and restore. The two typed setters below
   * call this and then hand the concrete model to the synchronizers that take that type.
   */
  public void setBaseColabToolModel(BaseColabToolModel processCoordinatorModel) {
    this.colabToolModel = processCoordinatorModel;
  }

  /**
   * For the full process coordinator: besides the shared model, four sub-synchronizers receive the
   * typed model.
   */
  public void setProcessCoordinatorModel(ProcessCoordinatorModel processCoordinatorModel) {
    setBaseColabToolModel(processCoordinatorModel);

    noteEditorVisibilitySynchronizer.setProcessCoordinatorModel(processCoordinatorModel);
    treeExpansionSynchronizer.setProcessCoordinatorModel(processCoordinatorModel);
    treeSelectionSynchronizer.setProcessCoordinatorModel(processCoordinatorModel);
    mainGoalSynchronizer.setProcessCoordinatorModel(processCoordinatorModel);
  }

  /**
   * Only the note editor visibility synchronizer takes the coordinator itself.
   */
  public void setProcessCoordinator(ProcessCoordinator processCoordinator) {
    noteEditorVisibilitySynchronizer.setProcessCoordinator(processCoordinator);
  }

  /**
   * Counterpart for the reduced coordinator. Only the goal-note tree selection and editor
   * visibility synchronizers take this typed model.
   */
  public void setProcessCoordinatorMinusModel(ProcessCoordinatorMinusModel processCoordinatorMinusModel) {
    setBaseColabToolModel(processCoordinatorMinusModel);

    goalNoteTreeSelectionSynchronizer.setProcessCoordinatorMinusModel(processCoordinatorMinusModel);
    editorVisibilitySynchronizer.setProcessCoordinatorMinusModel(processCoordinatorMinusModel);
  }

  /**
   * Only the editor visibility synchronizer takes the reduced coordinator itself.
   */
  public void setProcessCoordinatorMinus(ProcessCoordinatorMinus processCoordinatorMinus) {
    editorVisibilitySynchronizer.setProcessCoordinatorMinus(processCoordinatorMinus);
  }

  /**
   * No other method here changes this flag; it stays as set until called again.
   */
  public void setLeavingRoom(boolean leavingRoom) {
    this.leavingRoom = leavingRoom;
  }

  // send to the colabTool and store in the model, unless initialising or leaving the room

  public void sendVisualToolEvent(String typeVT, Object source, Object data) {
    // The event is dropped, not queued, while restoring or leaving, so a change made during
    // restore is never broadcast later.
    if(!initialising && !leavingRoom) {
      colabTool.sendVisualToolEvent(typeVT, source, data);
    }
  }

  public void setSelectedId(String type, String key, String id1, String id2) {
    // The selection is written under type and key only outside restore and leave, so values being
    // restored are not written back onto themselves.
    if(!initialising && !leavingRoom) {
      colabToolModel.setSelectedId(type, key, id1, id2);
    }
  }

  public void removeId(String type, String key) {
    // Unlike setSelectedId, removal is not gated by the initialising or leavingRoom flags.
    colabToolModel.removeId(type, key);
  }

  public void setSelectionFromXml(String[] types) {
    // Restores only the listed types, in the order the array gives them. Each type scans the whole
    // state list, so 3 types over 20 states make 60 type comparisons.
    initialising = true;
    try {
      SelectionState[] selectionStates = colabToolModel.getSelectionStatesFromXml();
      // A null result means nothing is stored; the flag is still reset by the finally block.
      if(selectionStates != null) {
        for(int i = 0; i < types.length; i++) {
          handleSelectionStates(selectionStates, types[i]);
        }
      }
    }
    finally {
      // Reset in finally, so an exception from a handler still leaves the hub able to send and
      // store.
      initialising = false;
    }
  }

  // restore all stored selection states from the XML, type by type in a fixed order
  public void setSelectionFromXml() {
    initialising = true;
    try {
      SelectionState[] selectionStates = colabToolModel.getSelectionStatesFromXml();
      if(selectionStates != null) {
        // The order of the calls below is the order of application, with scrollbars last. "button"
        // is not in this list, so button states are restored only through the overload taking
        // explicit types.
        handleSelectionStates(selectionStates, "mainGoal");
        handleSelectionStates(selectionStates, "windowSize");
        handleSelectionStates(selectionStates, "tabbedPane");
        handleSelectionStates(selectionStates, "treeExpand");
        handleSelectionStates(selectionStates, "treeSelection");
        handleSelectionStates(selectionStates, "treeSelectionMinus");
        handleSelectionStates(selectionStates, "splitPane");
        handleSelectionStates(selectionStates, "toggleButton");
        handleSelectionStates(selectionStates, "goalModelCompleted");
        handleSelectionStates(selectionStates, "visibility");
        handleSelectionStates(selectionStates, "noteEditorStatus");
        handleSelectionStates(selectionStates, "editorStatus");
        handleSelectionStates(selectionStates, "document");
        handleSelectionStates(selectionStates, "textPane");
        handleSelectionStates(selectionStates, "scrollbar");
      }
    }
    finally {
      // Reset in finally, so a failing handler cannot leave the hub muted.
      initialising = false;
    }
  }

  private void handleSelectionStates(SelectionState selectionStates[], String type) {
    // Applies every state whose type equals the requested one, in array order. If several states
    // share a type, later entries are applied after earlier ones.
    for(int i = 0; i < selectionStates.length; i++) {
      if (type.equals(selectionStates[i].getType())) {
        logger.fine("Trying to handle " + selectionStates[i]);
        // The chain re-tests the type that was already matched above. A type with no branch, such
        // as a misspelt one, is logged at info level and skipped rather than thrown.
        if("scrollbar".equals(selectionStates[i].getType())) {
          scrollBarSynchronizer.handleSelectectionState(selectionStates[i]);
        }
        else if("treeExpand".equals(selectionStates[i].getType())) {
          treeExpansionSynchronizer.handleSelectectionState(selectionStates[i]);
        }
        else if("treeSelection".equals(selectionStates[i].getType())) {
          treeSelectionSynchronizer.handleSelectectionState(selectionStates[i]);
        }
        else if("treeSelectionMinus".equals(selectionStates[i].getType())) {
          goalNoteTreeSelectionSynchronizer.handleSelectectionState(selectionStates[i]);
        }
        else if("splitPane".equals(selectionStates[i].getType())) {
          splitPaneSynchronizer.handleSelectectionState(selectionStates[i]);
        }
        else if("tabbedPane".equals(selectionStates[i].getType())) {
          tabbedPaneSynchronizer.handleSelectectionState(selectionStates[i]);
        }
        else if("windowSize".equals(selectionStates[i].getType())) {
          sizeSynchronizer.handleSelectectionState(selectionStates[i]);
        }
        else if("mainGoal".equals(selectionStates[i].getType())) {
          mainGoalSynchronizer.handleSelectectionState(selectionStates[i]);
        }
        else if("visibility".equals(selectionStates[i].getType())) {
          visibilitySynchronizer.handleSelectectionState(selectionStates[i]);
        }
        else if("noteEditorStatus".equals(selectionStates[i].getType())) {
          noteEditorVisibilitySynchronizer.handleSelectectionState(selectionStates[i]);
        }
        else if("editorStatus".equals(selectionStates[i].getType())) {
          editorVisibilitySynchronizer.handleSelectectionState(selectionStates[i]);
        }
        else if("document".equals(selectionStates[i].getType())) {
          documentSynchronizer.handleSelectectionState(selectionStates[i]);
        }
        else if("button".equals(selectionStates[i].getType())) {
          buttonSynchronizer.handleSelectectionState(selectionStates[i]);
        }
        else if("toggleButton".equals(selectionStates[i].getType())) {
          toggleButtonSynchronizer.handleSelectectionState(selectionStates[i]);
        }
        else if("textPane".equals(selectionStates[i].getType())) {
          textPaneSynchronizer.handleSelectectionState(selectionStates[i]);
        }
        else if("goalModelCompleted".equals(selectionStates[i].getType())) {
          goalModelCompleteSynchronizer.handleSelectectionState(selectionStates[i]);
        }
        else {
          logger.info("Unknown type in selection state " + selectionStates[i]);
        }
      }
    }
  }

  // Receive colab events and redirect to the correct handler

  // TODO: use only one handleColabEvent here
  public void handleColabEvent(ColabEvent evt) {
    // Events carrying the local user's name are dropped, so a client does not reapply changes it
    // sent itself.
    if(evt.user.equals(colabTool.getUser())) {
      logger.info(colabTool.getUser() + ": ignoring ColabEvent");
      return;
    }

    // Anything other than a VisualToolEvent is logged and ignored.
    if(evt.name.equals("VisualToolEvent")) {
      // Only events whose typeVT is "synchronizer" are handled. "source" carries the widget type
      // string and "data" the payload. For example, source "tabbedPane" with an IntegerInfo
      // payload goes to the tabbed-pane synchronizer.
      if("synchronizer".equals(evt.values.get("typeVT"))) {
        String actionType = (String)evt.values.get("source");
        Object data = evt.values.get("data");

        // The handlers read fields from the payload at once, so a null payload is rejected here,
        // once for all types.
        if (data == null) {
          logger.warning("Data is null in ColabEvent, event ignored");
          return;        
        }

        // The type keys are the same as in handleSelectionStates. Unknown types are logged, not
        // thrown.
        if("scrollbar".equals(actionType)) {
          scrollBarSynchronizer.handleColabEvent(data);
        }
        else if("treeExpand".equals(actionType)) {
          treeExpansionSynchronizer.handleColabEvent(data);
        }
        else if("treeSelection".equals(actionType)) {
          treeSelectionSynchronizer.handleColabEvent(data);
        }
        else if("treeSelectionMinus".equals(actionType)) {
          goalNoteTreeSelectionSynchronizer.handleColabEvent(data);
        }
        else if("splitPane".equals(actionType)) {
          splitPaneSynchronizer.handleColabEvent(data);
        }
        else if("tabbedPane".equals(actionType)) {
          tabbedPaneSynchronizer.handleColabEvent(data);
        }
        else if("windowSize".equals(actionType)) {
          sizeSynchronizer.handleColabEvent(data);
        }
        else if("mainGoal".equals(actionType)) {
          mainGoalSynchronizer.handleColabEvent(data);
        }
        else if("visibility".equals(actionType)) {
          visibilitySynchronizer.handleColabEvent(data);
        }
        else if("noteEditorStatus".equals(actionType)) {
          noteEditorVisibilitySynchronizer.handleColabEvent(data);
        }
        else if("editorStatus".equals(actionType)) {
          editorVisibilitySynchronizer.handleColabEvent(data);
        }
        else if("document".equals(actionType)) {
          documentSynchronizer.handleColabEvent(data);
        }
        else if("button".equals(actionType)) {
          buttonSynchronizer.handleColabEvent(data);
        }
        else if("toggleButton".equals(actionType)) {
          toggleButtonSynchronizer.handleColabEvent(data);
        }
        else if("textPane".equals(actionType)) {
          textPaneSynchronizer.handleColabEvent(data);
        }
        else if("goalModelCompleted".equals(actionType)) {
          goalModelCompleteSynchronizer.handleColabEvent(data);
        }
        else {
          logger.info("Unknown action " + actionType);
        }
      }
      else {
        logger.info("Colab event is not meant for me, " + evt);
      }
    }
    else {
      logger.info("Colab event is not meant for me, " + evt);
    }
  }

  // Handle different type of widgets
  // Add and remove them to and from the synchronizers

  public void addScrollPane(JScrollPane scrollPane, String name) {
    // A scroll pane registers up to two bars under derived names. A pane named "notes" gives
    // "notesH" and "notesV", and peers must use the same base name for events to match.
    JScrollBar scrollBar = scrollPane.getHorizontalScrollBar();
    if(scrollBar != null) {
      addScrollBar(scrollBar, name + "H");
    }

    scrollBar =  scrollPane.getVerticalScrollBar();
    if(scrollBar != null) {
      addScrollBar(scrollBar, name + "V");
    }
  }

  public void removeScrollPane(JScrollPane scrollPane, String name) {
    // Bars are found by the derived "H" and "V" names, so the base name must equal the one given
    // to addScrollPane.
    JScrollBar scrollBar = scrollPane.getHorizontalScrollBar();
    if(scrollBar != null) {
      removeScrollBar(scrollBar, name + "H");
    }

    scrollBar =  scrollPane.getVerticalScrollBar();
    if(scrollBar != null) {
      removeScrollBar(scrollBar, name + "V");
    }
  }

  /**
   * Individual bars can also be registered directly; the name is then used as given, with no
   * suffix.
   */
  public void addScrollBar(JScrollBar scrollBar, String name) {
    scrollBarSynchronizer.addScrollBar(scrollBar, name);
  }

  public void removeScrollBar(JScrollBar scrollBar, String name) {
    scrollBarSynchronizer.removeScrollBar(scrollBar, name);
  }

  public void addTreeExpansion(JTree tree, String name) {
    treeExpansionSynchronizer.addTree(tree, name);
  }

  public void addTreeSelection(JTree tree, String name) {
    treeSelectionSynchronizer.addTree(tree, name);
  }

  public void addTreeSelectionMinus(JTree tree, String name) {
    goalNoteTreeSelectionSynchronizer.addTree(tree, name);
  }

  public void addSplitPane(JSplitPane splitPane, String name) {
    splitPaneSynchronizer.addSplitPane(splitPane, name);
  }

  public void addTabbedPane(JTabbedPane tabbedPane, String name) {
    tabbedPaneSynchronizer.addTabbedPane(tabbedPane, name);
  }

  public void addWindowForSize(JColabWindow colabWindow, String name) {
    sizeSynchronizer.addComponent(colabWindow, name);
  }

  public void removeWindowForSize(JColabWindow colabWindow, String name) {
    sizeSynchronizer.removeComponent(colabWindow, name);
  }

  /**
   * Visibility is tracked separately from size, so a window registered for one is not
   * automatically registered for the other.
   */
  public void addWindowForVisibility(JColabWindow colabWindow, String name) {
    visibilitySynchronizer.addComponent(colabWindow, name);
  }

  /**
   * Graph model views go to the main-goal synchronizer, which reacts to the "mainGoal" type.
   */
  public void addGraphModelView(GraphModelView graphModelView, String name) {
    mainGoalSynchronizer.addGraphModelView(graphModelView, name);
  }

  public void addNoteEditor(NoteEditor noteEditor, String name) {
    // A note editor is synchronised on several fronts: its visibility, its window size under the
    // plain name, and its three note panes under suffixed names. Name "n1" yields text panes
    // "n1_G", "n1_E" and "n1_M".
    noteEditorVisibilitySynchronizer.addNoteEditor(noteEditor, name);
    addWindowForSize(noteEditor, name);
    addTextPane(noteEditor.getGeneralNote(), name + "_G");
    addTextPane(noteEditor.getEvidenceNote(), name + "_E");
    addTextPane(noteEditor.getMonitorNote(), name + "_M");
  }

  public void removeNoteEditor(NoteEditor noteEditor, String name) {
    // Uses the same derived names as addNoteEditor, so the same base name must be passed.
    noteEditorVisibilitySynchronizer.removeNoteEditor(noteEditor, name);
    removeWindowForSize(noteEditor, name);
    removeTextPane(noteEditor.getGeneralNote(), name + "_G");
    removeTextPane(noteEditor.getEvidenceNote(), name + "_E");
    removeTextPane(noteEditor.getMonitorNote(), name + "_M");
  }

  // TODO: Merge JColabWindow with Editor
  public void addEditor(Editor editor, String name) {
    // The content pane is registered in the text pane synchronizer under the editor's own name,
    // with no suffix.
    editorVisibilitySynchronizer.addEditor(editor, name);
    addWindowForSize(editor, name);
    addTextPane(editor.getContent(), name);
  }

  public void removeEditor(Editor editor, String name) {
    // Mirrors addEditor with the same unsuffixed name for the content pane.
    editorVisibilitySynchronizer.removeEditor(editor, name);
    removeWindowForSize(editor, name);
    removeTextPane(editor.getContent(), name);
  }

  /**
   * Plain documents go to their own synchronizer, reached by the "document" type, not through the
   * text pane path.
   */
  public void addDocument(Document document, String name) {
    documentSynchronizer.addDocument(document, name);
  }

  public void removeDocument(Document document, String name) {
    documentSynchronizer.removeDocument(document, name);
  }

  public void addButton(AbstractButton button, String name) {
    buttonSynchronizer.addButton(button, name);
  }

  public void removeButton(AbstractButton button, String name) {
    buttonSynchronizer.removeButton(button, name);
  }

  public void addToggleButton(JToggleButton toggleButton, String name) {
    toggleButtonSynchronizer.addToggleButton(toggleButton, name);
  }

  public void removeToggleButton(JToggleButton toggleButton, String name) {
    toggleButtonSynchronizer.removeToggleButton(toggleButton, name);
  }

  public void addTextPane(JTextPane textPane, String name) {
    textPaneSynchronizer.addTextPane(textPane, name);
  }

  public void removeTextPane(JTextPane textPane, String name) {
    textPaneSynchronizer.removeTextPane(textPane, name);
  }

  public void addGoalModel(GoalModel goalModel, String name) {
    goalModelCompleteSynchronizer.addGoalModel(goalModel, name);
  }
}
