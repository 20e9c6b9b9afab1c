package com.evtavel.ekit.component;

import java.awt.Graphics;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.plaf.TextUI;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.NavigationFilter;
import javax.swing.text.Position;
import javax.swing.text.html.HTML;

/**
 *	Class to extend JTextPane to overcome limiting features, like in
 *	getSelectionStart() and getSelectionEnd(), which keep the selection while the pane has no focus
 *
 */
public class ExtendedHTMLTextPane extends JTextPane
{
	/**
	 * Selection saved on focus loss; the getters return these values while the pane is not the
	 * focus owner.
	 */
	private int selectionStart = 0, selectionEnd = 0;
	
    // --- Constructors ---
    
	public ExtendedHTMLTextPane()
    {
        super();
        
        FocusListener flst = new FocusListener(){
			public void focusGained(FocusEvent e) {
				// Reapplies the saved selection; setTextSelection ignores it if the document has
				// since shrunk below it.
				setTextSelection(selectionStart, selectionEnd);	
			}
			
			public void focusLost(FocusEvent e) {
				// Reads through the super getters, because during focus loss the overrides may
				// already return the old cached values.
				selectionStart = getSuperSelectionStart();
				selectionEnd = getSuperSelectionEnd();
				System.out.println("focus lost: " + selectionStart + "-" + selectionEnd);
			}
        	
        };
        
        addFocusListener(flst);
    }
    
    // --- Extended Methods ---
   
    private int getSuperSelectionStart(){
    	return super.getSelectionStart();
    }
    
    private int getSuperSelectionEnd(){
    	return super.getSelectionEnd();
    }
    
    @Override
	public int getSelectionStart() {
		if(isFocusOwner())
			return super.getSelectionStart();
		else
			return selectionStart;
	}

	@Override
	public int getSelectionEnd() {
		if(isFocusOwner())
			return super.getSelectionEnd();
		else
			return selectionEnd;
	}
    
    /**
     *	Sets the selection of the content in the extened HTML editor to defined settings
     *
     *	@param selectionStart Beginning of selected content
     *	@param selectionEnd End of selected content
     */
    public void setTextSelection(int selectionStart, int selectionEnd)
    {
    	int len = getDocument().getLength();
    	// Offsets beyond the document length are rejected, so a selection past the
    	// end of the text is not reapplied.
    	if(selectionStart < 0 || selectionEnd < 0 || selectionStart > len || selectionEnd > len) return;

		// The order decides where the caret ends up: if it already sits at the start, it stays at
		// the start; otherwise it ends at the end.
		if (getCaretPosition() == selectionStart) {
			setCaretPosition(selectionEnd);
			moveCaretPosition(selectionStart);
		}
		else {
			setCaretPosition(selectionStart);
			moveCaretPosition(selectionEnd);
		}
    }
    
    /**
     *	Removes all the attributes for the character markup defined in attr from the current selection.
     *
     *	@param attr Set of markup attributes to use in the change.
     */
    public void removeCharacterAttributes(AttributeSet attr)
    {
    	// Uses the overridden getters, so the saved selection still applies while another
    	// component has focus.
    	int selStart = getSelectionStart();
    	int selEnd = getSelectionEnd();

    	// With no selection, the input attributes change instead, so the next typed text follows
    	// the new markup.
    	if (selStart != selEnd)
    	{
			// The cast requires the document to be an ExtendedHTMLDocument.
			ExtendedHTMLDocument doc = (ExtendedHTMLDocument) getStyledDocument();
			doc.removeCharacterAttributes(selStart, selEnd - selStart, attr);
    	}
		else
		{
			MutableAttributeSet inputAttributes = getInputAttributes();
			inputAttributes.removeAttributes(attr);
		}
    }

    /**
     * Returns the start-index of the body-tag.
     * Typical Usage: element-parameter for insertHTML
     *
     * @return start-index of the body-tag
     */
    public int getBodyStartOffset(){
    	Document document = this.getDocument();
    	if(document != null){
    		Element root = document.getDefaultRootElement();
    		if(root != null){
    			// Only direct children of the root are searched; without a body element or
    			// document the result is 0.
    			for(int i = 0; i < root.getElementCount(); i++){
    				Element child = root.getElement(i);
    				if(HTML.Tag.BODY.toString().equals(child.getName()))
    					return child.getStartOffset();
    			}
    		}
    	}
    	return 0;
    }
	
	//A workaround to fix the weirdness of the caret in text panes that becomes visible,
	//even if setCaretPosition() is issued. (The moveCaretPosition workaround does not work, since the first issued
	//position must be greater or equal 0 AND the caret is set to 0 before that).
	private boolean painted = false;
	
	
	/**
	 * workaround-setText() with follwowing focus healing feature
	 */
	public void setText(String string) {
		super.setText(string);
		
		firstPaintFix();
	}
	
