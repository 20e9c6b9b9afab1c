package colab.utwente.vt.processcoordinator;

import colab.utwente.vt.utils.StringUtils;
import colab.utwente.vt.utils.XmlUtils;
import colab.utwente.xml.JDomConfiguration;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.logging.Logger;

import org.jdom.Element;
import org.jdom.output.Format;

/**
 * The model of a goal or subgoal.
 *
 */
public class GoalModel {

    private static Logger logger = Logger.getLogger(GoalModel.class.getName());

    private String id;
    private String title;
    private String tooltip;
    private String description;
    private String hint;
    private String generalPrompt;
    private String monitorPrompt;
    private String evidencePrompt;
    private boolean completed;
    private ArrayList subgoals;
    private Rectangle rectangle;
    private GoalModel parent;

    /**
     * This is the element the completed attribute is written to. It stays null until
     * loadFromXmlStatus runs, so setCompleted needs a loaded model.
     */
    private Element root;

    private ArrayList notes;
    /**
     * Stays null until a "notes" child is read. saveNotes appends to it.
     */
    private Element notesElement;
    private NoteSet currentNoteSet;

    private ProcessCoordinatorModel processCoordinatorModel;

    private static Format format;

    private ArrayList goalModelCompleteChangeListeners = new ArrayList();

    static {
        format = Format.getPrettyFormat();
    }

    /**
     * Creates a new GoalModel from a "goal" node and registers it in the goal model synchronizer.
     *
     * @param root                   The "goal" node.
     * @param parent                 Null for the root, otherwise the parent in the XML.
     * @param processCoordinatorModel The process coordinator model.
     * @return The GoalModel based on the node.
     */
    public static GoalModel loadGoalModelFromXml(Element root, GoalModel parent, ProcessCoordinatorModel processCoordinatorModel) {
        // The whole subtree is loaded first, so child goals are registered with the synchronizer
        // before their parent.
        GoalModel goalModel = new GoalModel(parent, processCoordinatorModel);
        goalModel.loadFromXmlStatus(root);
        processCoordinatorModel.getSynchronizer().addGoalModel(goalModel, goalModel.getId());
        return goalModel;
    }

    /**
     * Creates an empty goal model.
     *
     * @param parent   The parent goal model, null for the root.
     * @param parentProcessCoordinatorModel
     *                 The process coordinator model.
     */
    private GoalModel(GoalModel parent, ProcessCoordinatorModel parentProcessCoordinatorModel) {
        subgoals = new ArrayList();
        notes = new ArrayList();
        this.parent = parent;
        processCoordinatorModel = parentProcessCoordinatorModel;
        // This default remains when no "prompts" child exists. The monitor and evidence prompts
        // then stay null, so isPromptsAvailable returns false.
        generalPrompt = "General";
        root = null;
    }


    /**
     * Reads all data in the goal model from the XML.
     *
     * @param root The root node of the goal model.
     */
    public void loadFromXmlStatus(Element root) {
        this.root = root;

        id = root.getAttributeValue("id");
        completed = XmlUtils.getBooleanAttributeValue(this.root, "completed");

        Iterator I = root.getChildren().iterator();
        while (I.hasNext()) {
            Element element = (Element) I.next();
            String tag = element.getName();
            // Children are handled in document order. A repeated tag overwrites the earlier value,
            // while "goal" and "subgoal" children are both added as subgoals.
            if (tag.equals("title")) {
                title = element.getTextNormalize();

            } else if (tag.equals("tooltip")) {
                tooltip = getDisplayHtml(element);

            } else if (tag.equals("description")) {
                description = getDisplayHtml(element);

            } else if (tag.equals("hint")) {
                hint = getDisplayHtml(element);

            } else if (tag.equals("prompts")) {
                // Any prompt missing from "prompts" falls back to the process coordinator default.
                generalPrompt = getPrompt(element, "general");
                monitorPrompt = getPrompt(element, "monitor");
                evidencePrompt = getPrompt(element, "evidence");

            } else if (tag.equals("notes")) {
                loadNotesFromXmlStatus(element);

            } else if (tag.equals("goal") || tag.equals("subgoal")) {
                subgoals.add(loadGoalModelFromXml(element, this, this.processCoordinatorModel));

            } else {
                logger.warning("unknown tag '" + tag + "'");
            }
        }
    }


