/*
 * Builds a Swing frame for the goal/note layout. A button bar sits at the bottom, above it a
 * vertical split pane. The split's top holds two labelled trees, "Goals" and "Notes", side by
 * side. Its bottom holds a scrollable text pane. The constructor prints any exception from jbInit
 * instead of rethrowing, so the frame is still created.
 */
package colab.utwente.vt.processcoordinatorminus;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextPane;
import javax.swing.JTree;

public class LayoutTest extends JFrame 
{

	JPanel buttonPanel = new JPanel();
	JSplitPane splitPane = new JSplitPane();
	JPanel listsPanel = new JPanel();
	JScrollPane viewScroller = new JScrollPane();
	JTextPane jTextPane1 = new JTextPane();
	JButton jButton1 = new JButton();
	GridLayout gridLayout1 = new GridLayout();
	JPanel goalPanel = new JPanel();
	JPanel notePanel = new JPanel();
	BorderLayout borderLayout1 = new BorderLayout();
	BorderLayout borderLayout2 = new BorderLayout();
	JLabel goalLabel = new JLabel();
	JScrollPane goalScroller = new JScrollPane();
	JTree goalList = new JTree();
	JLabel notesLabel = new JLabel();
	JScrollPane notesScroller = new JScrollPane();
	JTree notesList = new JTree();
	  
	public LayoutTest()
	{
		try
		{
			jbInit();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	
	private void jbInit() throws Exception
	{
		// With a vertical split, the component added as LEFT goes on top and RIGHT goes below.
		splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
		jTextPane1.setText("jTextPane1");
		jButton1.setText("jButton1");
		// The default GridLayout has one row; since rows is non-zero the column count is ignored,
		// so the two panels lie side by side.
		listsPanel.setLayout(gridLayout1);
		gridLayout1.setColumns(2);
		gridLayout1.setHgap(5);
		gridLayout1.setVgap(5);
		notePanel.setLayout(borderLayout1);
		goalPanel.setLayout(borderLayout2);
		goalLabel.setText("Goals");
		notesLabel.setText("Notes");
		this.getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		buttonPanel.add(jButton1);
		this.getContentPane().add(splitPane, BorderLayout.CENTER);
		splitPane.add(listsPanel, JSplitPane.LEFT);
		listsPanel.add(goalPanel);
		goalPanel.add(goalLabel, BorderLayout.NORTH);
		goalPanel.add(goalScroller, BorderLayout.CENTER);
		goalScroller.getViewport().add(goalList);
		listsPanel.add(notePanel);
		notePanel.add(notesLabel, BorderLayout.NORTH);
		notePanel.add(notesScroller, BorderLayout.CENTER);
		notesScroller.getViewport().add(notesList);
		splitPane.add(viewScroller, JSplitPane.RIGHT);
		viewScroller.getViewport().add(jTextPane1);
		// Places the divider 100 pixels from the top, giving the trees that height.
		splitPane.setDividerLocation(100);
	}
}
