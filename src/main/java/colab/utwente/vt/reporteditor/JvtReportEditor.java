package colab.utwente.vt.reporteditor;

import colab.all.vt.JColabWindow;
import colab.store.BasicColabResource;
import colab.store.BasicPropertiesQuery;
import colab.store.ColabResource;
import colab.store.ColabResourceLocation;
import colab.um.environment.ColabEvent;
import colab.um.environment.CommException;
import colab.um.environment.Environment;
import colab.um.tools.JTools;
import colab.um.vt.util.JuEnv;

import com.evtavel.ekit.EkitCore;
import com.evtavel.ekit.component.ExtendedHTMLDocument;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.PrintStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;

/**
 *
 * JvtReportEditor.java
 *
 * Collaborative report editor based on the Ekit editor core.
 *
 * Eventing is done on document structure level instead of character level.
 *
 * do "normal" actions on the ekitCore
 * listen for document changes
 * build events from document changes
 * distribute events to other peers
 * listen for events
 * update documents on events
 */
public class JvtReportEditor extends JColabWindow
{
  /**
   * Check the results of received structure change events against the
   * source document. There should be no differences.
   */
  public final static boolean CHECK_STRUCTURE_CHANGE_EVENT_RESULTS = false;

  /**
   * Print a summary of sent and received event to System.out
   */
  public final static boolean PRINT_EVENT_SUMMARY = false;

  /**
   * print details about the setting of the document content
   */
  public final static boolean PRINT_SET_STATUS_SUMMARY = false;

  /**
   * Print details about the application of a strucure change event
   */
  public final static boolean PRINT_STRUCTURE_CHANGE_EVENT_ACTIONS = false;

  /**
   * print detailed information about about situations were the length of the html text
   * and document it detects are not equal
   */
  public final static boolean PRINT_DOCUMENT_HTML_LENGTH_PROBLEMS = false;

  public EkitCore ekitCore;

  /**
   * filters the document changed event from the collaborative report editor
   */
  private DocumentChangedListener documentChangedListener;

  /**
   * true while received document changes are applied to the document
   */
  private boolean blockDocumentChangeEvents = false;

  /**
   * The user on whose behalf this JvtReportEditor is running
   */
  private String user;

  // when true the tollbar is included to the (normal) colab editor
  private boolean includeToolBar = true;

  // when true the toolbars lie in different bars
  private boolean multiBar = false;

  // Settings for the ekitcore
  private String language = "en";
  private String country = "us";
  private boolean includeDebugMenu = false;
  private boolean showSourceView = false;
  private boolean exclusiveEdit = true;

  private String docName = "untitiled";

