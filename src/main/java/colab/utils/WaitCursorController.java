package colab.utils;

import java.awt.Cursor;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.RootPaneContainer;

/**
 * A helper object which controls that the mouse cursor on a RootPaneContainer
 * is set to the wait cursor after a certain time after creating this object.
 * Also, when the wait time is longer than the delay time, the wait cursor is
 * removed after stop() is called.
 * 
 * @see RootPaneContainer
 * 
 */
public class WaitCursorController {

	/**
	 * Runs on the java.util.Timer thread, not on the Swing event thread.
	 */
	private class SetCursorTask extends TimerTask {
		@Override
		public void run() {
			// Skips setting the cursor if stop() ran before this task started. Holding the
			// controller's lock, stop() runs either wholly before or wholly after this.
			synchronized (WaitCursorController.this) {
				if (!stopped) {
					rootPaneContainer.getGlassPane().setCursor(
							Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					// The glass pane has to be visible for its cursor to show over the content.
					rootPaneContainer.getGlassPane().setVisible(true);
				}
			}
		}
	}

	private static final long DEFAULT_DELAY = 500;

	// Instance variables:

	private RootPaneContainer rootPaneContainer = null;
	private Cursor initialCursor = null;
	private Timer setCursorTimer = null;
	/**
	 * Set only by stop() and read by the timer task.
	 */
	private boolean stopped = false;

	/**
	 * Create a WaitCursorController which will set the cursor of the
	 * rootPaneContainer after the DEFAULT_DELAY time to the wait cursor. After
	 * call to stop() the cursor will be set back to its original state.
	 * 
	 * @param rootPaneContainer
	 *            The RootPaneContainer on which the cursor needs to be set
	 */
	public WaitCursorController(RootPaneContainer rootPaneContainer) {
		this(rootPaneContainer, DEFAULT_DELAY);
	}

	/**
	 * Create a WaitCursorController which will set the cursor of the
	 * rootPaneContainer after the delay time to the wait cursor. After call to
	 * stop() the cursor will be set back to its original state.
	 * 
	 * @param rootPaneContainer
	 *            The RootPaneContainer on which the cursor needs to be set
	 * @param delay
	 *            After delay ms after creating this object the cursor is set to
	 *            wait.
	 */
	public WaitCursorController(RootPaneContainer rootPaneContainer, long delay) {
		this.rootPaneContainer = rootPaneContainer;
		// With a null container, no timer is started and stop() only sets the flag.
		if (rootPaneContainer != null) {
			// Save initial cursor of the glass pane
			initialCursor = rootPaneContainer.getGlassPane().getCursor();
			TimerTask timerTask = new SetCursorTask();
			// Each controller owns its own Timer thread. stop() must be called to cancel it.
			setCursorTimer = new Timer();
			setCursorTimer.schedule(timerTask, delay);
		}
	}

	/**
	 * Call stop to indicate that the initial mouse cursor needs to be set
	 * back. If the wait cursor was not set yet, it will not be set anymore.
	 */
	public synchronized void stop() {
		// Set before cancelling, so a task that is already due skips the wait cursor.
		stopped = true;
		if (setCursorTimer != null) {
			// There was a set cursor timer task
			setCursorTimer.cancel();

			// Set back cursor
			rootPaneContainer.getGlassPane().setVisible(false);
			rootPaneContainer.getGlassPane().setCursor(initialCursor);
		}
	}
}
