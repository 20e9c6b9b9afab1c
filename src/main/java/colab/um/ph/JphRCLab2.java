/*
 * Runs an RC charge or discharge experiment on a remote laboratory over TCP, or simulates one, and
 * publishes matching voltage and time series. For a "run" action, performAction reads resistor,
 * action, frequency, samples and mode. In "real" mode it sends one command line to the host taken
 * from system resources, on port 1801, and parses the single reply line into voltages spaced
 * 1/frequency apart in time. If the exchange fails, or in any other mode, simulateExperiment
 * computes exponential curves instead. reply_data is shared state: tcpSend writes it and
 * getReplyData reads it, so they must run in that order. The resulting table, with "voltage" and
 * "time" vectors of equal length, goes to aEnv.setVector.
 */
package colab.um.ph;

import colab.um.environment.Environment;
import colab.um.environment.PhenomenonContextException;
import colab.um.tools.JTools;
import colab.um.xml.types.JxtTools;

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

public class JphRCLab2 extends JColabPH {

	static final long serialVersionUID = -316919143740276578L;

	private static final int EXP_PORT = 1801;
	/**
	 * The constructor replaces this default with the configured resource value.
	 */
	private String rlab_host = "203.0.113.14";
	private String reply_data;

	/**
	 * Constructs a PH for a model
	 * 
	 * @param phId
	 *            An ID for the model.
	 * @param phName
	 *            A name for the model.
	 */
	public JphRCLab2(Long phId, String phName) {
		super(phId, phName, true);
		rlab_host = JTools.getSysResourceString("RCLab2_Host");
	}

	/**
	 * Returns true only if connecting, sending, reading one reply line and closing all succeed. If
	 * it fails before the read, reply_data keeps the value from the previous call. A closed stream
	 * makes readLine return null, which getReplyData treats as an empty reply.
	 */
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
			// The same 20 s limit bounds the blocking readLine; a timeout is caught by the read
			// step below.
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

	/**
	 * Tokens are split on parentheses, spaces and semicolons, and each token becomes a voltage.
	 * Time starts at 0 and grows by step per token. For example, "(1.2 2.5;)" with step 0.1 gives
	 * voltage [1.2, 2.5] and time [0.0, 0.1].
	 */
	private Hashtable<String, Object> getReplyData(double step) {
		Hashtable<String, Object> h = new Hashtable<String, Object>();
		Vector<Double> volts = new Vector<Double>();
		Vector<Double> mstime = new Vector<Double>();
		Double t = 0.0;
		double ad;

		if ((reply_data != null) && (reply_data.length() > 0)) {
			StringTokenizer st = new StringTokenizer(reply_data, "() ;");
			while (st.hasMoreTokens()) {
				String tkn = st.nextToken();
				ad = JxtTools.doubleValue(tkn, "JphRCLab2 bad voltage value");
				volts.add(ad);
				mstime.add(t);
				t += step;
			}
		}
		h.put("voltage", volts);
		h.put("time", mstime);
		return h;
	}

	/**
	 * The resistor code maps to ohms, and the time constant rcT is ohms × 0.000001. For example,
	 * code 1 gives 47000 and rcT 0.047. With frequency 100 the step is 0.01, and charging reaches
	 * 5(1−e^−1) ≈ 3.16 at t = 0.047.
	 */
	private Hashtable<String, Object> simulateExperiment(String sResistor, String sAction, String sFrequency, String sSamples) {
		Hashtable<String, Object> h = new Hashtable<String, Object>();
		Vector<Double> volts = new Vector<Double>();
		Vector<Double> mstime = new Vector<Double>();
		Double t = 0.0;
		double ad;

		int ss = JxtTools.intValue(sFrequency, "JphRCLab2 bad frequency value");
		// A frequency below 1, including 0 or a negative value, is clamped to 1, giving a 1 s step
		// instead of dividing by zero.
		if (ss < 1) ss = 1;
		double step = 1.0 / ss;
		int resistor = 100000;
		switch (JxtTools.intValue(sResistor, "JphRCLab2 bad resitor value")) {
			case 0: resistor = 10000; break;
			case 1: resistor = 47000; break;
			case 2: resistor = 100000; break;
			case 3: resistor = 150000; break;
			// Unknown codes fall back to 10000, the same as code 0, so the initial 100000 is
			// always overwritten.
			default: resistor = 10000;
		}
		double rcT = resistor * 0.000001;

		// A sample count of zero or less leaves both vectors empty.
		int ns = JxtTools.intValue(sSamples, "JphRCLab2 bad samples value");
		
		for (int i=0; i < ns; i++) {
			// Any action other than "charge", including null, produces the discharge curve, which
			// starts at 5 V.
			if ("charge".equals(sAction))
				ad = 5.0 * (1.0 - Math.exp(- (t / rcT)));
			else
				ad = 5.0 * Math.exp(- (t / rcT));
				
			volts.add(ad);
			mstime.add(t);
			t += step;
		}
		
		h.put("voltage", volts);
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
			String sResistor = (String) params.get("resistor");
			String sAction = (String) params.get("action");
			String sFrequency = (String) params.get("frequency");
			String sSamples = (String) params.get("samples");
			String sMode = (String) params.get("mode");
			// The pair gives the start and end levels. The default equals discharge; "charge"
			// reverses it.
			String sRC = "5 0";
			
			// This step is used only to time real replies, with the same clamping as the
			// simulation; the command itself sends the unclamped frequency.
			int ss = JxtTools.intValue(sFrequency, "JphRCLab2 bad frequency value");
			if (ss < 1) ss = 1;
			double step = 1.0 / ss;
			
			if ("charge".equals(sAction))
				sRC = "0 5";
			if ("discharge".equals(sAction))
				sRC = "5 0";

			phShowMessage("performAction: '" + actionId + "', r: " + sResistor + ", a=" + sAction + ", mode=" + sMode);
			
			Hashtable h;
			
			// Only the exact string "real" contacts the laboratory; null or any other mode
			// simulates.
			if ("real".equals(sMode)) {
				int nResistor = JxtTools.intValue(sResistor, "JphRCLab2 bad resitor value");
				int nFrequency = JxtTools.intValue(sFrequency, "JphRCLab2 bad frequency value");
				int nSamples = JxtTools.intValue(sSamples, "JphRCLab2 bad samples value");
				// Resistor 1, frequency 100, 50 samples with charge sends "RC 1 100 50 0 5;".
				if (!tcpSend("RC " + nResistor + " " + nFrequency + " " + nSamples + " " + sRC + ";")) {
					phShowMessage("tcpSend error !!!");
					envSendInfoEvent("Error connecting to remote laboratory ! Return simulated values.");
					// The fallback reuses the same parameters, so a series is still published
					// after a network failure.
					h = simulateExperiment(sResistor, sAction, sFrequency, sSamples);
				} else {
					envSendInfoEvent("RC2 experiment done.");
					h = getReplyData(step);
				}
			} else {
				h = simulateExperiment(sResistor, sAction, sFrequency, sSamples);
				envSendInfoEvent("RC2 simulation done.");
			}

			try {
				aEnv.setVector(h);
			} catch (PhenomenonContextException ex) {
				System.err
						.println("JphRCLab2->performAction: Environment setVector PhenomenonContextException: "
								+ ex);
			}
		} else
			phShowMessage("action '" + actionId + "' not defined !");
	}
}
