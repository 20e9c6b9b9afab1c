/*
 * Reads sampled values for a date range from a relational database over JDBC and publishes them to
 * the environment as columns. For a "select" action, performAction checks the parameters and
 * requires the table and variable names to be identifiers. It loads the driver, URL and
 * credentials from system resources chosen by "source", then builds a query over two sample_date
 * bounds. doQuery runs that query and returns each column's string values in row order, or null on
 * any failure, which is reported as an info event. The four connection fields are overwritten on
 * every select, so the last source chosen stays in effect.
 */
package colab.um.ph;

import colab.um.environment.Environment;
import colab.um.environment.PhenomenonContextException;
import colab.um.tools.JTools;
import colab.um.xml.types.JxtTools;

import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * COLAB undo module model.
 * <p>
 * Abstract of database almacenated meteorological values coming from different
 * measurement stations.
 * 
 */
public class JphMeteoDb extends JColabPH {

	static final long serialVersionUID = -5578364305124584333L;

	/**
	 * These defaults apply only until a select action replaces all four from system resources.
	 */
	private String dbUrl = "jdbc:odbc:COLAB";
	private String dbDriver = "sun.jdbc.odbc.JdbcOdbcDriver";
	private String dbLogin = "";
	private String dbPassword = "";

	/**
	 * Constructs a PH for a model
	 * 
	 * @param phId
	 *            An ID for the model.
	 * @param phName
	 *            A name for the model.
	 */
	public JphMeteoDb(Long phId, String phName) {
		super(phId, phName, true);
	}

	// table and column names cannot be bound as statement parameters
	private static boolean isIdentifier(String name) {
		// "\\w+" admits only letters, digits and underscore, so "temp_max" passes while "a b",
		// "t;x" and the empty string fail.
		return name != null && name.matches("\\w+");
	}

	/**
	 * The sql must have exactly two placeholders, filled with sqld1 then sqld2. Repeated names in
	 * vars collapse into one key. Every row appends one value to each vector, so all vectors end
	 * with the same length. Returns null if the driver cannot load, the query fails, or closing
	 * fails.
	 */
	private Hashtable<String, Vector<String>> doQuery(Vector<String> vars,
			String sql, Date sqld1, Date sqld2) {
		Hashtable<String, Vector<String>> h = new Hashtable<String, Vector<String>>();

		for (String var : vars) {
			h.put(var, new Vector<String>());
		}

		Connection con = null;
		try {
			// Instantiating the driver class registers it with DriverManager before getConnection
			// needs it.
			Class.forName(dbDriver).newInstance();
		} catch (Exception ex) {
			System.err
					.println("JphMeteoDb->doQuery: can not create JDBC driver !. Exception: "
							+ ex);
			return null;
		}
		try {
			con = DriverManager.getConnection(this.dbUrl, this.dbLogin,
					this.dbPassword);
			PreparedStatement p = con.prepareStatement(sql);
			p.setDate(1, sqld1);
			p.setDate(2, sqld2);
			ResultSet rs = p.executeQuery();
			while (rs.next()) {
				for (String k : h.keySet()) {
					Vector<String> v = h.get(k);
					// Values are read by column label, and an SQL NULL is stored as a null
					// element.
					String value = rs.getString(k);
					v.add(value);
				}
			}
		} catch (SQLException ex) {
			System.err.println("JphMeteoDb->doQuery: SQLException: " + ex);
			return null;
		} finally {
			// The connection is closed on both the success and the failure path.
			if (con != null) {
				try {
					con.close();
				} catch (SQLException ex) {
					System.err
							.println("JphMeteoDb->doQuery: close error !. SQLException: "
									+ ex);
					return null;
				}
			}
		}
		return h;
	}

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

	@Override
	public void setModel(String xml, String type, String subType) {
		phShowMessage("JphMeteoDb setModel");
	}

	@Override
	public void setValue(String vname, Object vvalue) {
		phShowMessage("setValue '" + vname + "'='" + vvalue.toString() + "'");
	}

	@Override
	public void performAction(String action) {
		phShowMessage("performAction: '" + action + "'");
	}

	@Override
	public void performAction(String actionId, Hashtable params) {
		if ("select".equals(actionId)) {
			String source = (String) params.get("source");
			String table = (String) params.get("table");
			@SuppressWarnings("unchecked")
			Vector<String> vars = (Vector<String>) params.get("variables");
			String from_date = (String) params.get("from_date");
			String to_date = (String) params.get("to_date");
			// A missing parameter or an empty variable list ends the action silently, with no
			// event and no final message.
			if ((source == null) || (table == null) || (from_date == null)
					|| (to_date == null) || (vars == null) || vars.isEmpty())
				return;
			if (!isIdentifier(table))
				return;
			for (String var : vars)
				if (!isIdentifier(var))
					return;
			// The comparison is exact; any other value, including a different letter case, selects
			// the second resource set.
			if ("MySQL".equals(source)) {
				dbDriver = JTools.getSysResourceString("MySQL_Driver");
				dbUrl = JTools.getSysResourceString("MySQL_URL");
				dbLogin = JTools.getSysResourceString("MySQL_Login");
				dbPassword = JTools.getSysResourceString("MySQL_Password");
			} else {
				dbDriver = JTools.getSysResourceString("MSAccess_Driver");
				dbUrl = JTools.getSysResourceString("MSAccess_URL");
				dbLogin = JTools.getSysResourceString("MSAccess_Login");
				dbPassword = JTools.getSysResourceString("MSAccess_Password");
			}
			// Each name gets a leading comma that substring(1) later drops, so [temp, hum] becomes
			// "temp,hum"; vars is non-empty here, so substring is safe.
			String selected_vars = "";
			for (String var : vars)
				selected_vars += "," + var;
			// The SQL dates start at the current time and then take the parsed instants'
			// milliseconds.
			java.util.Date d1 = new java.util.Date();
			java.util.Date d2 = new java.util.Date();
			Date sqld1 = new Date(d1.getTime());
			Date sqld2 = new Date(d2.getTime());
			d1 = JxtTools.cnvStrToDate(from_date, "error in 'from date'");
			d2 = JxtTools.cnvStrToDate(to_date, "error in 'to date'");
			sqld1.setTime(d1.getTime());
			sqld2.setTime(d2.getTime());
			// Both bounds are inclusive, so rows on either end date are kept.
			String dbQuery = "select " + selected_vars.substring(1) + " from "
					+ table
					+ " where sample_date >= ? and sample_date <= ?";
			try {
				Hashtable<String, Vector<String>> h = doQuery(vars, dbQuery,
						sqld1, sqld2);
				if (h == null) {
					envSendInfoEvent("error connecting to remote database !");
					return;
				}
				envSendInfoEvent("access to remote database done.");
				aEnv.setVector(h);
			} catch (PhenomenonContextException ex) {
				System.err
						.println("JphMeteoDb->performAction: Environment setVector PhenomenonContextException: "
								+ ex);
			}
		} else
			phShowMessage("action '" + actionId + "' not defined !");
		// Reached for unknown actions and after a query that returned data, but not after the
		// early returns above.
		phShowMessage("performAction: '" + actionId + "' with parameters");
	}
}