    /**
     * Gets the display HTML of an element from processCoordinatorModel. See ProcessCoordinatorModel#getDisplayHtml(Element) for
     * more information on this code.
     *
     * @param element The element from which the HTML must be given.
     * @return The HTML for display.
     */
    private String getDisplayHtml(Element element) {
        return processCoordinatorModel.getDisplayHtml(element);
    }

    /**
     * Gets the display HTML content from an element from processCoordinatorModel. See
     * ProcessCoordinatorModel#getDisplayHtmlContent(Element) for more information on this code.
     *
     * @param element The element from which the HTML content must be given.
     * @return The HTML content for display.
     */
    private String getDisplayHtmlContent(Element element) {
        return processCoordinatorModel.getDisplayHtmlContent(element);
    }

    /**
     * Gets a prompt element and gets the contents. But if the prompt is not available, the default from processCoordinatorModel
     * is given back.
     *
     * @param prompts The parent of the prompt element.
     * @param name    The name of the prompt element.
     * @return The prompt, either the content from the XML file or the default.
     */
    private String getPrompt(Element prompts, String name) {
        // The prompt is looked up only in the default namespace.
        Element prompt = prompts.getChild(name, JDomConfiguration.DEFAULT_NAME_SPACE);
        String p;
        if (prompt != null) {
            p = getDisplayHtmlContent(prompt);
        } else {
            p = processCoordinatorModel.getDefaultPrompt(name);
        }
        return p;
    }

    /**
     * Reads all notes of this goal model from the XML.
     *
     * @param notesElement The "notes" node.
     */
    private void loadNotesFromXmlStatus(Element notesElement) {
        this.notesElement = notesElement;

        // If "currentNoteSet" is absent, NoteSet receives null.
        currentNoteSet = new NoteSet(notesElement.getChild("currentNoteSet", JDomConfiguration.DEFAULT_NAME_SPACE), true, this);

        Iterator I = notesElement.getChildren("noteSet", JDomConfiguration.DEFAULT_NAME_SPACE).iterator();
        while (I.hasNext()) {
            Element noteSetElement = (Element) I.next();
            NoteSet noteSet = new NoteSet(noteSetElement, false, this);
            notes.add(noteSet);
        }
    }

    /**
     * Fires an goal model complete event to all goal model completed listeners.
     *
     * @param goalModelCompleteChangedEvent The goal model completed changed event.
     */
    private void fireGoalModelCompleteChangeEvent(GoalModelCompleteChangeEvent goalModelCompleteChangedEvent) {
        // The size is read again on each pass, so listeners added during delivery are also called.
        for (int i = 0; i < goalModelCompleteChangeListeners.size(); i++) {
            GoalModelCompleteChangeListener goalModelCompleteChangeListener = (GoalModelCompleteChangeListener) goalModelCompleteChangeListeners.get(i);
            goalModelCompleteChangeListener.stateChanged(goalModelCompleteChangedEvent);
        }
    }

    /**
     * Adds a new goal model completed changed listener. Nothing happens if the listener was already added.
     *
     * @param goalModelCompleteChangeListener The listener.
     */
    public void addGoalModelCompleteChangeListener(GoalModelCompleteChangeListener goalModelCompleteChangeListener) {
        if (!goalModelCompleteChangeListeners.contains(goalModelCompleteChangeListener)) {
            goalModelCompleteChangeListeners.add(goalModelCompleteChangeListener);
        }
    }

    /**
     * Remove the specified goal model completed changed listener.
     *
     * @param goalModelCompleteChangeListener The listener.
     */
    public void removeGoalModelCompleteChangeListener(GoalModelCompleteChangeListener goalModelCompleteChangeListener) {
        if (goalModelCompleteChangeListeners.contains(goalModelCompleteChangeListener)) {
            goalModelCompleteChangeListeners.remove(goalModelCompleteChangeListener);
        }
    }


    /**
     * Subgoals are included recursively, so the text grows with the whole subtree.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("GoalModel{id=");
        sb.append(id);
        sb.append(",title=");
        sb.append(title);
        sb.append(",rectangle=");
        sb.append(rectangle);
        sb.append(",tooltip=");
        sb.append(tooltip);
        sb.append(",description=");
        sb.append(description);
        sb.append(",hint=");
        sb.append(hint);
        sb.append(",generalPrompt=");
        sb.append(generalPrompt);
        sb.append(",monitorPrompt=");
        sb.append(monitorPrompt);
        sb.append(",evidencePrompt=");
        sb.append(evidencePrompt);
        sb.append(",completed=");
        sb.append(completed);
        sb.append(",subgoals=[");
        for (int i = 0; i < subgoals.size(); i++) {
            if (i > 0) {
                sb.append(",");
            }
            sb.append(getSubgoal(i));
        }
        sb.append("]}");
        return sb.toString();
    }

    /**
     * Adds a subgoal (may be a leaf).
     *
     * @param subgoal The subgoal model.
     */
    public void addSubgoal(GoalModel subgoal) {
        subgoals.add(subgoal);
    }

