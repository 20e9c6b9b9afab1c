package colab.all.vt;

import java.awt.geom.Rectangle2D;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;

/**
 * A ChartPanel whose zoom and auto range are either applied to this chart or handed to
 * JvtGraphPlot to be passed on. The send flag decides which.
 */
public class JvtGraphChart extends ChartPanel {
    /** Use serialVersionUID for interoperability. */
    static final long serialVersionUID = 7716166005194587703L;

    private JvtGraphPlot vtPlot;
    /** If set to true, then the zoom is send to the graph plot. */
    private boolean send = true;

    /**
     * Creates a new panel for displaying a chart.
     *
     * @param aPlot the graph plot that receives the zoom events.
     * @param chart the JFreeChart.
     */
    public JvtGraphChart(JvtGraphPlot aPlot, JFreeChart chart, boolean properties, boolean save, boolean print,
            boolean zoom, boolean tooltips) {
        // Preferred size 680x420, drawn unscaled between 300x200 and 800x600, with an off-screen
        // buffer.
        super(chart, 680, 420, 300, 200, 800, 600, true, properties, save, print, zoom, tooltips);
        this.vtPlot = aPlot;
    }

    /**
     * If send is set to true, then every change in the zoom state is send to the graph plot to pass
     * it to the vtGraph component. If send is false, then only the JFreeChart is changed. This is
     * needed to synchronize multiple ChartPanel's between vtGraph components.
     *
     * @param bsend true, if zoom updates are send to the JvtGraphPlot
     **/
    public void setSend(boolean bsend) {
        this.send = bsend;
    }

    /**
     * @see org.jfree.chart.ChartPanel#zoom(java.awt.geom.Rectangle2D).
     */
    @Override
    public void zoom(Rectangle2D selection) {
        // With send on, this chart is left unchanged. JvtGraphPlot.doChartMouseEvent applies the
        // change later with send off. getBounds widens the selection to whole pixels, e.g. x 10.4
        // with width 5.2 becomes x 10 with width 6.
        if (!this.send) {
            super.zoom(selection);
        } else {
            vtPlot.sendChartMouseEvent("zoom", selection.getBounds());
        }
    }

    /** @see org.jfree.chart.ChartPanel#restoreAutoBounds(). */
    @Override
    public void restoreAutoBounds() {
        if (!this.send) {
            super.restoreAutoBounds();
        } else {
            vtPlot.sendChartMouseEvent("autoRange", "both");
        }
    }


}
