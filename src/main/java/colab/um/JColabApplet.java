package colab.um;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.URISyntaxException;

import javax.swing.JApplet;

/**
 * An applet-wrapper which allows to view the CoLab window
 * in a Java-enabled browser.
 */
public class JColabApplet extends JApplet implements ActionListener {
	/**
	 * Stays null if JColab construction fails in init, and a later click then does nothing.
	 */
	public static JColab jColabFrame;
	private boolean started = false;

	public void init() {
		// null when the page gives no "config" parameter.
		String configFile = getParameter("config");

		try {
			jColabFrame = new JColab(this, configFile);
		} catch (IOException ex) {
			System.err.println("An exception occured during the creation of JColab, " + ex.getMessage());
			ex.printStackTrace(System.err);
		} catch (URISyntaxException ex) {
			System.err.println("An exception occured during the creation of JColab, " + ex.getMessage());
			ex.printStackTrace(System.err);
		}

		getContentPane().setLayout(new BorderLayout());
		// A button's default action command is its label, which actionPerformed compares against
		// "CoLab".
		Button b = new Button("CoLab");
		b.addActionListener(this);
		getContentPane().add(b, BorderLayout.CENTER);
	}

	public void actionPerformed(ActionEvent e) {
		String cmd = e.getActionCommand();
		if (cmd.equals("CoLab") && jColabFrame != null) {
			if (!started) {
				// The first press starts the frame the way main does: login, room, then shown. It
				// runs off the event thread, because the login waits for the user.
				started = true;
				new Thread() {
					public void run() {
						try {
							jColabFrame.start(null);
							jColabFrame.setVisible(true);
						} catch (IOException ex) {
							System.err.println("An exception occured during the start of JColab, " + ex.getMessage());
							ex.printStackTrace(System.err);
						}
					}
				}.start();
			} else if (!jColabFrame.isVisible()) {
				jColabFrame.setVisible(true);
			}
		}
	}
}
