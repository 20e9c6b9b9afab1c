/*
 * Turns edits in the report editor's HTML document into collaboration events and sends them
 * through the editor's environment. Each of the three DocumentListener callbacks returns early
 * while the listener is disabled or the editor blocks change events. Otherwise getColabEvent
 * builds a Hashtable of change data, with offsets relative to the body start, and sendColabEvent
 * dispatches it. Only inserts carry the changed text, because the range of a remove event no
 * longer holds the removed text when the listener is called.
 */
package colab.utwente.vt.reporteditor;

import colab.um.environment.ColabEvent;
import colab.um.environment.CommException;

import com.evtavel.ekit.component.ExtendedHTMLDocument;

import java.util.ArrayList;
import java.util.Hashtable;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Document;
import javax.swing.text.Element;

public class DocumentChangedListener implements DocumentListener {
    private JvtReportEditor reportEditor;
    /**
     * Starts false; nothing is sent until setEnabled(true) is called.
     */
    private boolean enabled;

    public DocumentChangedListener(JvtReportEditor reportEditor) {
        this.reportEditor = reportEditor;
        enabled = false;
    }

    public void changedUpdate(DocumentEvent event) {
      if (!this.enabled || this.reportEditor.isBlockDocumentChangeEvents())
        return;
      else{
        printDocumentEvent(event);
        ColabEvent colabEvent = getColabEvent(event,false);
        sendColabEvent(colabEvent);
      }
    }

    public void insertUpdate(DocumentEvent event) {
        if (!this.enabled || this.reportEditor.isBlockDocumentChangeEvents())
            return;
        else{
            printDocumentEvent(event);
            // Only inserts catch exceptions here; in changedUpdate and removeUpdate they propagate
            // to the document's notifier.
            try {
              ColabEvent colabEvent = getColabEvent(event,true);
              sendColabEvent(colabEvent);
            }
            catch (Exception ex) {
              System.err.println("Exception during create or sending of insert event: " + ex.getMessage());
              ex.printStackTrace(System.err);
            }
        }
    }

        public void removeUpdate(DocumentEvent event) {
            if(!this.enabled || this.reportEditor.isBlockDocumentChangeEvents())
                return;
            else{
                printDocumentEvent(event);
                ColabEvent colabEvent = getColabEvent(event,false);
                sendColabEvent(colabEvent);
            }
        }

    /**
     * Returns null when the text cannot be read or the change lies wholly in the header, and
     * sendColabEvent then sends nothing. The cast requires an ExtendedHTMLDocument.
     */
    private ColabEvent getColabEvent(DocumentEvent event, boolean addText) {
      ExtendedHTMLDocument document = (ExtendedHTMLDocument)event.getDocument();
      int bodyOffset = document.getBodyStartOffset();
      int offset = event.getOffset();
      int length = event.getLength();
      String text = null;
      if (addText) {
        try {
          // The text is read at the unshifted document offset, so it matches the event's range.
          text = document.getText(event.getOffset(),event.getLength());
        }
        catch (BadLocationException ex) {
          System.err.println(this.reportEditor.getUser()+": BadLocationException in getText(" + event.getOffset()+", "+event.getLength()+"), " + ex.getMessage());
          ex.printStackTrace(System.err);
          return null;
        }
      }

      offset -= bodyOffset;

      // Clips a change that starts in the header: with body start 40, event offset 30 and length
      // 15, the offset becomes -10, the length 5, the text loses its first 10 chars and the offset
      // is set to 0. A change ending exactly at the body start is still sent, with length 0.
      if (offset<0) {
        System.err.println(this.reportEditor.getUser()+": DocumentEvent points to text partly in the header, " + offset);
        length += offset;
        if (length<0) {
          System.err.println(this.reportEditor.getUser()+": DocumentEvent ignored, because all text is in the header");
          return null;
        }
        if (text!=null) {
          text = text.substring(-offset);
        }
        offset = 0;
      }

      Hashtable values = new Hashtable();
      values.put("typeVT", "documentChanged");
      values.put("changeType", event.getType().toString());
      if (text!=null) {
        values.put("text",text);
      }
      event.getDocument();
      String title = (String)document.getProperty(Document.TitleProperty);
      if (title != null){
        values.put("title",title);
      }
      values.put("offset", new Integer(offset));
      values.put("length", new Integer(length));

      // Adds a snapshot of the whole body element tree with changed flags; it is left out when the
      // document has no body element.
      StructureChangeDetails structureChangeDetails = StructureChangeDetails.createStructureChangeDetails(event);
      if (structureChangeDetails!=null) {
        values.put("structureChanges",structureChangeDetails);
      }
      document.getCharacterElement(event.getOffset());
      // Every event also carries the editor's current status and its escaped status and text, read
      // after the change has been applied.
      values.put("status", this.reportEditor.getStatus());
      values.put("sourceStatus",reportEditor.getEscapedStatus());
      values.put("sourceText",reportEditor.getEscapedText());

      ColabEvent colabEvent = new ColabEvent("VisualToolEvent", values, this.reportEditor.getUser());
      return colabEvent;
    }

    /**
     * Collects one ElementDetails for each run of characters that share a character element across
     * the event range, e.g. bold "ab" followed by plain "c" gives two entries. A zero length gives
     * an empty list.
     */
    private ArrayList getElementDetails(DocumentEvent event) {
      ArrayList elementDetails = new ArrayList();
      DefaultStyledDocument document = (DefaultStyledDocument) event.getDocument();
      Element element;
      Element lastElement = null;
      int offset = event.getOffset();
      int length = event.getLength();
      for (int i=0;i<length;i++) {
        element = document.getCharacterElement(offset+i);
        if (!element.equals(lastElement)) {
          elementDetails.add(new ElementDetails(element,event));
          lastElement = element;
        }
      }
      return elementDetails;
    }

    /**
     * Null events from getColabEvent are dropped; a CommException is printed and not rethrown.
     */
    private void sendColabEvent(ColabEvent colabEvent) {
      if (colabEvent==null) {
        return;
      }
      try{
        this.reportEditor.getEnvironment().sendEvent(this.reportEditor, colabEvent);
      }catch(CommException ex){
        System.err.println("Exception during sending of colabEvent: " + ex.getMessage());
        ex.printStackTrace(System.err);
      }
    }

    private void printDocumentEvent(DocumentEvent e) {
    }

    /**
     * Prints the added and removed children of an element change to standard output; null is
     * ignored.
     */
    private void printElementChange(DocumentEvent.ElementChange elementChange) {
      if (elementChange == null) { return;}
      Element[] children;
      System.out.println("ElementChange for: " + new ElementDetails(elementChange.getElement()));
      children = elementChange.getChildrenAdded();
      if (children == null || children.length==0) {
        System.out.println("No children added");
      }
      else {
        for (int i=0;i<children.length;i++) {
          System.out.println("Add child: " + new ElementDetails(children[i]));
        }
      }
      children = elementChange.getChildrenRemoved();
      if (children == null || children.length==0) {
        System.out.println("No children removed");
      }
      else {
        for (int i=0;i<children.length;i++) {
          System.out.println("Remove child: " + new ElementDetails(children[i]));
        }
      }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
