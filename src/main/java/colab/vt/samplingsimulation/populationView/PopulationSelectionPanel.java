/*
 * Builds the population view panel: the map (PopulationViewer) fills the center and its
 * ControlPanel sits along the top. The viewer must be created first, because the control panel
 * needs it to share its ScreenCoordinates and to receive the SelectionModel.
 */
package colab.vt.samplingsimulation.populationView;

import colab.vt.samplingsimulation.Model.SamplingSimulationModel;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * Container panel containing both the population map and its control panel.
 *
 */
public class PopulationSelectionPanel extends JPanel {
  private SamplingSimulationModel sampleSimulationModel;

  private ControlPanel controlPanel = null;
  private PopulationViewer populationViewer = null;
  private JPanel contentPane;
  private BorderLayout borderLayout1 = new BorderLayout();

  public PopulationSelectionPanel(SamplingSimulationModel sampleSimulationModel) {
    this.sampleSimulationModel = sampleSimulationModel;

    this.populationViewer = new PopulationViewer(sampleSimulationModel);

    this.controlPanel = new ControlPanel(sampleSimulationModel, populationViewer);
    initComponents();
  }

  private void initComponents() {
    this.setLayout(borderLayout1);
    add(controlPanel, BorderLayout.NORTH);
    add(populationViewer, BorderLayout.CENTER);
  }
}
