/*
 * Draws each GoalNoteModel tree cell as text only, with the icon cleared. Goals show their
 * one-based row number and last saved text. Notes show the saved time as a local time of day and
 * the saved text.
 */
package colab.utwente.vt.processcoordinatorminus;

import java.awt.Component;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

public class GoalNoteTreeCellRenderer extends DefaultTreeCellRenderer 
{
	private DateFormat dateFormat = DateFormat.getTimeInstance();


	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus)
	{
		String title = "";
		GoalNoteModel goalNoteModel = (GoalNoteModel)value;
		if ("goal".equals(goalNoteModel.getType()))
		{
			// Row 0 with saved text "plan" shows "1 - plan".
			title = (row + 1) + " - " + goalNoteModel.getLastSavedContent();
		}
		else if ("note".equals(goalNoteModel.getType()))
		{
			// An unsaved note has time 0, so it shows the time of the epoch instant.
			String timeLabel = dateFormat.format(new Date(goalNoteModel.getLastSavedTime()));
			title = timeLabel + " - " + goalNoteModel.getLastSavedContent();
		}
		else
		{
			title = goalNoteModel.getType() + " is unknown GoalNoteModel type "; 
		}
		Component redererComponent = super.getTreeCellRendererComponent(tree, title, sel, expanded, leaf, row, hasFocus);
		setIcon(null);
		return redererComponent;
    }
}
