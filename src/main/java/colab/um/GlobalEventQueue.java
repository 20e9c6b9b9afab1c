package colab.um;

import colab.solo.JGlassPane;
import colab.um.broker.Broker;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * Modified EventQueue to implement strong control. In this case, if this user is
 * the leader, we gather the position of the mouse and send
 * it over the broker to JColabRooms in the same video window
 */
public class GlobalEventQueue extends EventQueue {
	@Override
	protected void dispatchEvent(AWTEvent e) {

		/*
			This catches:
			BROKER / STRONG CONTROL
			503-mouse_moved
			506-mouse_dragged (e.g. dragging a window / scrollbar)
		*/

		// here we track mouse moves / drags
		// warning this will be called for
		// both JColabFrame and JColabRoom
		// in the same VideoWindow
		if ((e.getID() == MouseEvent.MOUSE_MOVED)
			|| (e.getID() == MouseEvent.MOUSE_DRAGGED)) {
			// we want the event relative to the real component
			MouseEvent me = (MouseEvent) e;
			// Finds the component actually under the pointer, so the room can be found even when
			// the event came from a parent window.
			Component c = SwingUtilities.getDeepestComponentAt((Component) me.getSource(), me.getX(), me.getY());
			// The location is found by its component name "JColabRoom".
			BaseColabLocation r = (BaseColabLocation) SwingUtilities.getAncestorNamed("JColabRoom", c);
			if ((r != null) && (r.isLeader())) {	// careful with nulls i.e. menu
				JGlassPane glass = r.getRoomGlassPane();
				// Coordinates are converted into the glass pane's space, which lets other rooms
				// place the leader's mouse at the same spot.
				MouseEvent re = SwingUtilities.convertMouseEvent((Component) me.getSource(), me, glass);
				Broker.leaderMouseEvent(re.getX(), re.getY());
			}
		}

		// Every event is still dispatched normally; tracking only observes.
		super.dispatchEvent(e);
	}
}