  /** no-args constructor. */
  public JvtReportEditor()
  {
    super();

    try
    {
      jbInit();

      // The listener is created after jbInit, because the document exists only once the Ekit core
      // is built. Any exception is only printed, which can leave the window partly built.
      this.documentChangedListener = new DocumentChangedListener(this);

      getDocument().addDocumentListener(documentChangedListener);

      setBorder(BorderFactory.createEtchedBorder());
      setTitle(JTools.getAppResourceString("ReportEditorTitle"));
      setFrameIcon(new ImageIcon(JTools.getSysResourceImage("ReportEditor")));
      setSize(JTools.getSysResourceSize("ReportEditor"));

      setResizable(true);
      setMaximizable(true);
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }

  /** Creates user interface for the report editor window. */
  private void jbInit() throws Exception
  {
    ekitCore = new EkitCore(null, null, null, null, null, includeToolBar, showSourceView, true,
                            exclusiveEdit, language, country, false, includeDebugMenu, false, multiBar);

    if (includeToolBar)
    {
      if (multiBar)
      {
        // Each toolbar gets its own grid row; only the editor in row 4 has vertical weight, so it
        // takes all extra height.
        getContentPane().setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.NORTH;
        gbc.gridheight = 1;
        gbc.gridwidth = 1;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.gridx = 1;
        gbc.gridy = 1;
        getContentPane().add(ekitCore.getToolBarMain(includeToolBar), gbc);
        gbc.gridy = 2;
        getContentPane().add(ekitCore.getToolBarFormat(includeToolBar), gbc);
        gbc.gridy = 3;
        getContentPane().add(ekitCore.getToolBarStyles(includeToolBar), gbc);
        gbc.anchor = GridBagConstraints.SOUTH;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weighty = 1.0;
        gbc.gridy = 4;
        getContentPane().add(ekitCore, gbc);
      }
      else
      {
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(ekitCore, BorderLayout.CENTER);
        getContentPane().add(ekitCore.getToolBar(includeToolBar), BorderLayout.NORTH);
      }
    }
    else
    {
      getContentPane().setLayout(new BorderLayout());
      getContentPane().add(ekitCore, BorderLayout.CENTER);
    }

    setJMenuBar(createMenuBar());


    pack();
    validate();

    // Document properties
    ekitCore.getExtendedHtmlDoc().putProperty("IgnoreCharsetDirective", Boolean.TRUE);
  }

  private JMenuBar createMenuBar()
  {
    JMenuBar menuBar = new JMenuBar();
    JMenu fileMenu = createFileMenu();

    menuBar.add(fileMenu);
    // Ekit's menus are moved behind the File menu; a Swing menu has one parent, so they leave
    // Ekit's own menu bar.
    MenuElement[] menuElements = ekitCore.getMenuBar().getSubElements();

    for (MenuElement menuElement : menuElements)
    {
      if (menuElement instanceof JMenu)
      {
        menuBar.add((JMenu) menuElement);
      }
    }
    return menuBar;
  }

  private JMenu createFileMenu()
  {
    // File Menu
    JMenu fileMenu = new JMenu("File");

    JMenuItem open = new JMenuItem("Open...");
    fileMenu.add(open);
    open.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        openDocument();
      }
    });

    JMenuItem save = new JMenuItem("Save...");
    fileMenu.add(save);
    save.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        saveDocument();
      }
    });

    JMenuItem close = new JMenuItem("Close...");
    fileMenu.add(close);
    close.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        closeDocument();
      }
    });
    return fileMenu;
  }

  protected void openDocument()
  {
    boolean doOpen = true;
    if (!isEmpty())
    {
      // Any answer other than Cancel or Yes goes on without saving.
      int answer = JOptionPane.showInternalConfirmDialog(this, "Do you want to save changes?");
      if (answer == JOptionPane.CANCEL_OPTION)
      {
        return;
      }
      if (answer == JOptionPane.YES_OPTION)
      {
        // With Yes, the new document opens only if the save succeeded.
        doOpen = saveDocument();
      }
    }
    if (doOpen)
    {
      BasicPropertiesQuery query = new BasicPropertiesQuery(null, "colabReportEditor", ColabResourceLocation.FROM_CONFIGURATION, "reports");
      ColabResource colabResource = getCatchedResourceManager().getColabResource(query);

      if (colabResource != null)
      {
        setStatus(colabResource.getXml());
      }
    }
  }

  /*
   * @return returns true when the document has been saved
   */
  protected boolean saveDocument()
  {
    // An empty document is never stored and reports false.
    if (!isEmpty())
    {
      BasicColabResource colabResource = new BasicColabResource(docName, "colabReportEditor");
      colabResource.setDescription("The description of this document");
      colabResource.setXml(getXmlStatus());

      ColabResource savedColabResource = getCatchedResourceManager().saveColabResource(colabResource, ColabResourceLocation.FROM_CONFIGURATION, getAskName());
      if (savedColabResource != null)
      {
        // The stored name is kept, so later saves use the name the user chose.
        docName = savedColabResource.getName();
        return true;
      }
    }
    return false;
  }

  protected void closeDocument()
  {
    boolean doClose = true;
    if (!isEmpty())
    {
      int answer = JOptionPane.showInternalConfirmDialog(this, "Do you want to save changes?");
      if (answer == JOptionPane.CANCEL_OPTION)
      {
        return;
      }
      if (answer == JOptionPane.YES_OPTION)
      {
        // With Yes, the document is cleared only if the save succeeded.
        doClose = saveDocument();
      }
    }
    if (doClose)
    {
      // Closing loads an empty HTML page through setStatus, so the blank page is not sent as an
      // edit.
      setStatus("<html>\n  <head>\n\n  </head>\n  <body>\n    <p style=\"margin-top: 0\">\n      \n    </p>\n  </body>\n</html>\n");
    }
  }

  private String getXmlStatus()
  {
    String status = getStatus();
    // Only "<br>" and "<hr>" are closed, so that these empty tags do not break the stored XML.
    status = status.replace("<br>", "<br/>");
    status = status.replace("<hr>", "<hr/>");
    return status;
  }

  private boolean isEmpty()
  {
    int length = getDocument().getLength();
    if (length == 0)
    {
      return true;
    }
    return false;
  }

  private ExtendedHTMLDocument getDocument()
  {
    return ekitCore.getExtendedHtmlDoc();
  }

  /** return the name of the colab tool */
  public String getColabToolName()
  {
    return "JvtReportEditor";
  }

  public ColabResourceLocation getColabResourceLocation()
  {
    return ColabResourceLocation.FROM_CONFIGURATION;
  }

  /**
   * Ask a name before saving the resource represents the status of this colab tool.
   */
  public boolean getAskName()
  {
    return true;
  }

  /**
   * Method called by the environment to initialize a tool with initial configuration parameters. If it is an application executed in a tab window, this method
   * can also have the configuration commands execution of commands. In this case the ColabEvents on remote machines must be activated.
   */
  public void run(Environment environment, String config)
  {
    try
    {
      super.run(environment, config);
    }
    catch (Exception ex)
    {
      System.err.println("JvtReportEditor->run calling parent run method exception: " + ex);
    }

    user = JuEnv.envGetUserLogin(environment); // get user name

    if (config != null && config.length() > 0)
    {
      // The initial content is loaded before the environment is told the tool is ready, so others
      // receive from the loaded state.
      setStatus(config); // lees status uit config
    }

    vtwSetStrongControl(false); // set weak control mode
    JuEnv.envStatusReady(environment, this); // inform the environment, so others begin to receive

    JuEnv.envAddToolListenerEvents(environment, this); // add user interface to listen specific ColabEvents
    try
    {
      environment.addToolListenerFloorEvents(this); // add this user interface to listen FloorEvents
    }
    catch (CommException ex1)
    {
      System.err.println("Failed to add as Floor event listener, " + ex1.getMessage());
      ex1.printStackTrace(System.err);
    }

    System.out.println(getUser() + ": end run()");
  }

  public void show()
  {
    super.show();
    // Local edits are forwarded only once the window is shown.
    documentChangedListener.setEnabled(true);

  }

  /**
   * Gets a String representing the inner document.
   *
   * @return
   * The HTML status
   */
  public String getStatus()
  {
    String status = "";
    try
    {
      status = realGetStatus();
    }
    catch (Exception ex)
    {
      System.err.println("Error during writing to StringWriter: " + ex.getMessage());
      ex.printStackTrace(System.err);
    }
    return status;
  }

  private String realGetStatus()
    throws
      IOException
  {
    StringWriter writer = new StringWriter();
    ekitCore.getTextPane().write(writer);
    return writer.toString();
  }

  public String getEscapedText()
  {
    try
    {
      // zonder de koptekst met evt settings enzo
      int bodyOffset = ekitCore.getExtendedHtmlDoc().getBodyStartOffset();
      int docLength = getDocument().getLength();
      Element html = getDocument().getDefaultRootElement();
      int htmlLength = html.getEndOffset() - html.getStartOffset();
      String rawText = null;
      // The root element's span can differ from the document length. The longer root span is tried
      // first, with the document length as the fallback when that read fails.
      if (htmlLength != docLength)
      {
        String warning = null;
        if (htmlLength > docLength)
        {
          try
          {
            rawText = getDocument().getText(bodyOffset, htmlLength - bodyOffset);
            warning = ", using htmlLength";
          }
          catch (Exception ex)
          {
            // backup
            warning = ", failed to use htmlLength";
          }
        }
        else
        {
          warning = ", using document length";
        }
      }
      if (rawText == null)
      { // backup
        rawText = getDocument().getText(bodyOffset, docLength - bodyOffset);
      }
      // The text is wrapped in quotes so leading and trailing whitespace shows up in logs.
      return "'" + Utils.escape(rawText) + "'";
    }
    catch (BadLocationException ex)
    {
      return "Exception in getEscapedText, " + ex.getMessage();
    }
  }

  public String getEscapedStatus()
  {
    try
    {
      return Utils.escape(realGetStatus());
    }
    catch (IOException ex)
    {
      return "Exception in getEscapedStatus, " + ex.getMessage();
    }
  }

  /**
   * Sets a String representing the inner document.
   *
   * @param status
   * The HTML string.
   */
  public void setStatus(String status)
  {
    // Returning early when the text is unchanged avoids rebuilding the body, which would also
    // purge the undo history.
    String currentStatus = getStatus();
    if (currentStatus.equals(status))
    {
      return;
    }

    // The listener is detached while the body is replaced, so a local load is not picked up as a
    // user edit and sent to the other peers. It is attached again in the finally block, also
    // when an exception is thrown.
    getDocument().removeDocumentListener(documentChangedListener);
    try
    {
      String oldStatus = getEscapedStatus();

      realSetStatus2(status);

      String nowStatus = getEscapedStatus();
      String newStatus = Utils.escape(status);

      // Compares escaped forms so the log shows the old, expected and actual content side by side.
      // A mismatch is only logged; the document keeps whatever was set.
      if (!nowStatus.equals(newStatus))
      {
        System.err.println(getUser() + ": Status is not set correctly!");
        System.err.println("Old: " + oldStatus);
        System.err.println("New: " + newStatus);
        System.err.println("Now: " + nowStatus);
        System.err.println("Txt: " + getEscapedText());

      }

    }
    catch (Exception ex)
    {
      System.err.println("Error during reading from StringWriter: " + ex.getMessage());
      ex.printStackTrace(System.err);
    }
    finally
    {
      getDocument().addDocumentListener(documentChangedListener);
    }
  }

  private void realSetStatus(String status)
    throws
      BadLocationException,
      IOException
  {
    StringReader reader = new StringReader(status);
    ekitCore.loadDocument2(reader);
  }

  /**
   * Set the status, but only the inner body, not the whole file text, so this respects the styles and everything outside the body
   */
  private void realSetStatus2(String status)
    throws
      BadLocationException,
      IOException
  {
    Element body = getBodyElement(getDocument().getDefaultRootElement());
    if (body != null)
    {
      // Only a literal "<body>" tag is found, so a body tag with attributes or in upper case is
      // not matched. If either tag is missing, the document is left as it was.
      int beginBodyTag = status.indexOf("<body>");
      int endBodyTag = status.lastIndexOf("</body>");
      if (beginBodyTag >= 0 && endBodyTag >= 0)
      {
        // The 6 skips the "<body>" tag itself, so only the inner content is inserted.
        String bodyStatus = status.substring(beginBodyTag + 6, endBodyTag);
        getDocument().setInnerHTML(body, bodyStatus);
      }
    }
    else
    {
      System.err.println(getUser() + ": Failed to find body element");
    }
    // Undo history is cleared even when the body was not replaced, so edits before a load can
    // never be undone.
    ekitCore.purgeUndos();
  }

  /**
   * Get the body element, checking the direct children before descending into them
   */
  private Element getBodyElement(Element element)
  {
    // Direct children are searched before recursing, so the shallowest "body" element wins.
    // Returns null when there is none.
    int i = 0;
    for (i = 0; i < element.getElementCount(); i++)
    {
      Element child = element.getElement(i);
      if (child.getName().equals("body"))
      {
        return child;
      }
    }
    for (i = 0; i < element.getElementCount(); i++)
    {
      Element child = element.getElement(i);
      Element body = getBodyElement(child);
      if (body != null)
      {
        return body;
      }
    }
    return null;
  }

  protected void XXXXsendVisualToolEvent(String type, Object source, Object data)
  {
    // only the leader sends the event
    if (isLeader())
    {
      JuEnv.sendVisualToolEvent(getEnvironment(), this, type, source, data);
    }
  }

  public String getUser()
  {
    return user;
  }

  public boolean isBlockDocumentChangeEvents()
  {
    return blockDocumentChangeEvents;
  }

  /**
   * This method realizes ColabEvents capture and distribution to all users.
   *
   */
  public void updateEvent(ColabEvent event)
  {
    try
    {
      super.updateEvent(event);
    }
    catch (Exception ex)
    {
      System.err.println("JvtReportEditor->updateEvent calling parent updateEvent method exception: " + ex);
    }

    if (event.name.equals("VisualToolEvent"))
    {
      String type = (String) event.values.get("typeVT");

      // Events sent by this same user are ignored, because those changes are already in the local
      // document.
      if ("documentChanged".equals(type) && !event.user.equals(getUser()))
      {
        // The change is applied later on the event dispatch thread, since Swing documents and
        // views are changed there.
        SwingUtilities.invokeLater(new handleDocumentChangedEvent(event));
      }
    }
  }

  /**
   * Print a summary to system.out about the event
   * @param colabEvent
   */
  public void printEventSummary(ColabEvent colabEvent)
  {
    StringBuffer summary = new StringBuffer();
    summary.append(getUser());
    summary.append(": ColabEvent, name:");
    summary.append(colabEvent.name);
    summary.append(", user:");
    summary.append(colabEvent.user);
    if (colabEvent.name.equals("phEvent"))
    {
      Hashtable h = (Hashtable)colabEvent.values.get("value");
      summary.append(", type:");
      summary.append(colabEvent.values.get("phEventType"));
    }
    else
    if (colabEvent.name.equals("VisualToolEvent"))
    {
      String type = (String) colabEvent.values.get("typeVT");
      String changeType = null;
      if ("documentChanged".equals(type))
      {
        changeType = (String) colabEvent.values.get("changeType");
      }

      Object source = colabEvent.values.get("source");
      Object data = colabEvent.values.get("data");
      summary.append(", type:");
      summary.append(type);
      if (changeType != null)
      {
        summary.append("-");
        summary.append(changeType);
      }
      summary.append(", source:");
      summary.append(source);
      summary.append(", data:");
      summary.append(data);
    }
    System.out.println(summary.toString());
  }


  /**
   * Print the document structure to the PrintStream
   */
  public void printDocumentStructure(Document document, PrintStream out)
  {
    printDocumentStructure(document, out, 1);
  }

  public void printDocumentStructure(Document document, PrintStream out, int indent)
  {
    Element root = document.getDefaultRootElement();
    printDocumentElementStructure(document, root, indent, out);

    out.println(Utils.getIndent(indent)+"Selection "+ekitCore.getTextPane().getSelectionStart()+" - "+ekitCore.getTextPane().getSelectionEnd());
  }
  private void printDocumentElementStructure(Document document, Element element, int indent, PrintStream out)
  {
    String indentString = Utils.getIndent(indent);
    String elementType = element.getClass().getName();
    // The class name is replaced by a plain leaf or branch label, so the output does not depend on
    // document implementation classes.
    if (element.isLeaf())
    {
      elementType = "LeafElement";
    }
    else
    {
      elementType = "BranchElement";
    }

    int startOffset = -1;
    int endOffset = -1;
    String elementText = "";
    try
    {
      int length = element.getElementCount();
      startOffset = element.getStartOffset();
      endOffset = element.getEndOffset();
      elementText = document.getText(startOffset, endOffset-startOffset);
    }
    catch (Exception e)
    {
      // A failure to read the element text is printed in place of the text, so the dump goes on.
      elementText = e.getClass().getName()+ " "+e.getMessage();
    }

    out.println(indentString+elementType+"("+element.getName()+") "+startOffset+"-"+endOffset+" '"+Utils.escape(elementText)+"'");

    for (int i=0;i<element.getElementCount();i++)
    {
      Element child = element.getElement(i);
      printDocumentElementStructure(document, child, indent+1, out);
    }
  }

  /**
   * Runnable to handle the DocumentEvent (from others) on the event dispatch thread
   */
  class handleDocumentChangedEvent
    implements
      Runnable
  {
    private ColabEvent colabEvent;
    private ExtendedHTMLDocument document;
    private String changeType;
    private int offset;
    private int length;
    private int bodyOffset;
    private String text; // may be null
    private StructureChangeDetails structureChangeDetails;
    private String textRepresentation; // may be null if text is null

    /*
     * is set to true if a change in the document during handling
     * requires a refresh of the view
     */
    private boolean viewUpdateNeeded;

    private boolean showDocumentStructureSteps = false;

    handleDocumentChangedEvent(ColabEvent colabEvent)
    {
      this.colabEvent = colabEvent;
      this.document = getDocument();
      this.changeType = (String) colabEvent.values.get("changeType");
      // "offset" and "length" must be present; a missing value fails on unboxing while the event
      // is being received.
      this.offset = ((Integer) colabEvent.values.get("offset")).intValue();
      this.length = ((Integer) colabEvent.values.get("length")).intValue();
      // Offsets in the event are relative to the start of the body. The body start is read when
      // the event arrives, not when it is applied.
      this.bodyOffset = document.getBodyStartOffset();
      this.text = (String) colabEvent.values.get("text");
      this.structureChangeDetails = (StructureChangeDetails) colabEvent.values.get("structureChanges");
      if (this.text == null)
      {
        this.textRepresentation = null;
      }
      else
      {
        this.textRepresentation = Utils.escape(text);
      }
      this.viewUpdateNeeded = false;
    }

    public void run()
    {
      String sourceStatus = (String) colabEvent.values.get("sourceStatus");
      String sourceText =   (String) colabEvent.values.get("sourceText");
      String destinationStatus = getEscapedStatus();
      String destinationText = getEscapedText();

      try
      {
        // Both flags are set so that applying a remote change is not picked up as a local edit and
        // sent back out. The finally block clears them even if applying fails.
        documentChangedListener.setEnabled(false);
        blockDocumentChangeEvents = true;

        if (DocumentEvent.EventType.INSERT.toString().equals(changeType))
        {
          handleInsert();
        }
        else if (DocumentEvent.EventType.REMOVE.toString().equals(changeType))
        {
          handleRemove();
        }
        else if (DocumentEvent.EventType.CHANGE.toString().equals(changeType))
        {
          handleChange();
        }
        else
        {
          System.out.println("Unknown changeType in colabEvent: "+changeType);
        }
      }
      catch (Exception ex)
      {
        System.err.println(getUser()+": Exception during handleDocumentChangedEvent, type "+changeType+", "+ex.getMessage());
        ex.printStackTrace(System.err);
      }
      finally
      {
        documentChangedListener.setEnabled(true);
        blockDocumentChangeEvents = false;
      }
    }


    private void handleInsert()
      throws
        BadLocationException
    {
      if (text == null)
      {
        // An insert without text is handled like a removal of "length" characters.
        handleRemove();
      }
      else
      {
        if (showDocumentStructureSteps)
        {
          System.out.println("Doc structure before insert");
          printDocumentStructure(document, System.out);
        }

        // The event offset is shifted by the body start. For example, body start 12 and offset 3
        // insert at document position 15.
        document.insertString(bodyOffset+offset, text, null);

        if (showDocumentStructureSteps)
        {
          System.out.println("Doc structure after insert");
          printDocumentStructure(document, System.out);
        }

        // Element structure is rebuilt after the text is in place, so the leaf offsets in the
        // details refer to the new text.
        applyStructureChangeDetails();
        if (showDocumentStructureSteps)
        {
          System.out.println("Doc structure after structure change");
          printDocumentStructure(document, System.out);
        }

      }
    }

    private void handleRemove()
      throws
        BadLocationException
    {
      // keep offset in document
      int start = bodyOffset+offset;
      int nrOfChars = length;
      int neededDocumentLength = start + nrOfChars;
      int documentLength = document.getLength();
      // The removal range is clipped to the document end. For example, start 15, length 8 and
      // document length 20 remove 5 characters. A start at or past the end removes nothing.
      if (neededDocumentLength > documentLength)
      {
        System.err.println("The DocumentEvent states we should delete characters, who do not exists");
        if (start + 1 > documentLength)
        {
          return;
        }
        nrOfChars = documentLength - start;
      }
      document.remove(start, nrOfChars);
    }

    private void handleChange()
    {
      applyStructureChangeDetails();
    }

    /**
     * Apply structurChangeDetails to document
     * Only minimal neccessary removal and creation of elements.
     *
     * Step 1 remove and create of elements (step implemented)
     * Step 2 length and attributes of LeafElement's (step implemented)
     */
    private void applyStructureChangeDetails()
    {
      if (this.structureChangeDetails == null)
      {
        return;
      }
      Element root = document.getDefaultRootElement();
      // Only the first direct child of the root named "body" is changed; if there is none, the
      // details are ignored.
      for (int i = 0; i < root.getElementCount(); i++)
      {
        Element child = root.getElement(i);
        if ("body".equals(child.getName()))
        {
          try
          {
            // The element tree is changed directly, so the write lock is held. The finally block
            // releases it even when a step throws.
            document.requireWriteLock();
            applyStructureChangeDetailsMinimal(child, this.structureChangeDetails);

            if (showDocumentStructureSteps)
            {
              System.out.println("Doc structure after applyStructureChangeDetailsMinimal");
              printDocumentStructure(document, System.out);
            }

            // The view is refreshed between the two passes, so elements created in the first pass
            // have views before their attributes are set.
            if (viewUpdateNeeded)
            {

              // method is called within a write lock

              // updating the view so the newly created elements get their views
              ekitCore.refreshOnUpdate();
              viewUpdateNeeded = false;
            }
            applyLeaveDetails(child, this.structureChangeDetails);
            if (showDocumentStructureSteps)
            {
              System.out.println("Doc structure after applyLeaveDetails");
              printDocumentStructure(document, System.out);
            }

          }
          finally
          {
            document.releaseWriteLock();
          }
          return;
        }
      }
    }

    /**
     * Method to apply the structure changes.
     *
     * Only minimal neccessary removal and creation of elements.
     *
     * @param element          the ExtendedHTMLDocument element
     * @param structureChangeDetails the structure changes to apply
     */
    private void applyStructureChangeDetailsMinimal(Element element, StructureChangeDetails structureChangeDetails)
    {
      if (structureChangeDetails == null)
      {
        return;
      }

      // don't change a leaf element, as we can't have child elements (childs would be "content" anyway)

      if (!structureChangeDetails.isLeaf())
      {
        // in this case check if the child elements are equal
        int oldElementCount = element.getElementCount();
        int newElementCount = structureChangeDetails.getChildElements().length;

        Element[] newElements = new Element[newElementCount];

        // try to reuse existing elements were possible

        boolean structureChanges = false;

        // An existing child at the same index is reused only when name and leaf kind match, and
        // for a leaf also its start and end offsets. Otherwise a new element is made.
        for (int i = 0; i < newElementCount; i++)
        {
          StructureChangeDetails structureChangeDetailsChild = structureChangeDetails.getChildElements()[i];
          boolean createElement = false;
          if (!createElement)
          {
            if (i >= oldElementCount)
            {
              createElement = true;
            }
            else if (element.getElement(i) == null)
            {
              createElement = true;
            }
            else if (!element.getElement(i).getName().equals(structureChangeDetailsChild.getName()))
            {
              createElement = true;
            }
            else if (element.getElement(i).isLeaf() != structureChangeDetailsChild.isLeaf())
            {
              createElement = true;
            }
            else if (structureChangeDetailsChild.isLeaf() && (
                element.getElement(i).getStartOffset() != bodyOffset + structureChangeDetailsChild.getStartOffset()
                || element.getElement(i).getEndOffset() != bodyOffset + structureChangeDetailsChild.getEndOffset()))
            {
              createElement = true;
            }
          }

          if (createElement)
          {
            if (structureChangeDetailsChild.isLeaf())
            {
              // traditional element Leaf=(startOffset - endOffset)
              newElements[i] = document.createLeafElement(element, structureChangeDetailsChild.getAttributes(),
                                                          bodyOffset + structureChangeDetailsChild.getStartOffset(),
                                                          bodyOffset + structureChangeDetailsChild.getEndOffset());
            }
            else
            {
              newElements[i] = document.createBranchElement(element, structureChangeDetailsChild.getAttributes());
            }

            structureChanges = true;
          }
          else
          {
            newElements[i] = element.getElement(i);
          }

          // Recursion also runs into reused children, so changes deeper in an unchanged branch are
          // still applied.
          applyStructureChangeDetailsMinimal(newElements[i], structureChangeDetailsChild);
        }

        // All children are replaced at once whenever any was created or the count differs. The
        // cast needs the element to be a branch, which holds because a leaf in the details skips
        // this block.
        if (structureChanges || (oldElementCount != newElementCount))
        {
          ((AbstractDocument.BranchElement) element).replace(0, ((AbstractDocument.BranchElement) element).getElementCount(), newElements);

          viewUpdateNeeded = true;
        }

        // A branch takes the sender's attributes, so paragraph changes such as alignment arrive.
        AbstractDocument.BranchElement branch = (AbstractDocument.BranchElement) element;
        if (!branch.isEqual(structureChangeDetails.getAttributes()))
        {
          branch.removeAttributes(branch.copyAttributes());
          branch.addAttributes(structureChangeDetails.getAttributes());
          viewUpdateNeeded = true;
        }
      }

      String elementClassName = element.getClass().getName();

      // A class mismatch is only logged; the element is kept.
      if (!elementClassName.equals(structureChangeDetails.getClassName()))
      {
        System.err.println("Wrong element class: " + elementClassName + " in stead of " + structureChangeDetails.getClassName());
      }
    }

    /**
     * This is the last step in changing the document to the received structureChangeDetails
     * In this step we only adjust
     * - the attributesets of the Leaf elements
     *
     * This may affect the performance of editing
     */
    private void applyLeaveDetails(Element element, StructureChangeDetails structureChangeDetails)
    {
      if (structureChangeDetails == null)
      {
        return;
      }
      if (!structureChangeDetails.isLeaf())
      {
        // Children are matched by index. This relies on the previous pass having made the tree
        // shape equal to the details.
        for (int i = 0; i < structureChangeDetails.getChildElements().length; i++)
        {
          StructureChangeDetails structureChangeDetailsChild = structureChangeDetails.getChildElements()[i];
          applyLeaveDetails(element.getElement(i), structureChangeDetailsChild);
        }
        return;
      }

      // element is leaf
      // change the attributes of it

      int start=element.getStartOffset();
      int oldLength = element.getEndOffset() - element.getStartOffset();
      start = structureChangeDetails.getStartOffset();
      int length = (structureChangeDetails.getLength());

      AttributeSet attributes = structureChangeDetails.getAttributes();

      // The last argument false merges the received attributes into the existing ones instead of
      // replacing them, over the leaf's range shifted by the body start.
      document.setCharacterAttributes(bodyOffset + start, length, attributes, false);
    }

  }
}
