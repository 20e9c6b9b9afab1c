/*
 * Saves and restores a table's state as an XML document. xmlSetStatus has the table parse the
 * config into an empty root element, then sends each child to a handler by its tag: status,
 * sub-range, stats, or view config. xmlSetViewConfig puts view items into the shared JvState and
 * registers loaded datasets. getStatus writes the same sections back out, so its output can be
 * read by xmlSetStatus. Unknown tags only raise a warning and are skipped.
 */
package colab.all.vt;

import colab.all.vt.views.JvState;
import colab.um.tools.JTools;
import colab.um.xml.nanoxml.XMLElement;

import java.util.Enumeration;
import java.util.Vector;

public class JvtTableXML
{
  private JvtTable table;
  private JvState  state;
  
  public JvtTableXML(JvtTable aTable, JvState aState) {
    table = aTable;
    state = aState;
  }
  
  public boolean xmlSetStatus(String config)
  {
    XMLElement xmlRoot = new XMLElement();

    // The table fills xmlRoot from the config text and its tool name; if that fails, no section is
    // applied and the view is not refreshed.
    if (!table.xmlSetStatus(xmlRoot, config, table.getColabToolName()))
      return false;
    else {
      Enumeration e = xmlRoot.getChildren().elements();
      while (e.hasMoreElements()) {

        XMLElement c = (XMLElement)e.nextElement();
        String     tag = c.getName();

        if      ("status".equals(tag)) table.vtwSetStatus(c);
        else if ("JvtSubRange".equals(tag)) table.wSubRange.xmlSetConfig(c);
        else if ("JvtStats".equals(tag)) table.wStats.xmlSetConfig(c);
        else if ("viewconfig".equals(tag))                 // set view config.
          xmlSetViewConfig(c) ;
        else table.warningMsg("xmlSetStatus() unknown tag '"+tag+"' !");
      }
    }
    // Runs only after every child has been applied, so the refreshed view sees the restored
    // status, range, stats and view items together.
    table.setViewVT();
    return true;

  }

  private void xmlSetViewConfig(XMLElement xml)
  {
    Vector<String> v = new Vector<String>();

    Enumeration e = xml.getChildren().elements();
    while (e.hasMoreElements()) {

      XMLElement c = (XMLElement)e.nextElement();
      String     tag = c.getName();

      if ("item".equals(tag)) v.add(c.getContent());
      else if ("loadeddatasets".equals(tag)) {
        // Each dataset name is registered twice: once with the environment and once as a dataset
        // view of the table.
        table.getEnvironment().addLoadedDataset(c.getContent());
        table.addLoadedDatasetView(c.getContent());
      }
      else table.warningMsg("xmlSetViewConfig() unknown viewconfig tag '"+tag+"' !");
     }

    // Stored even when no item tags were found, so an empty viewconfig replaces any earlier
    // "items" with an empty vector.
    state.setViewState("items", v);
  }

  public String getStatus()
  {
/**
 * <JvtTable>
 *   <name>...tool name...</name>
 *   <status>...status of JvtTableWindow...</status>
 *  [ <viewconfig>...view items and loaded datasets...</viewconfig> ]
 *   ...status of JvtSubRange...
 *   ...status of JvtStats...
 * </JvtTable>
 */
    StringBuffer s = new StringBuffer(1024);

    s.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
    s.append("<JvtTable xmlns=\"http://www.xmlns.example/xml\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:schemaLocation=\"http://www.xmlns.example/xml JvtTable.xsd\">\n");
    s.append("<name>"+table.getColabToolName()+"</name>\n");
    s.append("<status>\n");
    s.append(table.vtwGetStatus("\t"));
    s.append("</status>\n");

    // The viewconfig section is written only when the state has keys; reading back a document
    // without it leaves the state's "items" as they were.
    if (state.hasKeysViewState()) {
      /* save view status */
	    s.append("<viewconfig>\n");
      Vector<String> v = state.getViewStateVector("items");
      if (v != null) {
        for (String item:v) s.append("\t<item>"+JTools.xmlEscape(item)+"</item>\n");
      }
      for (String dsName:table.getLoadedDatasets()) {
        s.append("<loadeddatasets>"+JTools.xmlEscape(dsName)+"</loadeddatasets>\n");
      }
      s.append("</viewconfig>\n");
    }
    s.append(table.wSubRange.getStatus());
    s.append(table.wStats.getStatus());
    s.append("</JvtTable>\n");
    return s.toString();
  }

}
