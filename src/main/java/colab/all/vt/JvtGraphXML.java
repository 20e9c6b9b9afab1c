/*
 * Restores and saves a graph window's settings as XML. xmlSetStatus lets the graph parse the
 * config text, then routes each child of the root: status to the graph, JvtGraphPro and
 * JvtAnalyses to those windows' own config readers, and viewconfig into the shared JvState.
 * getStatus rebuilds a document whose view section uses the same tags that xmlSetViewConfig reads,
 * so its output can be fed back in. Both methods work on the graph and state given at
 * construction.
 */
package colab.all.vt;

import colab.all.vt.views.JvState;
import colab.um.tools.JTools;
import colab.um.xml.nanoxml.XMLElement;

import java.util.Enumeration;
import java.util.Vector;

public class JvtGraphXML {

    private JvtGraph graph;
    private JvState state;

    // Construction
    public JvtGraphXML(JvtGraph aGraph, JvState aState) {
        graph = aGraph;
        state = aState;
    }

    // XML Status Operation(s)
    public boolean xmlSetStatus(String config) {
        XMLElement c;
        XMLElement xmlRoot = new XMLElement();

        // parse the XML config file
        if (!(graph.xmlSetStatus(xmlRoot, config, graph.getColabToolName()))) return false;

        String tag;
        Enumeration e = xmlRoot.getChildren().elements();
        while (e.hasMoreElements()) {
            c = (XMLElement) e.nextElement();
            tag = c.getName();
            if ("status".equals(tag)) {
                graph.vtwSetStatus(c);
            } else if ("JvtGraphPro".equals(tag)) {
                // set window Properties
                graph.wPro.xmlSetConfig(c);
            } else if ("JvtAnalyses".equals(tag)) {
                // set window Properties
                graph.wAnalyses.xmlSetConfig(c);
            } else if ("viewconfig".equals(tag)) {
                // set view configuration
                xmlSetViewConfig((XMLElement) c);
            }
            // unknown
            else graph.warningMsg("xmlSetStatus() unknown tag '" + tag + "' !");
        }

        return true;
    }

    /**
     * Repeated itemsY and horVar elements are gathered into vectors, while each single-value tag
     * is stored in the state under its own name. For example, two itemsY children give a vy of
     * size 2, stored under "itemsY" after the loop.
     */
    private void xmlSetViewConfig(XMLElement xml) {
        String tag;
        XMLElement c;
        Vector<String> vy = new Vector<String>();
        Vector<String> vx = new Vector<String>();
        Enumeration e = xml.getChildren().elements();
        while (e.hasMoreElements()) {
            c = (XMLElement) e.nextElement();
            tag = c.getName();
            if ("itemsY".equals(tag)) {
                vy.add(c.getContent());
            } else if ("itemX".equals(tag)) {
                xmlSetViewState(tag, c.getContent());
            } else if ("horVar".equals(tag)) {
                vx.add(c.getContent());
            } else if ("autoscale".equals(tag)) {
                xmlSetViewState(tag, c.getContent());
            } else if ("normalized".equals(tag)) {
                xmlSetViewState(tag, c.getContent());
            } else if ("legends".equals(tag)) {
                xmlSetViewState(tag, c.getContent());
            } else if ("xmin".equals(tag)) {
                xmlSetViewState(tag, c.getContent());
            } else if ("xmax".equals(tag)) {
                xmlSetViewState(tag, c.getContent());
            } else if ("ymin".equals(tag)) {
                xmlSetViewState(tag, c.getContent());
            } else if ("ymax".equals(tag)) {
                xmlSetViewState(tag, c.getContent());
            } else if ("refreshrate".equals(tag)) {
                xmlSetViewState(tag, c.getContent());
            } else if ("zoom".equals(tag)) {
                // For zoom, the whole element is stored as text rather than its content, so
                // getStatus can write it back unchanged as a complete element.
                xmlSetViewState(tag, c.toString());
            } else if ("loadeddatasets".equals(tag)) {
                // Loaded datasets go to the environment and get a view again, not the view state.
                graph.getEnvironment().addLoadedDataset(c.getContent());
                graph.addLoadedDatasetView(c.getContent());
            }
            // unknown
            else graph.warningMsg("xmlSetViewConfig() unknown viewconfig tag '" + tag + "' !");
        }

        // Both vectors are stored even when empty, which replaces any earlier lists. The horVar
        // entries go under the key "itemsX", the key getStatus reads them from.
        state.setViewState("itemsY", vy);
        state.setViewState("itemsX", vx);
    }

    private void xmlSetViewState(String key, String s) {
        state.setViewState(key, s);
    }

    // Get the status of all the components in XML format.
    public String getStatus() {
        StringBuffer s = new StringBuffer(1024);

        s.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        s.append("<JvtGraph xmlns=\"http://www.simtool.example/xml\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:schemaLocation=\"http://www.simtool.example/xml JvtGraph.xsd\">\n");
        s.append("<name>" + graph.getColabToolName() + "</name>\n");

        s.append("<status>\n");
        s.append(graph.vtwGetStatus("\t"));
        s.append("</status>\n");

        // When the state holds no view keys, the whole viewconfig block is left out.
        if (state.hasKeysViewState()) {
            s.append("<viewconfig>\n");
            // Y-axis
            Vector<String> vy = state.getViewStateVector("itemsY");
            if (vy != null) {
                for (String itemY : vy) {
                    s.append("\t<itemsY>" + JTools.xmlEscape(itemY) + "</itemsY>\n");
                }
            }

            // X-axis
            s.append("\t<itemX>" + JTools.xmlEscape(state.getViewStateString("itemX")) + "</itemX>\n");
            Vector<String> vx = state.getViewStateVector("itemsX");
            if (vx != null) {
                for (String itemX : vx) {
                    s.append("\t<horVar>" + JTools.xmlEscape(itemX) + "</horVar>\n");
                }
            }

            // state
            s.append("\t<normalized>" + state.getViewStateString("normalized") + "</normalized>\n");
            s.append("\t<autoscale>" + state.getViewStateString("autoscale") + "</autoscale>\n");
            s.append("\t<legends>" + state.getViewStateString("legends") + "</legends>\n");
            s.append("\t<xmin>" + state.getViewStateString("xmin") + "</xmin>\n");
            s.append("\t<xmax>" + state.getViewStateString("xmax") + "</xmax>\n");
            s.append("\t<ymin>" + state.getViewStateString("ymin") + "</ymin>\n");
            s.append("\t<ymax>" + state.getViewStateString("ymax") + "</ymax>\n");
            s.append("\t<refreshrate>" + state.getViewStateString("refreshrate") + "</refreshrate>\n");
            // zoom
            s.append(state.getViewStateString("zoom") + "\n");
            // loaded datasets
            for (String dsName : graph.getLoadedDatasets()) {
                s.append("<loadeddatasets>" + JTools.xmlEscape(dsName) + "</loadeddatasets>\n");
            }
            s.append("</viewconfig>\n");
        }

        // The properties and analyses windows append their own status fragments after the view
        // configuration.
        s.append(graph.wPro.getStatus());
        s.append(graph.wAnalyses.getStatus());

        s.append("</JvtGraph>\n");

        return s.toString();
    }

}