    /**
     * Removes a subgoal.
     *
     * @param subgoal The subgoal.
     */
    public void removeSubgoal(GoalModel subgoal) {
        subgoals.remove(subgoal);
    }


    /**
     * Returns the number of subgoals.
     *
     * @return The number of subgoals (0 means it is a leaf).
     */
    public int getNrOfSubgoals() {
        return subgoals.size();
    }


    /**
     * Returns a subgoal.
     *
     * @param i The index of the subgoal.
     * @return The i-th subgoal.
     */
    public GoalModel getSubgoal(int i) {
        return (GoalModel) subgoals.get(i);
    }


    /**
     * Gets a subgoal with a certain id.
     *
     * @param id Identifier of the subgoal.
     * @return The subgoal with id, null if not found.
     */
    public GoalModel getSubgoal(String id) {
        // The id must not be null. The search checks this goal, then goes depth-first through the
        // subgoals in order, and the first match wins.
        GoalModel goalModel = null;
        if (id.equals(getId())) {
            goalModel = this;
        } else {
            for (int i = 0; i < subgoals.size(); i++) {
                GoalModel subgoal = getSubgoal(i);
                if (id.equals(subgoal.id)) {
                    goalModel = subgoal;
                    break;
                } else {
                    goalModel = subgoal.getSubgoal(id);
                    if (goalModel != null) {
                        break;
                    }
                }
            }
        }
        return goalModel;
    }

    /**
     * Gives the index of a subgoal of -1 if the subgoal model was not found.
     *
     * @param subgoal The subgoal model.
     * @return The index if found, -1 if not found.
     */
    public int getSubgoalIndex(GoalModel subgoal) {
        return subgoals.indexOf(subgoal);
    }


    /**
     * Gets the number of notes sets.
     *
     * @return The number of notes sets.
     */
    public int getNrOfNoteSets() {
        return notes.size();
    }


    /**
     * Gets the i-th NoteSet.
     *
     * @param i The index to retrieve the note set for.
     * @return The note set for index i.
     */
    public NoteSet getNoteSet(int i) {
        return (NoteSet) notes.get(i);
    }


    /**
     * Gives the index of a note set or -1 if the note set was not found.
     *
     * @param noteSet The note set.
     * @return The index if found, -1 if not found.
     */
    public int getNoteSetIndex(NoteSet noteSet) {
        return notes.indexOf(noteSet);
    }


    /**
     * Returns the last note set.
     *
     * @return The last note set, null if empty.
     */
    public NoteSet getLastNoteSet() {
        int size = getNrOfNoteSets();
        return (size > 0) ? (NoteSet) notes.get(size - 1) : null;
    }


    /**
     * Tells that some part of the XML for this and descendant elements has changed. This is reported to the process
     * coordinator model, or else to the parent. When neither is available, only a log message is written.
     *
     * @param changedBy The goal model that initiated the goal model changed.
     */
    protected void xmlChanged(GoalModel changedBy) {
        // The process coordinator model is reported to when present. The parent is used only when
        // that model is null.
        if (processCoordinatorModel != null) {
            processCoordinatorModel.modelChanged(changedBy);
        } else if (parent != null) {
            parent.xmlChanged(changedBy);
        } else {
            logger.finer("xmlChanged, but can't report it");
        }
    }


    /**
     * Calls xmlChanged(this) to tell that some part of the XML has changed.
     */
    private void xmlChanged() {
        xmlChanged(this);
    }


    /**
     * Tell the goal model that the current note has changed. Currently this does nothing.
     *
     * @param generalText
     *                  The new general note, null if it didn't change.
     * @param monitorText
     *                  The new progress note, null if it didn't change.
     * @param evidenceText
     *                  The new evidence note, null if it didn't change.
     */
    public void currentNoteChanged(String generalText, String monitorText, String evidenceText) {
    }


