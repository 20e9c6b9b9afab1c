/*
 * Bundles the full error message with the failing expression, offending token and bare reason, so
 * callers can report each part separately.
 */
package colab.um.parser;

/**
 * 
 * This class represents an error in the parser.
 *
 */
public class JParserException extends Exception {

	static final long serialVersionUID = 2820381576974961393L;

	private String expr;
	/**
	 * Null when the error is raised after the last token.
	 */
	private String token;
	private String reason;
	
	public JParserException(String cause, String aExpr, String aTkn, String aReason ) {
		super(cause);
		expr  = aExpr;
		token = aTkn;
		reason= aReason;
	}
	
	public String getExpr() {
		return expr;
	}
	
	public String getToken() {
		return token;
	}
	
	public String getReason() {
		return reason;
	}
}
