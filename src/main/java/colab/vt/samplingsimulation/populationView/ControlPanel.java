/*
 * Provides the strip of controls above the population map: spinners for the number of horizontal
 * and vertical sections and for the number of trees per section, plus buttons to redraw the
 * selection or to send it to the model as a new sample set. It builds a SelectionModel that shares
 * the viewer's ScreenCoordinates, gives that model to the viewer, and pushes every spinner change
 * into it before repainting the viewer. It also listens to the SamplingSimulationModel so that the
 * selection follows population changes.
 */
package colab.vt.samplingsimulation.populationView;

import colab.vt.samplingsimulation.Model.SampleSimulationModelChangedListener;
import colab.vt.samplingsimulation.Model.SamplingSimulationModel;
import colab.vt.samplingsimulation.Model.SamplingSimulationModelChangedEvent;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Contoolpanel for the population map. Controls e.g. what section and samples are selected.
 *
 */
public class ControlPanel extends JPanel implements ChangeListener, SampleSimulationModelChangedListener {
  private SamplingSimulationModel samplingSimulationModel;
  private PopulationViewer populationViewer;
  private SelectionModel selectionModel;
  private FlowLayout flowLayout1 = new FlowLayout();
  /**
   * Both section spinners start at 1 and run from 1 to 10. The tree spinner runs from 0 to 99, so
   * a section can select no trees.
   */
  private SpinnerNumberModel nrOfHSections = new SpinnerNumberModel(1, 1, 10, 1);
  private SpinnerNumberModel nrOfVSections = new SpinnerNumberModel(1, 1, 10, 1);
  private SpinnerNumberModel nrOfSelectedTreesPerSections = new SpinnerNumberModel(1, 0, 99, 1);

  JLabel sectionsLabel = new JLabel("Sections");
  JLabel horizontalLabel = new JLabel("Hor.");
  JSpinner nrOfHSectionsSpinner = new JSpinner(nrOfHSections);
  JLabel verticalLabel = new JLabel("Ver.");
  JSpinner nrOfVSectionsSpinner = new JSpinner(nrOfVSections);
  JLabel treesLabel = new JLabel("Trees");
  JSpinner nrOfSelectedTreesPerSectionsSpinner = new JSpinner(nrOfSelectedTreesPerSections);
  JButton resampleSampleButton = new JButton("New");
  JButton addSampleButton = new JButton("Add");

  public ControlPanel(SamplingSimulationModel samplingSimulationModel,
                      PopulationViewer populationViewer) {
    this.samplingSimulationModel = samplingSimulationModel;
    this.populationViewer = populationViewer;

    // The selection model gets the same ScreenCoordinates object that the viewer uses, so both see
    // the current window size and value ranges.
    selectionModel = new SelectionModel(samplingSimulationModel.getPopulation(), populationViewer.getScreenCoordinates());

    initComponents();

    // The viewer gets the selection model only here. Until then it paints neither sections nor
    // selection highlights.
    populationViewer.setSelectionModel(selectionModel);
    samplingSimulationModel.addSampleSimulationModelChangedListener(this);
    // Applies the starting spinner values (1, 1, 1) to the new selection model and sets the
    // initial button state.
    selectionModelChanged();
  }

  private void initComponents() {
    this.setLayout(flowLayout1);
    add(sectionsLabel);
    add(horizontalLabel);
    add(nrOfHSectionsSpinner);
    add(verticalLabel);
    add(nrOfVSectionsSpinner);
    add(treesLabel);
    add(nrOfSelectedTreesPerSectionsSpinner);
    add(resampleSampleButton);
    add(addSampleButton);

    resampleSampleButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        resampleSampleButton_actionPerformed(e);
      }
    });

    addSampleButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        addSampleButton_actionPerformed(e);
      }
    });

    // Listens on the spinner models rather than the JSpinner widgets. Any value change, from
    // typing or from the arrows, goes to stateChanged.
    nrOfHSections.addChangeListener(this);
    nrOfVSections.addChangeListener(this);
    nrOfSelectedTreesPerSections.addChangeListener(this);
  }

  protected void resampleSampleButton_actionPerformed(ActionEvent e) {
    // Asks the selection model for a new selection with the current section settings. Only a
    // repaint is needed afterwards, because the viewer reads the selection while it paints.
    selectionModel.resample();
    populationViewer.repaint();
  }

  protected void addSampleButton_actionPerformed(ActionEvent e) {
    // Sends the trees currently selected in the selection model to the model, which builds a new
    // sample set from them.
    samplingSimulationModel.generateSampleSet(selectionModel.getSelectedTrees());
  }

  public void stateChanged(ChangeEvent e) {
    selectionModelChanged();
  }

  public void selectionModelChanged() {
    // The casts hold because all three SpinnerNumberModels were created with int values, so they
    // store Integer objects.
    Integer newNrOfHSections = (Integer) nrOfHSections.getNumber();
    Integer newNrOfVSections = (Integer) nrOfVSections.getNumber();
    Integer newNrOfSelectedTreesPerSections = (Integer) nrOfSelectedTreesPerSections.getNumber();

    selectionModel.setNrOfHorizontalSections(newNrOfHSections);
    selectionModel.setNrOfVerticalSections(newNrOfVSections);
    selectionModel.setNrOfSelectedTreesPerSection(newNrOfSelectedTreesPerSections);

    // Repaints after all three setters have run, so one repaint shows the new grid and the new
    // selection together.
    populationViewer.repaint();

    int nrOfSelectedTrees = selectionModel.getNrOfSelectedTrees();
    // Both buttons are enabled only when more than one tree is selected. A selection of zero or
    // one tree disables them.
    resampleSampleButton.setEnabled(nrOfSelectedTrees > 1);
    addSampleButton.setEnabled(nrOfSelectedTrees > 1);
  }

  public void populationChanged(SamplingSimulationModelChangedEvent samplingSimulationModelChangedEvent) {
    // Updates only the selection model. The viewer registers its own listener and repaints itself
    // when the population changes.
    selectionModel.setPopulation(samplingSimulationModelChangedEvent.getSamplingSimulationModel().getPopulation());
  }

  public void samplesChanged(SamplingSimulationModelChangedEvent samplingSimulationModelChangedEvent) {
  }
}
