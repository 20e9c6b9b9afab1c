/*
 * A text field that refuses any user edit whose resulting text would not fully match a regular
 * expression. The constructor installs a document filter that rebuilds the proposed text for each
 * remove, insert or replace, and forwards the edit only when that text is empty, checking is
 * switched off, or the pattern matches it. setText switches checking off around its call, and the
 * optional beep sounds on each refused edit.
 */
package colab.um.tools;

import java.awt.Toolkit;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

public class JRegexField extends JTextField {
	
	static final long serialVersionUID = -9081642228153473618L;
	
	private Toolkit								toolkit	=	Toolkit.getDefaultToolkit();
	private	boolean								bDoCheck=	true;
	private boolean								bBeep	=	false;
	private	Pattern								dPattern=	null;

	class JRegexFilter extends DocumentFilter {
		
		private boolean invalidProposedResult(FilterBypass fb, int offset, int length, String str) {
			// Starts true so that any exception while building the proposed text also refuses the
			// edit.
			boolean b	=	true;
			try {
				String	currentText		=	fb.getDocument().getText(0, fb.getDocument().getLength());
				String	beforeOffset	=	currentText.substring(0, offset);
				// Example: text "abc", offset 1, length 1, str "X" gives "a" + "X" + "c" = "aXc".
				String	afterOffset		=	currentText.substring(length + offset, currentText.length());
				String	proposedResult	=	beforeOffset + str + afterOffset;
				// An empty result always passes, so the user can clear the field even when the
				// pattern requires characters.
				b	=	proposedResult.length() > 0 && bDoCheck && !dPattern.matcher(proposedResult).matches();
				if( bBeep && b )
					toolkit.beep();
			} catch( Exception ex ) {
				System.err.println(new StringBuilder("JRegexField exception: ").append(ex).toString());
			}
			return b;
		}
		
		public void remove(FilterBypass fb, int offset, int length)	throws BadLocationException {
			// A zero-length removal changes nothing, so it is dropped before any check.
			if( length == 0 )
				return;
			if( invalidProposedResult(fb, offset, length, "") )
				return;
			fb.remove(offset, length);
		}

		public void insertString(FilterBypass fb, int offset, String str, AttributeSet attr) throws BadLocationException {
			if( str == null )
				return;
			if( invalidProposedResult(fb, offset, 0, str) )
				return;
			fb.insertString(offset, str, attr);
		}

		public void replace(FilterBypass fb, int offset, int length, String str, AttributeSet attrs)	throws BadLocationException {
			if( invalidProposedResult(fb, offset, length, str) )
				return;
			fb.replace(offset, length, str, attrs);
		}
	}
	
	public JRegexField(String pattern) {
		AbstractDocument doc	=	(AbstractDocument) getDocument();
		doc.setDocumentFilter(new JRegexFilter());
		try {
			dPattern	=	Pattern.compile(pattern);
		} catch( PatternSyntaxException e ) {
			System.err.println(new StringBuilder("JRegexJField pattern='").append(pattern).append("', PatternSyntaxException: ").append(e.getMessage()).toString());
		}
	}
	
	public JRegexField(String pattern, boolean beep) {
		this(pattern);
		bBeep	=	beep;
	}
	
	public JRegexField(String pattern, String value) {
		this(pattern);
		setText(value);
	}
	
	public JRegexField(String pattern, String value, boolean beep) {
		this(pattern, beep);
		setText(value);
	}
	
	public void setText(String s) {
		// Checking is off only for the duration of super.setText, so code can place values the
		// pattern would refuse.
		bDoCheck	=	false;
		super.setText(s);
		bDoCheck	=	true;
	}
}
