/*
 * Checked exception carrying only a message, for the ode package.
 */
package colab.um.ode;

public class JOdeException extends Exception {
	
	static final long serialVersionUID = 2665381777277056444L;
	
	public JOdeException(String m) {
		super(m);
	}
	
}
