package colab.utwente.vt.processcoordinator;

import colab.utwente.xml.JDomConfiguration;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jdom.Element;

/**
 * Abstract base class for the model of a VT tool. The model reads its status from the XML config, including the
 * selections and the Java logging levels.
 *
 */
public abstract class BaseColabToolModel extends JDomConfiguration {

    private static Logger logger = Logger.getLogger(BaseColabToolModel.class.getName());

    /**
     * The root of the selection XML.
     */
    private Element selectionsRoot;

    /**
     * The selections.
     */
    private Hashtable selections = new Hashtable();

    /**
     * Listeners are held at most once (see addModelChangedListeners) and are called in the order
     * they were added.
     */
    private ArrayList modelChangedListeners = new ArrayList();

    /**
     * The loggers whose level was set from the XML, kept here so that their levels stay in effect.
     */
    private List configuredLoggers = new ArrayList();


    /**
     * Tells that we want to validate the xml.
     *
     * @return Always true.
     */
    public boolean isValidateXml() {
        return true;
    }

    /**
     * Adds another model changed listener to the list. Nothing happens if the model changed listener already is in the list.
     *
     * @param modelChangedListener the ModelChangedListener
     */
    public void addModelChangedListeners(ModelChangedListener modelChangedListener) {
        if (!modelChangedListeners.contains(modelChangedListener)) {
            modelChangedListeners.add(modelChangedListener);
        }
    }

    /**
     * Remove the specified model changed listener.
     *
     * @param modelChangedListener a ModelChangedListener
     */
    public void removeModelChangedListeners(ModelChangedListener modelChangedListener) {
        if (modelChangedListeners.contains(modelChangedListener)) {
            modelChangedListeners.remove(modelChangedListener);
        }
    }

    /**
     * Fires an event to tell all objects that manipulated the model that it has changed.
     *
     * @param modelChangedEvent an event describing the change.
     */
    public void fireModelChangesEvent(ModelChangedEvent modelChangedEvent) {
        // The size is read again on each pass. A listener added while an event is being delivered
        // is also called in this round. Removing one during delivery moves the later listeners
        // down one place.
        for (int i = 0; i < modelChangedListeners.size(); i++) {
            ModelChangedListener modelChangedListener = (ModelChangedListener) modelChangedListeners.get(i);
            modelChangedListener.modelChanged(modelChangedEvent);
        }
    }

    /**
     * @return The name of the root tag of the model.
     */
    public abstract String getXmlRootName();

    /**
     * Every direct child of the root goes to setStatusFromMainChild, which subclasses can extend
     * with their own tags. Unknown tags are only logged, so this always returns true.
     */
    public boolean setStatus(Element root) {
        Iterator I = root.getChildren().iterator();
        while (I.hasNext()) {
            Element mainChild = (Element) I.next();
            if (!setStatusFromMainChild(mainChild)) {
                logger.warning("unknown tag '" + mainChild.getName() + "'");
            }
        }
        return true;
    }

    /**
     * Reads a child of the root.
     *
     * @param mainChild The child of the root.
     * @return True if the tag was recognized, false otherwise.
     */
    public boolean setStatusFromMainChild(Element mainChild) {
        String tag = mainChild.getName();
        // Only "selections" and "javaLogging" are recognized here. The tag is matched on its name
        // alone.
        if (tag.equals("selections")) {
            readSelectionsFromStatus(mainChild);
        } else if (tag.equals("javaLogging")) {
            readJavaLoggingFromStatus(mainChild);
        } else {
            return false;
        }
        return true;
    }


    /**
     * Sets the selections root and reads all selections into memory.
     *
     * @param selectionsRoot The root of the selection XML.
     */
    private void readSelectionsFromStatus(Element selectionsRoot) {
        // The root is kept so that setSelectedId and removeId can edit the same XML later. If a
        // second "selections" child is read, it replaces the root, but entries already in the map
        // stay.
        this.selectionsRoot = selectionsRoot;
        Iterator I = selectionsRoot.getChildren("selection").iterator();
        while (I.hasNext()) {
            Element selection = (Element) I.next();
            String type = selection.getAttributeValue("type");
            String key = selection.getAttributeValue("key");
            // A key is required and the type may be null. If a (type, key) pair appears twice, the
            // first element wins. The later one stays in the XML but not in the map.
            if (key != null) {
                SelectionStateKey selectionStateKey = new SelectionStateKey(type, key);
                if (selections.containsKey(selectionStateKey)) {
                    logger.severe("selection with key '" + key + "' is already used");
                } else {
                    selections.put(selectionStateKey, selection);
                }
            } else {
                logger.severe("selection without a key");
            }
        }
    }


