/*
 * A styled document that recolours lines as they are edited. Numbers are shown in blue, and listed
 * keywords in dark grey or in a colour set for that keyword. After each insert or remove, every
 * whole line touched by the edit is reset to normal and then scanned: first for numbers, then for
 * keywords. Keywords are joined into one case-insensitive, word-bounded pattern, which is rebuilt
 * whenever the keyword list changes.
 */
package colab.um.vt.swing;

import java.awt.Color;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Element;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

public class JExprDocument extends DefaultStyledDocument {

	static final long serialVersionUID = -1049805187270109068L;
	private SimpleAttributeSet keyword = new SimpleAttributeSet();
	private SimpleAttributeSet normal = new SimpleAttributeSet();
	private SimpleAttributeSet number = new SimpleAttributeSet();

	private Vector<String> vKeywords = new Vector<String>();
	/**
	 * Keys are stored in lower case to match the lowered text they are compared with.
	 */
	private Hashtable<String, SimpleAttributeSet> hColors = new Hashtable<String, SimpleAttributeSet>();

	/**
	 * The empty pattern matches only zero-length spans, so nothing is coloured as a keyword until
	 * keywords are set.
	 */
	private Pattern pKeyword = Pattern.compile("");
	/**
	 * This matches forms such as "42", "-3.5" and "6.02e23".
	 */
	private Pattern pNumber = Pattern.compile("[+-]?\\d+(\\.\\d+)?([eE][-+]?\\d+)?");

	public JExprDocument() {
		StyleConstants.setForeground(keyword, Color.darkGray);
		StyleConstants.setForeground(normal, Color.black);
		StyleConstants.setForeground(number, Color.blue);
	}

	public void insertString(int offs, String str, AttributeSet attr)
			throws BadLocationException {
		super.insertString(offs, str, attr);
		updateHighlightingInRange(offs, str.length());
	}

	public void remove(int offs, int len) throws BadLocationException {
		super.remove(offs, len);
		// A length of 0 recolours just the line where the text was removed.
		updateHighlightingInRange(offs, 0);
	}

	/**
	 * Text already present is not recoloured when keywords change; recolouring happens only for
	 * the lines an edit touches.
	 */
	public void updateHighlightingInRange(int offset, int length) {
		try {

			Element defaultElement = getDefaultRootElement();

			int line = defaultElement.getElementIndex(offset);
			int lineend = defaultElement.getElementIndex(offset + length);
			int start = defaultElement.getElement(line).getStartOffset();
			int end = defaultElement.getElement(lineend).getEndOffset();
			// The text is lowered so that keywords match in any case.
			String text = getText(start, end - start).toLowerCase();
			// Resetting to normal first removes colours from text that no longer matches.
			setCharacterAttributes(start, end - start, normal, true);

			Matcher m = pNumber.matcher(text);
			while (m.find())
				setCharacterAttributes(start + m.start(), m.end() - m.start(),
						number, true);

			// Keywords are applied after numbers, so a keyword colour wins where the two overlap.
			m = pKeyword.matcher(text);
			while (m.find()){
				// match offsets are relative to the extracted text
				String s = text.substring(m.start(), m.end());
				if (hColors.containsKey(s))
					setCharacterAttributes(start + m.start(), m.end() - m.start(),
							hColors.get(s), true);
				else
					setCharacterAttributes(start + m.start(), m.end() - m.start(),
							keyword, true);
			}

		} catch (Exception e) {
		}
	}

	public Vector getKeywords(){
		return vKeywords;
	}

	public void setKeywords(Vector<String> v){
		if (v != null) {
			// The caller's vector is kept, not copied, so a later addKeywords also changes the
			// caller's vector.
			vKeywords = v;
			pKeyword = compilePattern(vKeywords);
		}
	}

	public void addKeywords(Vector<String> v){
		if (v != null) {
			vKeywords.addAll(v);
			pKeyword = compilePattern(vKeywords);
		}
	}

	public void setKeywords(String[] s){
		setKeywords(new Vector<String>(Arrays.asList(s)));
	}

	public void setKeywordSets(String[] s, Vector<String> v){
		vKeywords = new Vector<String>(Arrays.asList(s));
		vKeywords.addAll(v);
		pKeyword = compilePattern(vKeywords);
	}

	public void setKeywordColors(Vector<String> v, Vector<Color> c){
		if (v != null) {
			hColors.clear();
			// c needs at least as many entries as v. Each name gets its own colour.
			for (int i=0; i < v.size(); i++){
				SimpleAttributeSet vas = new SimpleAttributeSet();
				StyleConstants.setForeground(vas, c.elementAt(i));
				hColors.put(v.elementAt(i).toLowerCase(), vas);
			}
		}
	}

	public void setKeywordSets(String[] s, Hashtable<String, Color> h){
		vKeywords = new Vector<String>(Arrays.asList(s));
		if (h != null) {
			hColors.clear();
			for (String n : h.keySet()){
				SimpleAttributeSet vas = new SimpleAttributeSet();
				Color c = h.get(n);
				StyleConstants.setForeground(vas, c);
				hColors.put(n.toLowerCase(), vas);
				// Every coloured name also becomes a keyword.
				vKeywords.add(n);
			}
		}
		pKeyword = compilePattern(vKeywords);
	}

	/**
	 * Each entry is trimmed and lowered. Example: {"Sin", " cos "} gives \b(sin|cos)\b, while an
	 * empty list gives \b()\b.
	 */
	private Pattern compilePattern(Vector v) {
		StringBuffer exp = new StringBuffer();
		exp.append("\\b(");
		int n = v.size();
		if (n > 0)
			exp.append(((String) v.elementAt(0)).trim().toLowerCase());
		for (int i = 1; i < n; i++)
			exp.append('|').append(((String) v.elementAt(i)).trim().toLowerCase());
		exp.append(")\\b");
		return Pattern.compile(exp.toString());
	}

}
