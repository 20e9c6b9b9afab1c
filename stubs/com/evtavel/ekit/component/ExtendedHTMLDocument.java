/*
 * Stand-in for the Ekit HTML editor: its HTML document, written for this project on Swing's
 * HTMLDocument. It has only the members the report editor and the Ekit component classes call.
 */
package com.evtavel.ekit.component;

import javax.swing.event.DocumentEvent;
import javax.swing.event.UndoableEditEvent;
import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.StyleSheet;

/**
 * An HTMLDocument that opens its locking and element creation to the report editor, which applies
 * element changes received from other users.
 */
public class ExtendedHTMLDocument extends HTMLDocument
{
	public ExtendedHTMLDocument(StyleSheet styles)
	{
		super(styles);
	}

	/**
	 * @return the start offset of the body element under the root, or 0 when there is none
	 */
	public int getBodyStartOffset()
	{
		Element root = getDefaultRootElement();
		for (int i = 0; i < root.getElementCount(); i++)
		{
			Element child = root.getElement(i);
			if (HTML.Tag.BODY.toString().equals(child.getName()))
				return child.getStartOffset();
		}
		return 0;
	}

	public void requireWriteLock()
	{
		writeLock();
	}

	public void releaseWriteLock()
	{
		writeUnlock();
	}

	public Element createLeafElement(Element parent, AttributeSet a, int p0, int p1)
	{
		return super.createLeafElement(parent, a, p0, p1);
	}

	public Element createBranchElement(Element parent, AttributeSet a)
	{
		return super.createBranchElement(parent, a);
	}

	/**
	 * Removes the given attributes from the character elements in the range, as an undoable
	 * change.
	 */
	public void removeCharacterAttributes(int offset, int length, AttributeSet attr)
	{
		try
		{
			writeLock();
			DefaultDocumentEvent changes = new DefaultDocumentEvent(offset, length, DocumentEvent.EventType.CHANGE);
			// Splits the runs at the range ends, so only the range is changed.
			buffer.change(offset, length, changes);
			AttributeSet removed = attr.copyAttributes();
			int end;
			for (int pos = offset; pos < offset + length; pos = end)
			{
				Element run = getCharacterElement(pos);
				end = run.getEndOffset();
				if (pos == end)
					break;
				MutableAttributeSet attrs = (MutableAttributeSet) run.getAttributes();
				SimpleAttributeSet result = new SimpleAttributeSet(attrs);
				result.removeAttributes(removed);
				changes.addEdit(new AttributeUndoableEdit(run, result, true));
				attrs.removeAttributes(removed);
			}
			changes.end();
			fireChangedUpdate(changes);
			fireUndoableEditUpdate(new UndoableEditEvent(this, changes));
		}
		finally
		{
			writeUnlock();
		}
	}
}
