/*
 * Visibility synchronizer whose objects are Editor windows rather than plain components.
 * addComponent and removeComponent always throw IllegalAccessError; editors are registered through
 * addEditor and removeEditor instead. Those methods attach or detach this object as the editor's
 * ComponentListener. getObjectByName falls back to ProcessCoordinatorMinus.getEditor, treating the
 * name as a goal note model id. Both setters must be called before a name that is not registered
 * is looked up.
 */
package colab.utwente.vt.processcoordinatorminus;

import colab.utwente.vt.synchronizer.Synchronizer;
import colab.utwente.vt.synchronizer.VisibilitySynchronizer;

import java.awt.Component;

/**
 * Synchronizes whether the note editors are shown or hidden.
 * Each editor is identified by a name.
 */
public class EditorVisibilitySynchronizer extends VisibilitySynchronizer {
	/**
	 * Needed only by the getObjectByName fallback.
	 */
	private ProcessCoordinatorMinus processCoordinatorMinus = null;
	private ProcessCoordinatorMinusModel processCoordinatorMinusModel = null;
	
	
	public EditorVisibilitySynchronizer(Synchronizer pSynchronizer) {
		super(pSynchronizer, "editorStatus");
	}
		
	public void setProcessCoordinatorMinusModel(ProcessCoordinatorMinusModel pProcessCoordinatorMinusModel) {
		
		processCoordinatorMinusModel = pProcessCoordinatorMinusModel;
	}

	public void setProcessCoordinatorMinus(ProcessCoordinatorMinus pProcessCoordinatorMinus) {
		
		processCoordinatorMinus = pProcessCoordinatorMinus;
	}
	
	
	/**
	 * When using the editorVisibilitySynchronizer the addComponent should never be called. 
	 */
    @Override
    public void addComponent(Component pComponent, String pName) {
    	throw new java.lang.IllegalAccessError("addComponent may not by used in this class");
    	
    }
    
	@Override
	public void removeComponent(Component pComponent, String pName) {
		throw new java.lang.IllegalAccessError("addComponent may not by used in this class");
	}

  
    public void addEditor(Editor pComponent, String pName) {
        // The component listener is attached only when addObject reports success.
        if (addObject(pComponent, pName)) {
        	pComponent.addComponentListener(this);
        }
    }

	public void removeEditor(Editor pComponent, String pName) {
    	// The listener is detached before the name is removed from the base registry.
    	pComponent.removeComponentListener(this);
		super.removeObject(pName);
	}

	@Override
	public Object getObjectByName(String pName) {
		Object component = super.getObjectByName(pName);
		if (component == null) {
			// not registered yet: look the editor up through its goal note model
			GoalNoteModel goalNoteModel = processCoordinatorMinusModel.getGoalNoteModel(pName);
			// Resolves through the model and the tool; a null result is returned unchanged.
			component = processCoordinatorMinus.getEditor(goalNoteModel);
		}
		return component;
	}

	public void changeComponentVisibility(Component pComponent,boolean pVisible) {
		// Every object handled here is expected to be an Editor, otherwise a ClassCastException is
		// thrown.
		Editor editor = (Editor)pComponent;
		editor.setVisible(pVisible);
	}

}
