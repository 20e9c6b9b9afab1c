/*
 * Wraps a PopulationSelectionPanel in a closable, resizable 400 by 400 internal frame with an
 * etched border and the "SamplingSimulation" icon from JTools.
 */
package colab.vt.samplingsimulation.populationView;

import colab.um.tools.JTools;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.HeadlessException;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

public class PopulationViewerInternalFrame extends JInternalFrame {
    private PopulationSelectionPanel populationSelectionPanel;
    private JPanel contentPane;
    private BorderLayout borderLayout1 = new BorderLayout();


    public PopulationViewerInternalFrame(PopulationSelectionPanel populationSelectionPanel) throws HeadlessException {
        this.populationSelectionPanel = populationSelectionPanel;
        initComponents();
    }

    private void initComponents() {
        setBorder(BorderFactory.createEtchedBorder());
        contentPane = (JPanel)this.getContentPane();
        contentPane.setLayout(borderLayout1);
        setSize(new Dimension(400, 400));
        setFrameIcon(new ImageIcon(JTools.getSysResourceImage("SamplingSimulation")));
        setTitle("Population view");
        setClosable(true);
        setResizable(true);
        // Closing the frame only hides it. The frame and its panel stay intact, so it can be shown
        // again with the same state.
        setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);

        contentPane.add(populationSelectionPanel, BorderLayout.CENTER);
    }
}
