/*
 * Sets the graph's Y items and the weather tool's configuration, then fires the tool's select
 * action. All three steps run in one event-thread task, so the graph is set up before the data
 * arrives. The result is checked twice: in the dataset the environment keeps under the tool's
 * phenomenon id, and in the XY dataset the graph plots from it.
 */
package colab.um.vt;

import colab.all.vt.JvtGraph;
import colab.all.vt.views.JvView;
import colab.um.AppTestCase;
import colab.um.xml.dataset.JxdDataset;

import java.awt.event.ActionEvent;
import java.util.Arrays;
import java.util.Vector;

import org.jfree.data.xy.XYDataset;

/**
 * The weather database tool asks JphMeteoDb for a date range of the table in db/meteo.sql, which
 * must be loaded in a running MariaDB (README "Weather database").
 */
public class MeteoDbAppTest extends AppTestCase {

    public void testSelectDateRange() throws Exception {
        final JvtMeteoDb meteo = (JvtMeteoDb) tool("JvtMeteoDb");
        final JvtGraph graph = (JvtGraph) tool("JvtGraph");
        // Builds the view id of one column of this tool's phenomenon, in the same form the graph's
        // itemsY uses to pick its series.
        final String date = JvView.createViewIdName(JvView.createViewIdPh(meteo.getPhID()), "sample_date");
        final String temperature = JvView.createViewIdName(JvView.createViewIdPh(meteo.getPhID()), "temperature");
        onEdt(() -> {
            // the graph shows both, the date (no number) first
            graph.getProperties().put("itemsY", new Vector<String>(Arrays.asList(date, temperature)));
            graph.setViewVT();
            // The date range is inclusive at both ends, and only the listed item columns are
            // fetched.
            meteo.xmlSetStatus("<JvtMeteoDb><config><date1>2005-03-03</date1><date2>2005-03-07</date2>"
                    + "<source>MySQL</source><table>weather</table><item>sample_date</item>"
                    + "<item>temperature</item></config></JvtMeteoDb>");
            meteo.actionPerformed(new ActionEvent(meteo, ActionEvent.ACTION_PERFORMED, "select"));
        });
        JxdDataset ds = meteo.getEnvironment().getPhenomenonDataset(meteo.getPhID());
        assertEquals(Arrays.asList("2005-03-03", "2005-03-04", "2005-03-05", "2005-03-06", "2005-03-07"),
                ds.getValues("sample_date"));
        assertEquals(Arrays.asList("6.8", "7.4", "6", "5.5", "8.9"), ds.getValues("temperature"));
        // pressure is not among the configured items, so the dataset holds no values for it.
        assertTrue(ds.getValues("pressure").isEmpty());
        XYDataset d = graph.plot.getXYDataset();
        // The date series has no points, while temperature has one point for each of the five
        // days.
        assertEquals(0, d.getItemCount(d.indexOf(date)));
        assertEquals(5, d.getItemCount(d.indexOf(temperature)));
        // Index 4 is the last day, 2005-03-07, whose temperature is 8.9.
        assertEquals(8.9, d.getYValue(d.indexOf(temperature), 4));
    }
}
