package colab.um.ph;

import colab.um.environment.ColabEvent;
import colab.um.environment.Environment;
import colab.um.environment.Phenomenon;
import colab.um.tools.JTools;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.io.IOException;
import java.net.Socket;
import java.util.Hashtable;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Base of the phenomena: a panel (shown in the phenomena tabs) that keeps
 * the environment, id and name of the phenomenon, shows its messages in an
 * info area and sends its "phEvent" events.
 * <p>
 * phEvent values: "phenomenonId", "phEventType" ("info" with "phMessage",
 * "action" with "phAction").
 */
public abstract class JColabPH extends JPanel implements Phenomenon {

	static final long serialVersionUID = 3021687439514276201L;

	protected Environment aEnv = null;
	protected Long aPhenomenonId;
	protected String aPhenomenonName;

	private JTextArea txtInfo = null;

	/**
	 * Constructs a PH; the subclass builds its panel with the helpers.
	 * 
	 * @param phId
	 *            An ID for the phenomenon.
	 * @param phName
	 *            A name for the phenomenon.
	 */
	public JColabPH(Long phId, String phName) {
		super(new BorderLayout());
		aPhenomenonId = phId;
		aPhenomenonName = phName;
	}

	/**
	 * Constructs a PH, with the default info panel if bInfoPanel.
	 */
	public JColabPH(Long phId, String phName, boolean bInfoPanel) {
		this(phId, phName);
		if (bInfoPanel) {
			JPanel p = phCreateInfoPanel();
			p.add(phCreateInfoArea(), BorderLayout.CENTER);
			phAddCustomPanel(p);
		}
	}

	// ------------------------------------------------------ helpers

	/** An empty panel for the subclass's components. */
	protected JPanel phCreateInfoPanel() {
		return new JPanel(new BorderLayout());
	}

	/** The scrolled message area that phShowMessage writes to. */
	protected Component phCreateInfoArea() {
		txtInfo = new JTextArea();
		txtInfo.setEditable(false);
		txtInfo.setFont(new Font("Monospaced", Font.PLAIN, 10));
		return new JScrollPane(txtInfo);
	}

	protected void phAddCustomPanel(JPanel p) {
		add(p, BorderLayout.CENTER);
	}

	/** Shows a message in the info area, or on stdout while there is none. */
	protected void phShowMessage(String msg) {
		if (txtInfo == null) {
			System.out.println(aPhenomenonName + ": " + msg);
			return;
		}
		txtInfo.append(msg + "\n");
		txtInfo.setCaretPosition(txtInfo.getDocument().getLength());
	}

	protected void phShowMessage(String msg, Exception ex) {
		phShowMessage(msg + " " + ex);
		ex.printStackTrace(System.err);
	}

	/** Closes the socket of a failed lab exchange, so the connection is not left open. */
	protected static void closeSocket(Socket s) {
		try {
			s.close();
		} catch (IOException e) {
			// ignore
		}
	}

	/** Sends a phEvent "info" with the message to the tools. */
	protected void envSendInfoEvent(String msg) {
		Hashtable<String, Object> h = new Hashtable<String, Object>();
		h.put("phEventType", "info");
		h.put("phMessage", msg);
		envSendPhEvent(h);
	}

	/** Sends a phEvent "action" (e.g. "stop") to the tools. */
	protected void envSendActionEvent(String action) {
		Hashtable<String, Object> h = new Hashtable<String, Object>();
		h.put("phEventType", "action");
		h.put("phAction", action);
		envSendPhEvent(h);
	}

	private void envSendPhEvent(Hashtable<String, Object> h) {
		h.put("phenomenonId", aPhenomenonId);
		try {
			aEnv.sendEvent(null, new ColabEvent("phEvent", h));
		} catch (Exception ex) {
			// Send failures are only logged, so callers carry on.
			System.err.println(aPhenomenonName + ": Environment sendEvent 'phEvent' Exception: " + ex);
			ex.printStackTrace(System.err);
		}
	}

	// ------------------------------------------------------ Phenomenon

	public void run(Environment e, String config) {
		aEnv = e;
	}

	public void setModel(String xml, String type, String subType) {
		phShowMessage("setModel type '" + type + "' not handled");
	}

	public void setValue(String vname, Object vvalue) {
		phShowMessage("setValue '" + vname + "' not handled");
	}

	public void performAction(String actionId) {
		phShowMessage("performAction '" + actionId + "'");
	}

	public void performAction(String actionId, Hashtable params) {
		phShowMessage("performAction '" + actionId + "' with parameters not handled");
	}

	public void stopPhenomenon() {
		phShowMessage("stopPhenomenon");
	}

	public String getPhenomenonName() {
		return aPhenomenonName;
	}

	/** App key &lt;name&gt;LongName, else the name. */
	public String getPhenomenonLongName() {
		return JTools.getAppResourceStringDef(aPhenomenonName + "LongName", aPhenomenonName);
	}

	/** Sys key &lt;name&gt;Image; an empty icon when missing. */
	public ImageIcon getPhenomenonIcon() {
		return JTools.getSysResourceImageIcon(aPhenomenonName);
	}

	public Long getPhenomenonId() {
		return aPhenomenonId;
	}
}