    /**
     * Set the selected object id's for a selection in the GUI. A selection has a type and a key.
     * <p/>
     * If there is no selections XML, then this method has no effect and no change event is fired.
     *
     * @param type    The "type" attribute value.
     * @param key     The "key" attribute value.
     * @param id1     The id of the selected object: the "idRef" attribute value. Could be null or "".
     * @param id2     The id of a second selected object: the "idRef2" attribute value. Could be null or "".
     */
    public void setSelectedId(String type, String key, String id1, String id2) {
        // Without a selections root this does nothing and fires no event.
        if (selectionsRoot != null) {
            boolean wasChanged = false;
            SelectionStateKey selectionStateKey = new SelectionStateKey(type, key);
            Element selection = (Element) selections.get(selectionStateKey);
            // A missing entry is added to both the XML and the map. That counts as a change even
            // when both ids end up empty.
            if (selection == null) {
                // Create a new element.
                selection = new Element("selection");
                selection.setAttribute("type", type);
                selection.setAttribute("key", key);
                selectionsRoot.addContent(selection);
                selections.put(selectionStateKey, selection);
                wasChanged = true;
            }

            // Uses |= rather than || so that idRef2 is still written when idRef already changed.
            wasChanged |= setIdString(selection, "idRef", id1);
            wasChanged |= setIdString(selection, "idRef2", id2);

            if (wasChanged) {
                fireModelChangesEvent(new ModelChangedEvent(this, null));
            }
        }
    }

    /**
     * Removes the selection with the given type and key.
     *
     * @param type The type of the selection.
     * @param key  The key of the selection.
     */
    public void removeId(String type, String key) {
        if (selectionsRoot != null) {
            boolean wasChanged = false;
            SelectionStateKey selectionStateKey = new SelectionStateKey(type, key);
            Element selection = (Element) selections.get(selectionStateKey);
            // The XML and the map are updated together so they stay in step.
            if (selection != null) {
                selectionsRoot.removeContent(selection);
                selections.remove(selectionStateKey);
                wasChanged = true;
            }
            if (wasChanged) {
                fireModelChangesEvent(new ModelChangedEvent(this, null));
            }
        }
    }

    /**
     * Gives all selection states from the XML.
     *
     * @return All selection states from the xml, null if no selections are supported.
     */
    public SelectionState[] getSelectionStatesFromXml() {
        // Returns null when no selections root was read, and an empty array when it has no
        // "selection" children.
        SelectionState[] selectionStates = null;
        if (selectionsRoot != null) {
            List children = selectionsRoot.getChildren("selection");
            if (children != null) {
                selectionStates = new SelectionState[children.size()];
                int i = 0;
                Iterator I = children.iterator();
                while (I.hasNext()) {
                    Element selection = (Element) I.next();
                    // The array holds every "selection" child, including duplicates and ones
                    // without a key.
                    SelectionState selectionState = new SelectionState(selection.getAttributeValue("type"), selection.getAttributeValue("key"), selection.getAttributeValue("idRef"), selection.getAttributeValue("idRef2"));
                    selectionStates[i] = selectionState;
                    i++;
                    // Fills the map with elements that were not yet in it. An existing entry is
                    // kept, so for duplicates the first element stays in use.
                    SelectionStateKey selectionStateKey = new SelectionStateKey(selectionState);
                    Element selectionElement = (Element) selections.get(selectionStateKey);
                    if (selectionElement == null) {
                        selections.put(selectionStateKey, selection);
                    }
                }
            }
        }
        return selectionStates;
    }

    /**
     * Sets an id string in a selection. Updates the xml if necessary.
     *
     * @param selection  The selection node.
     * @param attrName   The name of the id string.
     * @param attrValue  The id string. Could be null.
     * @return True if the XML was changed, false otherwise.
     */
    private boolean setIdString(Element selection, String attrName, String attrValue) {
        boolean wasChanged = false;
        String current = selection.getAttributeValue(attrName);
        // A null value is written as "". It counts as a change only if the attribute was absent or
        // non-empty. Example: absent gives true, "abc" gives true, "" gives false.
        if (attrValue == null) {
            if (current == null || current.length() > 0) {
                // Make it empty.
                selection.setAttribute(attrName, "");
                wasChanged = true;
            }
        } else if (attrValue.equals(current)) {
            // Just leave it as it is.
        } else {
            // Set the value.
            selection.setAttribute(attrName, attrValue);
            wasChanged = true;
        }
        return wasChanged;
    }

    /**
     * Reads all class logging levels from javaLogging and sets them in the specific logger.
     *
     * @param javaLogging The javaLogging node in the xml.
     */
    private void readJavaLoggingFromStatus(Element javaLogging) {
        // Each "class" child names a logger and a level accepted by Level.parse. A bad or missing
        // level is logged, and the remaining entries are still applied.
        Iterator I = javaLogging.getChildren("class").iterator();
        while (I.hasNext()) {
            Element clss = (Element) I.next();
            String classDotVariable = clss.getAttributeValue("name");
            String level = clss.getAttributeValue("level");
            try {
                // This local logger shadows the static one only inside the try block, so the catch
                // block logs through the class logger.
                Logger logger = Logger.getLogger(classDotVariable);
                logger.setLevel(Level.parse(level));
                if (!configuredLoggers.contains(logger)) {
                    configuredLoggers.add(logger);
                }
            } catch (Exception e) {
                logger.log(Level.INFO, "Failed to set log level for class '" + classDotVariable + "' and level " + level, e);
            }
        }
    }

}
