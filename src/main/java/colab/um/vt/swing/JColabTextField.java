/*
 * A text field that shares its text with collaborating tools, using the same send and receive
 * scheme as the text area, and that also limits input by a per-type regular expression.
 * setTextFieldType picks the pattern and the alignment, and installs a document filter. For each
 * insert, remove or replace, the filter builds the text that would result and blocks the edit
 * unless that text matches. setText turns checking off while it runs, so received text and values
 * from setValue bypass the pattern.
 */
package colab.um.vt.swing;

import colab.um.environment.ColabEvent;
import colab.um.environment.ColabTool;
import colab.um.environment.Environment;
import colab.um.tools.JTools;
import colab.um.vt.util.JuEnv;
import colab.um.xml.types.JxtTools;

import java.awt.Toolkit;
import java.util.Hashtable;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

public class JColabTextField extends JTextField
												implements ColabComponent, DocumentListener {
  static final long serialVersionUID = -8174168878378033501L;

  private ColabTool aVT = null;
  private Environment vtEnv = null;
  private String     wName = null;

	private boolean bEvents = false;
	private boolean bOnlyFocusEvents = true;
	private boolean bOnlyLeaderEvents = true;
	
	/**
	 * This is false only while setText runs. During that time the filter accepts any text.
	 */
	private boolean bDoCheck = true;
	private boolean bBeep = false;

	/**
	 * This is the compiled pattern for the current type. It is read by the filter on every edit.
	 */
	private Pattern dPattern;

	/**
	 * These are the type codes for setTextFieldType. Only REGEX uses the pattern the caller passes
	 * in.
	 */
	public static final int FREE_TEXT = 0;
	public static final int VARIABLE = 1;
	public static final int INTEGER = 2;
	public static final int NUMBER = 3;
	public static final int DOUBLE = 4;
	public static final int UDOUBLE = 5;
	public static final int REGEX = 9;

	private int textFieldType = FREE_TEXT;

	public JColabTextField(int inputType) {
		super();
		setTextFieldType(inputType);
		getDocument().addDocumentListener(this);
	}

	public JColabTextField() {
		this(FREE_TEXT);
	}

	public void setBeep(boolean b) {
		bBeep = b;
	}

	/**
	 * A new filter is installed on every call. If compilation fails, the error is printed and the
	 * previously compiled pattern stays in use.
	 */
	private void setPattern(String s) {
		AbstractDocument doc = (AbstractDocument)this.getDocument();
		doc.setDocumentFilter(new JRegexFilter());
		try {
			dPattern = Pattern.compile(s);
		} catch (PatternSyntaxException e) {
			System.err.println("JColabTextField pattern='"+s+"', PatternSyntaxException: "+e.getMessage());
		}
	}

	/**
	 * For every type except REGEX, the given pattern is replaced. A code outside the listed ones
	 * keeps the caller's pattern and leaves the alignment unchanged. Each pattern must also accept
	 * partial input, since text is checked as it is typed. Example: the DOUBLE pattern accepts
	 * "-", "12." and "-3.5", but rejects "." alone, because the group needs a digit before the
	 * dot.
	 */
	public void setTextFieldType(int inputType, String pattern) {
		String s = pattern;
		textFieldType = inputType;
		switch (inputType) {
			case FREE_TEXT:
				s = ".*";
				setHorizontalAlignment(SwingConstants.LEFT);
				break;
			case VARIABLE:
				s = "[a-zA-Z]+[a-zA-Z_0-9]*";
				setHorizontalAlignment(SwingConstants.LEFT);
				break;
			case INTEGER:
				s = "[+-]?\\d*";
				setHorizontalAlignment(SwingConstants.RIGHT);
				break;
			case NUMBER:
				s = "\\d*";
				setHorizontalAlignment(SwingConstants.RIGHT);
				break;
			case DOUBLE:
				s = "[+-]?\\d*(\\d+\\.\\d*)?";
				setHorizontalAlignment(SwingConstants.RIGHT);
				break;
			case UDOUBLE:
				s = "\\d*(\\d+\\.\\d*)?";
				setHorizontalAlignment(SwingConstants.RIGHT);
				break;
			case REGEX:
				setHorizontalAlignment(SwingConstants.LEFT);
				break;
		}
		setPattern(s);
	}
	/**
	 * This passes ".*", so REGEX set through this overload accepts any text.
	 */
	public void setTextFieldType(int inputType) {
		setTextFieldType(inputType, ".*");
	}

	/**
	 * Text set in code skips the input filter.
	 */
	public void setText(String s) {
		bDoCheck = false;
		super.setText(s);
		bDoCheck = true;
	}

	public double getValue() {
		return JxtTools.doubleValue(getText());
	}

	/**
	 * The format "0.##########" keeps at most ten fraction digits and drops trailing zeros, so
	 * 2.50 becomes "2.5" and 3.0 becomes "3". Because setText bypasses the filter, even an INTEGER
	 * field takes "2.5" this way.
	 */
	public void setValue(double value) {
		String sValue = JTools.customFormatDot("0.##########", value);
		setText(sValue);
	}

  public void setEnvironment(Environment env, ColabTool ct, String aName) {
    vtEnv = env;
    aVT = ct;
    wName = aName;
		bEvents = true;
  }

	public void sendEvents(boolean b) { bEvents = b; }
	public void sendOnlyFocusEvents(boolean b) { bOnlyFocusEvents = b; }
	public void sendOnlyLeaderEvents(boolean b) { bOnlyLeaderEvents = b; }

  public void sendVisualToolEvent(Object data) {
    if (vtEnv == null || wName == null)
      return;
		if (!bEvents)
			return;
		if (bOnlyFocusEvents && !isFocusOwner())
			return;
		if (bOnlyLeaderEvents && !JuEnv.envIsLeader(vtEnv, aVT))
			return;

    Hashtable<String,Object> h = new Hashtable<String,Object>();
    h.put("name", wName); // set who is sending this message
    h.put("data", data);
    JuEnv.sendVisualToolEvent(vtEnv, aVT, "ColabComponent", 
                                       "JColabTextField", h);
  }

  public void receiveVisualToolEvent(ColabEvent e) {
    if (!"VisualToolEvent".equals(e.name)) 
      return;
    String type = (String) e.values.get("typeVT");
    Object source = e.values.get("source");
    Object data = e.values.get("data");
    if ("ColabComponent".equals(type) && 
                      "JColabTextField".equals((String)source)) {
      Hashtable h = (Hashtable) data;
      String cname = (String) h.get("name");  //is it for me?
      // Sending is off while received text is applied, so the change is not broadcast again.
      // Afterwards its earlier state is restored.
      if (cname.equals(wName)) {
				boolean prevEvents = bEvents;
				bEvents = false;
        setText((String) h.get("data"));
				bEvents = prevEvents;
      }
    }
  }

	private void update(DocumentEvent e) {
		try {
			String currentText = e.getDocument().getText(0, e.getDocument().getLength());
			if (isFocusOwner() || !bOnlyFocusEvents)
				sendVisualToolEvent(currentText);
		} catch (BadLocationException blex) {
			System.err.println("JColabTextField BadLocationException: "+blex.toString());
		}
	}

	public void insertUpdate(DocumentEvent e) { update(e); }
	public void removeUpdate(DocumentEvent e) { update(e); }
	public void changedUpdate(DocumentEvent e) {  }

	/**
	 * The filter checks the full text an edit would produce, not only the typed fragment.
	 */
	class JRegexFilter extends DocumentFilter {
		private boolean invalidProposedResult(FilterBypass fb, int offset, int length,
				String str) {
			// The result starts as invalid, so any exception while building the proposed text
			// blocks the edit.
			boolean b = true;
			try {
				String currentText = fb.getDocument().getText(0,
						fb.getDocument().getLength());
				String beforeOffset = currentText.substring(0, offset);
				String afterOffset = currentText.substring(length + offset,
						currentText.length());
				String proposedResult = beforeOffset + str + afterOffset;
				// Empty text is always allowed, so the field can be cleared. Example: in an
				// INTEGER field holding "12", typing "a" gives "12a", which does not match, so the
				// edit is dropped and a beep sounds if beeping is on.
				b = proposedResult.length() > 0 && bDoCheck && !dPattern.matcher(proposedResult).matches();
				if (bBeep && b)
					Toolkit.getDefaultToolkit().beep();
			} catch (Exception ex) {
				System.err.println("JColabTextField exception: "+ex);
			}
			return b;
		}

		public void remove(FilterBypass fb, int offset, int length)
				throws BadLocationException {
			// A zero-length removal changes nothing, so it is ignored.
			if (length == 0)
				return;
			if (invalidProposedResult(fb, offset, length, ""))
				return;
			fb.remove(offset, length);
		}

		public void insertString(FilterBypass fb, int offset, String str,
				AttributeSet attr) throws BadLocationException {
			if (str == null)
				return;
			// In a VARIABLE field, a single typed space becomes an underscore, so typing "my var"
			// yields "my_var". Longer pasted strings are not converted.
			if (textFieldType == VARIABLE && str.length()==1 && " ".equals(str))
				str = "_";
			if (invalidProposedResult(fb, offset, 0, str))
				return;
			fb.insertString(offset, str, attr);
		}

		public void replace(FilterBypass fb, int offset, int length, String str,
				AttributeSet attrs) throws BadLocationException {
			// A selection replaced by a typed space gets the same underscore conversion as an
			// insert.
			if (str != null && textFieldType == VARIABLE && str.length()==1 && str.equals(" "))
				str = "_";
			if (invalidProposedResult(fb, offset, length, str))
				return;
			fb.replace(offset, length, str, attrs);
		}
	}


}