    /**
     * Save the notes as a new note set.
     *
     * @param generalText
     *                  The new general note
     * @param monitorText
     *                  The new progress note
     * @param evidenceText
     *                  The new evidence note
     */
    public void saveNotes(String generalText, String monitorText, String evidenceText) {
        // Requires that a "notes" child was loaded, because the new set is appended to
        // notesElement. The XML is written first, then the in-memory list, then the change is
        // reported, and the cue time is reset last.
        Element noteSet = new Element("noteSet", JDomConfiguration.DEFAULT_NAME_SPACE);

        Element current = new Element("general", JDomConfiguration.DEFAULT_NAME_SPACE);
        noteSet.addContent(current);
        current.setText(generalText);

        current = new Element("monitor", JDomConfiguration.DEFAULT_NAME_SPACE);
        noteSet.addContent(current);
        current.setText(monitorText);

        current = new Element("evidence", JDomConfiguration.DEFAULT_NAME_SPACE);
        noteSet.addContent(current);
        current.setText(evidenceText);

        // Stores the time as decimal milliseconds, for example 1500 ms is written as "1500".
        noteSet.setAttribute("time", "" + System.currentTimeMillis());
        notesElement.addContent(noteSet);

        notes.add(new NoteSet(noteSet, false, this));

        xmlChanged();
        processCoordinatorModel.resetCueTime();
    }


    /**
     * Returns the parent GoalModel or null if this is the root.
     *
     * @return The parent or null if this is the root.
     */
    public GoalModel getParent() {
        return parent;
    }


    /**
     * Sets the title.
     *
     * @param title The title.
     */
    public void setTitle(String title) {
        this.title = title;
    }


    /**
     * Sets the tooltip.
     *
     * @param tooltip The tooltip.
     */
    public void setTooltip(String tooltip) {
        this.tooltip = tooltip;
    }


    /**
     * Sets the description.
     *
     * @param description The description.
     */
    public void setDescription(String description) {
        this.description = description;
    }


    /**
     * Sets the hint.
     *
     * @param hint The hint.
     */
    public void setHint(String hint) {
        this.hint = hint;
    }


    /**
     * Sets the completed status in the XML attribute "completed".
     *
     * @param completed The completed status.
     */
    public void setCompleted(boolean completed) {
        // Acts only on a real change, so an echo from the synchronizer or a button adapter stops
        // here. The field, the XML attribute and the coordinator are updated before listeners run,
        // so they read the new value.
        if (this.completed != completed) {
            this.completed = completed;
            root.setAttribute("completed", Boolean.toString(completed));
            xmlChanged();
            fireGoalModelCompleteChangeEvent(new GoalModelCompleteChangeEvent(this));
        }
    }


    public String getTitle() {
        return title;
    }

    public String getNotesTitle() {
        StringBuffer sb = new StringBuffer();
        getNotesTitle(sb);
        return sb.toString();
    }

    /**
     * Ancestor titles come first, joined by " - ", and empty titles are skipped without an extra
     * separator. Example: "A", "" and "C" give "A - C".
     */
    private void getNotesTitle(StringBuffer sb) {
        String myTitle = getTitle();
        if (parent != null) {
            parent.getNotesTitle(sb);
            if (!StringUtils.isEmpty(myTitle) && sb.length() > 0) {
                sb.append(" - ");
            }
        }
        if (!StringUtils.isEmpty(myTitle)) {
            sb.append(myTitle);
        }
    }

    public String getTooltip() {
        return tooltip;
    }

    public String getDescription() {
        return description;
    }


    public String getHint() {
        return hint;
    }


    public boolean isCompleted() {
        return completed;
    }


    public Rectangle getRectangle() {
        return rectangle;
    }


    public String getGeneralPrompt() {
        return generalPrompt;
    }


    public String getEvidencePrompt() {
        return evidencePrompt;
    }


    public String getMonitorPrompt() {
        return monitorPrompt;
    }


    public NoteSet getCurrentNoteSet() {
        return currentNoteSet;
    }


    public String getId() {
        return id;
    }


    /**
     * Tells if all prompts available.
     *
     * @return True if all prompts are available, false otherwise.
     */
    public boolean isPromptsAvailable() {
        boolean promptsAvailable = false;
        // Returns true only when all three prompts are non-empty.
        if (!StringUtils.isEmpty(generalPrompt) && !StringUtils.isEmpty(monitorPrompt) && !StringUtils.isEmpty(evidencePrompt)) {
            promptsAvailable = true;
        }
        return promptsAvailable;
    }


    /**
     * Sets the rectangle in the model.
     *
     * @param rectangle The rectangle of the graphical GoalModel representation.
     */
    public void setRectangle(Rectangle rectangle) {
        this.rectangle = rectangle;
    }

}
