/*
 * Holds a serializable snapshot of the element tree under a styled document's "body" element,
 * built for one document event. createStructureChangeDetails finds the first root child named
 * "body", and the private constructor recurses through its subtree. For each element it records
 * the position among siblings, offsets relative to the body start, name, class, leaf flag, copied
 * attributes and whether the event changed it. addToStringBuffer renders the tree with one
 * indented entry per element.
 */
package colab.utwente.vt.reporteditor;

import java.io.Serializable;
import java.util.Enumeration;

import javax.swing.event.DocumentEvent;
import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyledDocument;

public class StructureChangeDetails implements Serializable {
  private int index;
  private int startOffset;
  private int endOffset;
  private int bodyOffset;
  private String name;
  private boolean leaf;
  private boolean changed;
  private String text;
  private SimpleAttributeSet attributes;
  private StructureChangeDetails[] childElements;
  private String className;

  public static StructureChangeDetails createStructureChangeDetails(DocumentEvent event) {
    StyledDocument doc = (StyledDocument)event.getDocument();
    Element root = doc.getDefaultRootElement();
    Element child;
    // Only direct children of the root are searched; without a body element the result is null.
    for(int i=0;i<root.getElementCount();i++) {
      child = root.getElement(i);
      if ("body".equals(child.getName())) {
        // The body gets index 0, and its own start becomes the zero point for all offsets.
        return new StructureChangeDetails(event,child,0,child.getStartOffset());
      }
    }
    return null;
  }

  private StructureChangeDetails(DocumentEvent event,Element element,int index, int bodyOffset) {
    this.index = index;
    int realStartOffset = element.getStartOffset();
    int realEndOffset = element.getEndOffset();
    // Offsets are shifted by the body start, e.g. a body starting at 40 and a paragraph spanning
    // 52 to 60 give startOffset 12 and endOffset 20.
    startOffset = realStartOffset - bodyOffset;
    endOffset = realEndOffset - bodyOffset;
    this.bodyOffset = bodyOffset;
    name = element.getName();
    className = element.getClass().getName();

    leaf = element.isLeaf();
    // text is never filled in, so getText and the rendered text stay null.
    text = null;
    AttributeSet attributeSet = element.getAttributes();
    attributes = new SimpleAttributeSet(attributeSet);

    DocumentEvent.ElementChange elementChange= event.getChange(element);
    // An element counts as changed only when the event holds an ElementChange for it.
    changed = (elementChange!=null);

    childElements = new StructureChangeDetails[element.getElementCount()];
    for(int i=0;i<childElements.length;i++) {
      // Each child keeps its index among its siblings and shares the same body offset.
      childElements[i] = new StructureChangeDetails(event,element.getElement(i),i,bodyOffset);
    }
  }

  public String toString() {
    StringBuffer buffer = new StringBuffer();
    addToStringBuffer(buffer,1);
    return buffer.toString();
  }

  /**
   * indent is the nesting depth: it starts at 1 in toString and grows by one per level.
   * Utils.getIndent turns it into the line prefix.
   */
  public void addToStringBuffer(StringBuffer buffer,int indent) {
    buffer.append(Utils.getIndent(indent));
    buffer.append("StructureChangeDetails{index=").append(index);
    buffer.append(",startOffset=").append(startOffset);
    buffer.append(",endOffset=").append(endOffset);
    buffer.append(",bodyOffset=").append(bodyOffset);
    buffer.append(",name=").append(name);
    buffer.append(",leaf=").append(leaf);
    buffer.append(",changed=").append(changed);
    buffer.append(",text=").append(Utils.escape(text));
    buffer.append(",attributes=[");

    Object attrName;
    Object attrValue;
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

    buffer.append("],childElements=");
    for (int i=0;i<childElements.length;i++) {
       buffer.append("\n");
       childElements[i].addToStringBuffer(buffer,indent+1);
    }
    buffer.append("]}");
}

    public boolean isChanged() {
      return changed;
    }

    public StructureChangeDetails[] getChildElements() {
        return childElements;
    }

    public int getEndOffset() {
        return endOffset;
    }

    /**
     * Equals the element's real length, since both offsets are shifted by the same amount.
     */
    public int getLength() {
        return endOffset-startOffset;
    }

    public int getIndex() {
        return index;
    }

    public boolean isLeaf() {
        return leaf;
    }

    public String getName() {
        return name;
    }

    public int getStartOffset() {
        return startOffset;
    }

    public String getText() {
      return text;
    }

    public SimpleAttributeSet getAttributes() {
      return attributes;
    }

    public String getClassName(){
      return className;
    }
}
