package colab.um.ph;

import colab.um.environment.Environment;
import colab.um.environment.PhenomenonContextException;
import colab.um.tools.JTools;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * COLAB undo module model.
 * <p>
 * Abstract of remote RC circuit laboratory.
 * 
 */
public class JphRCLab extends JColabPH {

	static final long serialVersionUID = -4134157135551250468L;

	private static final int EXP_PORT = 1800;
	private String rlab_host = "rclab.example";
	private String reply_data;

	/**
	 * Constructs a PH for a model
	 * 
	 * @param phId
	 *            An ID for the model.
	 * @param phName
	 *            A name for the model.
	 */
	public JphRCLab(Long phId, String phName) {
		super(phId, phName, true);
		rlab_host = JTools.getSysResourceString("RCLab_Host");
	}

	private boolean tcpSend(String aCmd) {
		int timeoutMs = 20000;
		Socket s;
		PrintWriter sOut;
		BufferedReader sIn;

		try {
			phShowMessage("create socket...");
			InetAddress addr = InetAddress.getByName(rlab_host);
			SocketAddress sockaddr = new InetSocketAddress(addr, EXP_PORT);
			s = new Socket(); // create socket
			s.connect(sockaddr, timeoutMs);
		} catch (SocketTimeoutException e) {
			phShowMessage("tcpSend connection timeout: " + e.getMessage());
			return false;
		} catch (IOException e) {
			phShowMessage("tcpSend error: " + e.getMessage());
			return false;
		}

		try {
			phShowMessage("create buffers...");
			s.setSoTimeout(timeoutMs); // set a SO_TIMEOUT
			sOut = new PrintWriter(s.getOutputStream(), true);
			sIn = new BufferedReader(new InputStreamReader(s.getInputStream()));
		} catch (IOException e) {
			phShowMessage("tcpSend error: " + e.getMessage());
			closeSocket(s);
			return false;
		}

		try {
			phShowMessage("send command...");
			sOut.println(aCmd);
			sOut.flush();
		} catch (Exception ex) {
			phShowMessage("Unable to connect to server !", ex);
			closeSocket(s);
			return false;
		}

		try {
			phShowMessage("reading server reply...");
			reply_data = sIn.readLine();
		} catch (Exception ex) {
			phShowMessage("Error reading data from server !", ex);
			closeSocket(s);
			return false;
		}

		try {
			phShowMessage("close connection...");
			sOut.close();
			sIn.close();
			s.close();
		} catch (Exception ex) {
			phShowMessage("Error clossing connection", ex);
			return false;
		}
		phShowMessage("command ok.");

		return true;
	}

	private Hashtable getReplyData(String cmd, double tau) {
		Hashtable<String, Object> h = new Hashtable<String, Object>();
		Vector<Double> volts = new Vector<Double>();
		Vector<Double> voltsC = new Vector<Double>();
		Vector<Double> mstime = new Vector<Double>();
		Double t;
		double ad;
		double adc = 0;
		double adc0 = 0;
		int count = 0;

		if ((reply_data != null) && (reply_data.length() > 0)) {
			StringTokenizer st = new StringTokenizer(reply_data, "() ;");
			while (st.hasMoreTokens()) {
				String tkn = st.nextToken();
				ad = Double.valueOf(tkn);
				if (count == 0)
					adc0 = ad;
				volts.add(ad);
				t = count * 0.0014425;
				mstime.add(t);
				if ("charge".equals(cmd))
					adc = 4.89 * (1.0 - Math.exp(-t / tau));
				else
					adc = adc0 * Math.exp(-t / tau);
				voltsC.add(adc);
				count++;
			}
		}
		h.put("voltage", volts);
		h.put("voltageC", voltsC);
		h.put("time", mstime);
		return h;
	}

	/**
	 * Run the model
	 * 
	 * @param e
	 *            a reference to the environment extended by this Phenomenon
	 *            Handler.
	 * @param config
	 *            configuration data for this Phenomenon Handler.
	 */
	@Override
	public void run(Environment e, String config) {
		// Call Super method:
		super.run(e, config);

		// Manage environment:
		if (e == null) {
			phShowMessage("E is NULL");
			return;
		}

		phShowMessage("Config is: " + config);
	}

	/**
	 * Set the model arguments given some information
	 * 
	 * @param xml
	 *            an XML fragment with information to create de model.
	 * @param type
	 *            the type of XML data given.
	 * @param subType
	 *            the subtype of XML data given.
	 */
	@Override
	public void setModel(String xml, String type, String subType) {
		phShowMessage("Running PH setModel");
	}

	/**
	 * Set a variable value.
	 * 
	 * @param vname
	 *            the name of the variable.
	 * @param vvalue
	 *            the new value for the variable.
	 */
	@Override
	public void setValue(String vname, Object vvalue) {
		phShowMessage("setValue '" + vname + "'='" + vvalue.toString() + "'");
	}

	/**
	 * Perform an action.
	 * 
	 * @param actionId
	 *            identification of the action.
	 */
	@Override
	public void performAction(String actionId) {
		phShowMessage("performAction '" + actionId + "'");
	}

	/**
	 * Perform an action.
	 * 
	 * @param actionId
	 *            identification of the action.
	 * @param params
	 *            parameters for the action.
	 */
	@Override
	public void performAction(String actionId, Hashtable params) {
		if ("run".equals(actionId)) {
			String rc = (String) params.get("rc");
			String nAD = "6";
			String sRC;
			String nExp = "10100000";
			String cmd = (String) params.get("cmd");
			double tau = 0.1;

			if ("1".equals(rc)) {
				nExp = "01100000";
				nAD = "6";
				tau = 0.01;
			}
			if ("2".equals(rc)) {
				nExp = "11100000";
				nAD = "7";
				tau = 0.1;
			}

			sRC = "0 1000 5 ";
			if ("charge".equals(cmd))
				sRC = "0 2000 5 ";
			if ("discharge".equals(cmd))
				sRC = "5 2000 0 ";

			phShowMessage("performAction: '" + actionId + "', rc: " + rc);
			if (!tcpSend("CAPACITOR " + nExp + " 0 " + sRC + nAD
					+ " 10000 25;")) {
				envSendInfoEvent("error connecting to RC remote laboratory !");
				phShowMessage("tcpSend error !!!");
				return;
			}
			envSendInfoEvent("RC experiment done.");

			try {
				Hashtable h = getReplyData(cmd, tau);
				aEnv.setVector(h);
			} catch (PhenomenonContextException ex) {
				System.err
						.println("JphRCLab->performAction: Environment setVector PhenomenonContextException: "
								+ ex);
			}
		} else
			phShowMessage("action '" + actionId + "' not defined !");
	}
}
