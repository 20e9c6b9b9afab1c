/*
 * Keeps note editors by name for the shared visibility synchronizer, and turns visibility changes
 * into opening or hiding the matching sub-window through the ProcessCoordinator. Editors enter
 * only through addNoteEditor, which also listens to their component events. Both setters must be
 * called before a name lookup misses, because the fallback uses them.
 */
package colab.utwente.vt.processcoordinator;

import colab.utwente.vt.synchronizer.Synchronizer;
import colab.utwente.vt.synchronizer.VisibilitySynchronizer;

import java.awt.Component;

public class NoteEditorVisibilitySynchronizer extends VisibilitySynchronizer {
    private ProcessCoordinator processCoordinator = null;
    private ProcessCoordinatorModel processCoordinatorModel = null;
    public NoteEditorVisibilitySynchronizer(Synchronizer synchronizer) {
        super(synchronizer,"noteEditorStatus");
    }

    public void setProcessCoordinatorModel(ProcessCoordinatorModel processCoordinatorModel) {
        this.processCoordinatorModel = processCoordinatorModel;
    }

    public void setProcessCoordinator(ProcessCoordinator processCoordinator) {
        this.processCoordinator = processCoordinator;
    }
       
    public void addComponent(Component component, String name) {
        // Throws IllegalAccessError on every call, so that only addNoteEditor and removeNoteEditor
        // manage the registered objects.
        throw new IllegalAccessError("addComponent may not by used in this class");
    }
    
    public void removeComponent(Component component, String name) {
        throw new IllegalAccessError("removeComponent may not by used in this class");
    }
    
    public void addNoteEditor(NoteEditor noteEditor, String name) {
        // The listener is attached only when addObject reports that the editor was accepted, so a
        // rejected addition gets no listener.
        if (addObject(noteEditor, name)) {
            noteEditor.addComponentListener(this);
        }
    }
    
    public void removeNoteEditor(NoteEditor noteEditor, String name) {
        noteEditor.removeComponentListener(this);
        removeObject(name);
    }

    public Object getObjectByName(String name) {
        // On a miss, resolves the name to a GoalModel through the coordinator model and asks the
        // ProcessCoordinator for that goal's editor.
        Object noteEditor = super.getObjectByName(name);
        
        if (noteEditor == null) {
            GoalModel goalModel = processCoordinatorModel.getGoalModel(name);
            noteEditor = processCoordinator.getNoteEditor(goalModel);
        }
        
        return noteEditor;
    }
    
    public void changeComponentVisibility(Component component, boolean visible) {
        // The cast holds because only NoteEditor objects can be added here.
        NoteEditor noteEditor = (NoteEditor) component;
        
        if (visible) {
            processCoordinator.vtwOpenSubWindow(noteEditor);
        } else {
            processCoordinator.vtwHideSubWindow(noteEditor);
        }
    }

}
