package colab.um.ph;

import colab.um.environment.Environment;
import colab.um.tools.JTools;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Hashtable;

/**
 * Phenomenon of the remote electric circuit laboratory.
 * <p>
 * Protocol: TCP to port 1802 of the host in sys key CircuitLab_Host. The
 * client sends one line "CIRCUIT &lt;experiment&gt;;" with experiment E0..E5
 * and reads one line of plain text back, the result of the experiment, which
 * is shown to the user as it is. No reply or an empty one is an error.
 */
public class JphCircuitLab extends JColabPH {

	static final long serialVersionUID = 7340259126470195538L;

	private static final int EXP_PORT = 1802;
	private String clab_host;

	/**
	 * Constructs a PH for the circuit lab
	 * 
	 * @param phId
	 *            An ID for the model.
	 * @param phName
	 *            A name for the model.
	 */
	public JphCircuitLab(Long phId, String phName) {
		super(phId, phName, true);
		clab_host = JTools.getSysResourceString("CircuitLab_Host");
	}

	/** Sends the command and returns the reply line, or null on errors. */
	private String tcpSend(String aCmd) {
		int timeoutMs = 20000;
		String reply;

		phShowMessage("connect to " + clab_host + ":" + EXP_PORT + "...");
		try (Socket s = new Socket()) {
			s.connect(new InetSocketAddress(InetAddress.getByName(clab_host), EXP_PORT), timeoutMs);
			s.setSoTimeout(timeoutMs);
			PrintWriter sOut = new PrintWriter(s.getOutputStream(), true);
			BufferedReader sIn = new BufferedReader(new InputStreamReader(s.getInputStream()));
			phShowMessage("send command " + aCmd);
			sOut.println(aCmd);
			reply = sIn.readLine();
		} catch (IOException e) {
			phShowMessage("tcpSend error: " + e.getMessage());
			return null;
		}
		phShowMessage("reply: " + reply);
		return reply;
	}

	@Override
	public void run(Environment e, String config) {
		super.run(e, config);
		if (e == null) {
			phShowMessage("E is NULL");
			return;
		}
		phShowMessage("Config is: " + config);
	}

	/**
	 * Perform an action: "run" with parameter "experiment" (E0..E5).
	 */
	@Override
	public void performAction(String actionId, Hashtable params) {
		if ("run".equals(actionId)) {
			String exp = (String) params.get("experiment");
			phShowMessage("performAction: '" + actionId + "', experiment: " + exp);
			String reply = tcpSend("CIRCUIT " + exp + ";");
			if (reply == null || reply.length() == 0) {
				envSendInfoEvent("error connecting to circuit remote laboratory !");
				return;
			}
			envSendInfoEvent(reply);
		} else
			phShowMessage("action '" + actionId + "' not defined !");
	}
}