	/**
	 * workaround-paint() with following focus healing feature
	 */
	public void paint(Graphics g){
		if(!painted){
			// Set before the fix runs, so only the first paint schedules it.
			painted = true;
			firstPaintFix();
		}
		super.paint(g);
	}
	
	
	/**
	 *	a moveCaretPosition which corrects the ghosting caret if the position of 0 is passed.
	 *	does only correct if the position 0 is passed NOT if a smaller value (which makes only sense for jTextFields) is passed!
	 *	(uses getFixedFirstCaretPosition())
	 *
	 */
	public void moveCaretPosition(int position){
		
		int betterPosition = position;
		
		// Only exactly 0 is corrected here; negative values pass through unchanged.
		if(betterPosition == 0){
			betterPosition = getFixedFirstCaretPosition();
			if(betterPosition != 0){
				System.err.println("moveCaretPosition(" + position + ") corrected (fix) to " + betterPosition);
			}
		}
		
		
		
		super.moveCaretPosition(betterPosition);
	}
	
	/**
	 *	a setCaretPosition which corrects the ghosting caret if the position of 0 is passed.
	 *	does also correct, if a smaller value (which makes only sense for jTextFields) is passed!
	 *	(uses getFixedFirstCaretPosition())
	 *
	 */
	public void setCaretPosition(int position){
		
		int betterPosition = position;
		
		if(betterPosition == 0){
			betterPosition = getFixedFirstCaretPosition();
			if(betterPosition != 0){
				System.err.println("setCaretPosition(" + position + ") corrected (fix) to " + betterPosition);
			}
		}
		
		// Positions before the body are raised to the body start, so the caret never lands in the
		// head.
		int bodyStartOffset = getBodyStartOffset();
		if(betterPosition < bodyStartOffset){
			betterPosition = bodyStartOffset;
			System.err.println("setCaretPosition(" + position + ") corrected (body) to " + betterPosition);

		}
		
		super.setCaretPosition(betterPosition);
	}
	
	/**
	 *	gets the first visual position of the document as next possible position of caret,
	 *	using the navigationfilter if one is set.
	 *	this should be issued to prevent the caret from being shown in the first place.
	 *
	 *	@return the first possible caret position, or 0 if it cannot be determined
	 * 
	 */
	private int getFixedFirstCaretPosition(){
		Position.Bias[] bias = new Position.Bias[1];
		try{
			NavigationFilter filter = this.getNavigationFilter();
			
			if (filter != null){
				// Asking EAST from -1 yields the first visual position; Math.max keeps the result
				// at least 0.
				return Math.max(0, filter.getNextVisualPositionFrom(this, -1, Position.Bias.Forward, SwingConstants.EAST, bias));
			}
			else{
				return Math.max(0, this.getUI().getNextVisualPositionFrom(this, -1, Position.Bias.Forward, SwingConstants.EAST,bias));
			}
		} catch (BadLocationException ex){
			ex.printStackTrace();
			return 0;
		}
	}
	
	
	
	/**
	 *	tries to fix the problems that occur if focus is acquired before setText.
	 *	later on the event thread, if the caret is still at 0, it is set to 0 again
	 *	(which corrects it via setCaretPosition()) and the pane is repainted.
	 *
	 */
	private void firstPaintFix(){
		SwingUtilities.invokeLater(new Runnable() {
		@Override
		public void run() {
			// Runs after pending events, once layout exists; setCaretPosition(0) then applies the
			// correction above.
			if(getCaretPosition() == 0){
				setCaretPosition(0);
				repaint();
			}			
		}
		
	});

	}
	
	
	@Override
	public void setUI(TextUI ui) {
		// The passed UI is ignored; ExtendedBasicTextPaneUI is always installed, so the cast in
		// modelChanged() holds.
		super.setUI(new ExtendedBasicTextPaneUI());
	}
	
	public void modelChanged()
	{
		// Save old state
		ExtendedBasicTextPaneUI textUI = (ExtendedBasicTextPaneUI) ui;
        // Captured before the model is rebuilt, since rebuilding may move the caret.
        int selectionStart = getSelectionStart();
        int selectionEnd = getSelectionEnd();
		int caretPos = getCaretPosition();

		// Update the model
		textUI.modelChanged();

		// Restore state. If caret is at selection start or selection end
		// move caret to view and don't update selection. 
		if (caretPos == selectionStart || caretPos == selectionEnd)
		{
			// Restores through setTextSelection, which skips offsets that no longer fit the
			// document.
			setTextSelection(selectionStart, selectionEnd);
		}
		else
		{
			setTextSelection(caretPos, caretPos);
		}

		revalidate();
		repaint();
	}
}
