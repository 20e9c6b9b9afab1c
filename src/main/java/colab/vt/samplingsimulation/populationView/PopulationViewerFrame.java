/*
 * Shows a PopulationSelectionPanel in a 400 by 400 top-level window titled "Population view". The
 * panel fills the center of the content pane.
 */
package colab.vt.samplingsimulation.populationView;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class PopulationViewerFrame extends JFrame {
    private PopulationSelectionPanel populationSelectionPanel;
    private JPanel contentPane;
    private BorderLayout borderLayout1 = new BorderLayout();



    public PopulationViewerFrame(PopulationSelectionPanel populationSelectionPanel) {
        this.populationSelectionPanel=populationSelectionPanel;
        initComponents();
    }

    private void initComponents() {
        contentPane = (JPanel) this.getContentPane();
        contentPane.setLayout(borderLayout1);
        setSize(new Dimension(400, 400));
        setTitle("Population view");

        contentPane.add(populationSelectionPanel, BorderLayout.CENTER);
    }
}
