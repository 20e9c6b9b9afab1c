package colab.utwente.vt.processcoordinator;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.logging.Logger;

import javax.swing.JPanel;

public abstract class TreePanel extends JPanel {
	
	/**
	 * The logger used by this tree panel.
	 */
	private static Logger logger =
	    Logger.getLogger("colab.utwente.vt.processcoordinator.TreePanel");

	/**
	 * The process coordinator used by this tree panel.
	 */
	private ProcessCoordinator processCoordinator;

	/**
	 * The model of this process coordinator.
	 */
	private ProcessCoordinatorModel processCoordinatorModel;

	/**
	 * A scroll bar position identified by name.
	 */
	private class ScrollBarInfo implements Serializable {
		String name;
		int value;

		ScrollBarInfo(String name, int value) {
			this.name = name;
			this.value = value;
		}

		public String toString() {
			return "ScrollBarInfo{name=" + name + ",value=" + value + "}";
		}
	}

	/**
	 * Creates an empty tree panel.
	 */
	public TreePanel() {
	}

	/**
	 * The model is not set here; it stays null until setProcessCoordinatorModel is called.
	 */
	public TreePanel(ProcessCoordinator processCoordinator) {
		this();
		this.processCoordinator = processCoordinator;
	}

	public ProcessCoordinator getProcessCoordinator() {
		return processCoordinator;
	}
	
	public ProcessCoordinatorModel getProcessCoordinatorModel() {
		return processCoordinatorModel;
	}
	
	public void setProcessCoordinatorModel(ProcessCoordinatorModel
	    processCoordinatorModel) {
		this.processCoordinatorModel = processCoordinatorModel;
	}

	/**
	 * Empty by default, so subclasses override it to react to a room change.
	 */
	public void updateUIAfterRoomChange() {
	}
	
	/**
	 * Logs a button press of a VT button.
	 * 
	 * @param action the action the button should perform
	 * @param panel the panel from which the button was pressed (hall, theory, etc.)
	 * @param goalModel the goal model of which the button was pressed
	 */
	public void logButtonAction(String action, String panel,	GoalModel goalModel) {
		// Hashtable rejects null values, so action, panel and the goal id must all be non-null.
		// The coordinator must also have been set through the one-argument constructor.
		Hashtable values = new Hashtable();
		values.put("action", action);
		values.put("part", panel);
		values.put("goal", goalModel.getId());
		getProcessCoordinator().sendLogEvent("buttonPressed", values);
	}

// end of TreePanel
}
