/*
 * Holds a serializable snapshot of a Swing text element: its offsets, its text, a copy of its
 * attributes and, recursively, snapshots of all its children. The two-argument constructor also
 * records the children that a document event added or removed at that element. toString renders
 * the whole tree as one string.
 */
package colab.utwente.vt.reporteditor;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Enumeration;

import javax.swing.event.DocumentEvent;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyledDocument;

public class ElementDetails implements Serializable {
  private int startOffset;
  private int endOffset;
  private SimpleAttributeSet attributes;
  private ElementDetails[] childElements;
  private String text;
  private ElementDetails[] addedElements;
  private ElementDetails[] removedElements;

  public ElementDetails(Element element) {
    // The cast requires the element's document to be a StyledDocument.
    StyledDocument doc = (StyledDocument) element.getDocument();

    startOffset = element.getStartOffset();
    endOffset = element.getEndOffset();
    text = null;
    try {
      // On a bad range the text stays null and the error is printed, but the rest of the snapshot
      // is still built.
      text = element.getDocument().getText(startOffset,endOffset-startOffset);
    }
    catch (BadLocationException ex) {
      System.err.println("BadLocationException in ElementDetails(Element element): " + ex.getMessage());
      ex.printStackTrace(System.err);
    }
    Element paragraphElement = doc.getParagraphElement(startOffset);
    paragraphElement.getName();

    childElements = new ElementDetails[element.getElementCount()];
    AttributeSet attributeSet = element.getAttributes();
    // The attributes are copied into a new set, so later attribute edits on the element do not
    // alter this set.
    attributes = new SimpleAttributeSet(attributeSet);
    int i = 0;
    // Recurses into every child, so a snapshot of a branch element covers its whole subtree.
    for(i=0;i<childElements.length;i++ ) {
      childElements[i] = new ElementDetails(element.getElement(i));
    }
    // Null arrays mean there is no event data; only the event constructor fills them, and only
    // when the event has a change at this element.
    addedElements = null;
    removedElements = null;
  }

  public ElementDetails(Element element,DocumentEvent event) {
    this(element);
    DocumentEvent.ElementChange elementChange= event.getChange(element);
    if (elementChange!=null) {
      addedElements = makeElementDetails(elementChange.getChildrenAdded());
      removedElements = makeElementDetails(elementChange.getChildrenRemoved());
    }
  }

  /**
   * Snapshots each element without event data; the result has the same length and order as the
   * input.
   */
  private ElementDetails[] makeElementDetails(Element[] elements) {
    ElementDetails[] elementDetails = new ElementDetails[elements.length];
    for(int i=0;i<elementDetails.length;i++) {
      elementDetails[i] = new ElementDetails(elements[i]);
    }
    return elementDetails;
  }

  public int getStartOffset() {
    return startOffset;
  }

  public int getEndOffset() {
    return endOffset;
  }

  /**
   * Length in document characters, e.g. start 5 and end 12 give 7.
   */
  public int getLength() {
    return endOffset-startOffset;
  }

  public SimpleAttributeSet getAttributes() {
    return attributes;
  }

  public ElementDetails[] getChildElements() {
    return childElements;
  }

  public String getText() {
    return text;
  }

  public ElementDetails[] getAddedElements() {
    return addedElements;
  }

  public ElementDetails[] getRemovedElements() {
    return removedElements;
  }

  public String toString() {
    StringBuffer buffer = new StringBuffer();
    buffer.append("ElementDetails{startOffset=");
    buffer.append(startOffset);
    buffer.append(",endOffset=");
    buffer.append(endOffset);
    buffer.append(",text=");
    buffer.append(Utils.escape(text));
    buffer.append(",attributes=[");

    Object attrName;
    Object attrValue;
    // Attributes are written as name=value pairs separated by commas, with no trailing comma.
    for(Enumeration enumeration=attributes.getAttributeNames();enumeration.hasMoreElements();) {
      attrName = enumeration.nextElement();
      attrValue = attributes.getAttribute(attrName);
      buffer.append(attrName);
      buffer.append("=");
      buffer.append(attrValue);

      if (enumeration.hasMoreElements()) {
        buffer.append(",");
      }
    }
    buffer.append("],addedElements=");
    // The arrays are appended with Arrays.toString, which shows the snapshots they contain.
    buffer.append(Arrays.toString(addedElements));
    buffer.append(",removedElements=");
    buffer.append(Arrays.toString(removedElements));
    buffer.append(",childElements=[");
    // Children are rendered recursively, in order, inside brackets.
    for (int i=0;i<childElements.length;i++) {
      if (i>0) {
        buffer.append(",");
      }
      buffer.append(childElements[i].toString());
    }
    buffer.append("]}");
    return buffer.toString();
  }
}
