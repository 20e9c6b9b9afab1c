/*
 * Drives the sampling simulation. It builds a generated population of "tree" objects with xPos,
 * yPos and diameter attributes and lets the user draw sample sets of a chosen size. Their
 * statistics appear in a read-only table backed by SamplesTableModel. Button handlers change the
 * SamplingSimulationModel and then refresh the table, and the object-count spinner feeds back
 * through stateChanged. Saving and loading go through population and sample-set DAOs that exist
 * only after setResourceManager; before that, those handlers do nothing. The view button opens a
 * single population viewer, placed inside an enclosing desktop pane when one exists and otherwise
 * shown as a separate frame.
 */
package colab.vt.samplingsimulation;

import colab.store.CatchedResourceManager;
import colab.vt.samplingsimulation.Model.AttributeSpecification;
import colab.vt.samplingsimulation.Model.ColabResourceDAO.ColabResourcePopulationDAOImplementation;
import colab.vt.samplingsimulation.Model.ColabResourceDAO.ColabResourceSampleSetDAOImplementation;
import colab.vt.samplingsimulation.Model.ColabResourceDAO.GetColabResourceLocation;
import colab.vt.samplingsimulation.Model.ObjectSpecification;
import colab.vt.samplingsimulation.Model.Population;
import colab.vt.samplingsimulation.Model.PopulationDAO;
import colab.vt.samplingsimulation.Model.SampleSet;
import colab.vt.samplingsimulation.Model.SampleSetDAO;
import colab.vt.samplingsimulation.Model.SamplingSimulationModel;
import colab.vt.samplingsimulation.application.SampleSimulationApp;
import colab.vt.samplingsimulation.distributions.NormalDoubleDistribution;
import colab.vt.samplingsimulation.distributions.RandomDoubleDistribution;
import colab.vt.samplingsimulation.populationView.PopulationSelectionPanel;
import colab.vt.samplingsimulation.populationView.PopulationViewerFrame;
import colab.vt.samplingsimulation.populationView.PopulationViewerInternalFrame;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDesktopPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** 
 *  The SamplingSimulationPanel class is the main program code for SamplingSimulation.
 */
public class SamplingSimulationPanel extends JPanel implements ChangeListener {
	private static Logger logger = Logger.getLogger("colab.vt.samplingsimulation.SamplingSimulationPanel");

	/**
	 * Objects range from 2 to 1000 (default 100). Samples range from 2 to the object count, which
	 * stateChanged follows once that changes.
	 */
	private SpinnerNumberModel nrOfObjects = new SpinnerNumberModel(100,2,1000,1);
	/**
	 * The maximum is read once from the object model here; afterwards stateChanged keeps it equal
	 * to the current object count.
	 */
	private SpinnerNumberModel nrOfSamples = new SpinnerNumberModel(10,2,nrOfObjects.getNumber().intValue(),1);

	private SamplingSimulationModel sampleSimulationModel;
	private SamplesTableModel samplesTableModel;
	/**
	 * Stays null until setResourceManager is called from outside.
	 */
	private CatchedResourceManager resourceManager = null;
	/**
	 * Both DAOs stay null until setResourceManager; every load or save handler checks for null and
	 * does nothing before then.
	 */
	private PopulationDAO groupDao = null;
	private SampleSetDAO sampleSetDao = null;
	/**
	 * Passed on to both DAOs in setupDaos so they know where to look for resources.
	 */
	private GetColabResourceLocation getColabResourceLocation;
	/**
	 * Holds whichever viewer viewGroupButton created, an internal frame or a standalone frame; it
	 * is created once and then reused.
	 */
	private Component populationViewerFrame = null;

	BorderLayout borderLayout1 = new BorderLayout();
	JPanel samplePanel = new JPanel();
	JLabel nrOfObjectsLabel = new JLabel();
	JSpinner nrOfObjectSpinner = new JSpinner(nrOfObjects);
	JSpinner nrOfSamplesSpinner = new JSpinner(nrOfSamples);
	JLabel nrOfSamplesLabel = new JLabel();
	JButton addButton = new JButton();
	JButton clearButton = new JButton();
	JButton saveSetsButton = new JButton();
	JButton loadSetButton = new JButton();
	JScrollPane sampleScrollPane = new JScrollPane();
	/**
	 * Returning false for every cell makes the table read-only, so values change only through the
	 * table model.
	 */
	JTable sampleTable = new JTable() {
		public boolean isCellEditable(int row, int column) {
			return false;
		}
	};
	JButton newGroupButton = new JButton();
	JButton saveGroupButton = new JButton();
	JButton loadGroupButton = new JButton();
	JButton viewGroupButton = new JButton();
	JPanel controlPanel = new JPanel();
	GridLayout gridLayout1 = new GridLayout();
	JPanel groupPanel = new JPanel();
	FlowLayout flowLayout1 = new FlowLayout();
	FlowLayout flowLayout2 = new FlowLayout();
	JLabel populationLabel = new JLabel();
	JLabel samplesLabel = new JLabel();
	JLabel nameLabel = new JLabel();
	JTextField nameField = new JTextField();
	/**
	 * Constructor for the panel in samplesimulation
	 * @param getColabResourceLocation
	 */
	public SamplingSimulationPanel(GetColabResourceLocation getColabResourceLocation) {
		this.getColabResourceLocation = getColabResourceLocation;
		// The model must exist before jbInit, which sets the table model and reads the model's
		// name; any exception is only printed, which can leave the panel partly built.
		try {
			setupSampleSimulationModel();
			jbInit();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

	private void setupSampleSimulationModel() {
		sampleSimulationModel = new SamplingSimulationModel("Test group");
		// The object specification is set before the table model is created, because its
		// constructor reads the model's attribute infos to build the columns.
		generateNewPopulation();
		samplesTableModel = new SamplesTableModel(sampleSimulationModel);
		sampleTable.setModel(samplesTableModel);
		// With this listener, samplesChanged events from the model also rebuild the table, on top
		// of the direct modelChanged calls in the handlers.
		sampleSimulationModel.addSampleSimulationModelChangedListener(samplesTableModel);
	}

	/**
	 * Each object is a "tree" whose xPos and yPos come from RandomDoubleDistribution(10.0, 90.0)
	 * and whose diameter comes from a NormalDoubleDistribution. Calling this again replaces the
	 * specification and uses the spinner's current count.
	 */
	private void generateNewPopulation() {
		List attributes = new ArrayList();

		attributes.add(new AttributeSpecification("xPos","double",new RandomDoubleDistribution(10.0,90.0)));
		attributes.add(new AttributeSpecification("yPos","double",new RandomDoubleDistribution(10.0,90.0)));
		attributes.add(new AttributeSpecification("diameter","double",new NormalDoubleDistribution(0.1,2.0,1.0,0.75)));

		ObjectSpecification objectSpecification = new ObjectSpecification("tree",attributes);
		sampleSimulationModel.setObjectSpecification(objectSpecification);
		// The cast holds because the spinner model was built from int arguments, so its values are
		// Integers; the default gives 100 objects.
		sampleSimulationModel.setNrOfObjects(((Integer)nrOfObjects.getNumber()).intValue());
	}

	/**
	 * @param resourceManager
	 */
	public void setResourceManager(CatchedResourceManager resourceManager) {
		this.resourceManager = resourceManager;
		setupDaos();	
	}

	/**
	 * Each call replaces both DAOs with new ones bound to the current resource manager and
	 * resource location source.
	 */
	private void setupDaos() {
		ColabResourcePopulationDAOImplementation groupDaoImpl = new ColabResourcePopulationDAOImplementation(resourceManager);
		groupDaoImpl.setGetColabResourceLocation(getColabResourceLocation);
		groupDao = groupDaoImpl;

		ColabResourceSampleSetDAOImplementation sampleSetDaoImpl = new ColabResourceSampleSetDAOImplementation(resourceManager);
		sampleSetDaoImpl.setGetColabResourceLocation(getColabResourceLocation);	
		sampleSetDao = sampleSetDaoImpl;
	}

	private void jbInit() throws Exception {
		sampleTable.setModel(samplesTableModel);
		this.setLayout(borderLayout1);
		nrOfObjectsLabel.setText("objects");
		nrOfSamplesLabel.setText("objects");
		addButton.setText("Add");
		addButton.addActionListener(new java.awt.event.ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					SamplingSimulationPanel.this.addButton_actionPerformed(e);
				}
			});
		clearButton.setText("Clear");
		clearButton.addActionListener(new java.awt.event.ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					SamplingSimulationPanel.this.clearButton_actionPerformed(e);
				}
			});
		saveSetsButton.setText("Save");
		// Sample-set save and load start disabled; setSampleLoadSaveButtonState enables them once
		// the population has a uri.
		saveSetsButton.setEnabled(false);
		saveSetsButton.addActionListener(new java.awt.event.ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					SamplingSimulationPanel.this.saveSetButton_actionPerformed(e);
				}
			});
		loadSetButton.setText("Load");
		loadSetButton.setEnabled(false);
		loadSetButton.addActionListener(new java.awt.event.ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					SamplingSimulationPanel.this.loadSetButton_actionPerformed(e);
				}
			});
		nrOfObjectSpinner.setMinimumSize(new Dimension(55, 20));
		nrOfObjectSpinner.setPreferredSize(new Dimension(55, 20));
		nrOfSamplesSpinner.setMinimumSize(new Dimension(55, 20));
		nrOfSamplesSpinner.setPreferredSize(new Dimension(55, 20));
		this.setMinimumSize(new Dimension(600, 39));
		this.setPreferredSize(new Dimension(600, 435));
		newGroupButton.setText("New");
		newGroupButton.addActionListener(new java.awt.event.ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					SamplingSimulationPanel.this.newGroupButton_actionPerformed(e);
				}
			});
		saveGroupButton.setText("Save");
		saveGroupButton.addActionListener(new java.awt.event.ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					SamplingSimulationPanel.this.saveGroupButton_actionPerformed(e);
				}
			});
		loadGroupButton.setText("Load");
		loadGroupButton.addActionListener(new java.awt.event.ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					SamplingSimulationPanel.this.loadGroupButton_actionPerformed(e);
				}
			});
		viewGroupButton.setText("View");
		viewGroupButton.addActionListener(new java.awt.event.ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					SamplingSimulationPanel.this.viewGroupButton_actionPerformed(e);
				}
			});
		controlPanel.setLayout(gridLayout1);
		gridLayout1.setColumns(1);
		gridLayout1.setRows(2);
		groupPanel.setLayout(flowLayout1);
		// Alignment 0 is FlowLayout.LEFT, so both control rows are packed from the left.
		flowLayout1.setAlignment(0);
		samplePanel.setLayout(flowLayout2);
		flowLayout2.setAlignment(0);
		groupPanel.setBorder(BorderFactory.createLineBorder(Color.black));
		samplePanel.setBorder(BorderFactory.createLineBorder(Color.black));
		controlPanel.setBorder(null);
		// Style 1 is Font.BOLD.
		populationLabel.setFont(new Font("Dialog", 1, 13));
		populationLabel.setText("Population: ");
		samplesLabel.setFont(new Font("Dialog", 1, 13));
		nameLabel.setText("name: ");
		nameLabel.setFont(new Font("Dialog", 1, 13));
		nameField.setEditable(false);
		nameField.setText(sampleSimulationModel.getName());
		samplesLabel.setText("Samples: ");
		samplePanel.add(samplesLabel, null);
		samplePanel.add(nrOfSamplesSpinner, null);
		samplePanel.add(nrOfSamplesLabel, null);
		samplePanel.add(addButton, null);
		samplePanel.add(clearButton, null);
		samplePanel.add(saveSetsButton, null);
		samplePanel.add(loadSetButton, null);
		this.add(sampleScrollPane, BorderLayout.CENTER);
		sampleScrollPane.getViewport().add(sampleTable, null);
		this.add(controlPanel, BorderLayout.NORTH);
		controlPanel.add(groupPanel, null);
		groupPanel.add(populationLabel, null);
		groupPanel.add(nrOfObjectSpinner, null);
		groupPanel.add(nrOfObjectsLabel, null);
		groupPanel.add(newGroupButton, null);
		groupPanel.add(loadGroupButton, null);
		groupPanel.add(saveGroupButton, null);
		groupPanel.add(viewGroupButton, null);
		groupPanel.add(nameLabel, null);
		groupPanel.add(nameField, null);
		controlPanel.add(samplePanel, null);
		// Registered last, after every component exists. Only the object model is watched; the
		// sample count is read when Add is pressed.
		nrOfObjects.addChangeListener(this);
	}

	public void addButton_actionPerformed(ActionEvent e) {
		// The sample spinner gives the set size, for example 10 objects drawn from the 100-object
		// population; the table is then rebuilt.
		sampleSimulationModel.generateSampleSet(nrOfSamples.getNumber().intValue());
		samplesTableModel.modelChanged();
	}

	public void clearButton_actionPerformed(ActionEvent e) {
		sampleSimulationModel.clearSampleSets();
		samplesTableModel.modelChanged();
	}

	/* (non-Javadoc)
	 * @see javax.swing.event.ChangeListener#stateChanged(javax.swing.event.ChangeEvent)
	 */
	public void stateChanged(ChangeEvent e) {
		// For example, lowering objects from 100 to 8 while samples is 10 sets the sample maximum
		// to 8, clamps samples to 8, then passes the new count to the model and rebuilds the
		// table.
		if (nrOfObjects == e.getSource()) {
			Integer nrObjects = (Integer)nrOfObjects.getNumber();
			Integer nrSamples = (Integer)nrOfSamples.getNumber();
			nrOfSamples.setMaximum(nrObjects);
			if (nrSamples.intValue() > nrObjects.intValue()) {
				nrOfSamples.setValue(nrObjects);
			}
			// Skips redundant updates, such as when loadGroupButton sets the spinner to a count
			// the loaded model already has, so the loaded population is not disturbed.
			if (nrObjects.intValue() != sampleSimulationModel.getNrOfObjects()) {
				sampleSimulationModel.setNrOfObjects(nrObjects);
				samplesTableModel.modelChanged();
			}
		}
	}

	public void saveSetButton_actionPerformed(ActionEvent e) {
		if (sampleSetDao != null) {
			boolean anySetSaved = false;
			// Uses the non-short-circuit |=, so every set is offered to the DAO even after one
			// fails; the table is rebuilt only if at least one save succeeded.
			Iterator sampleSets =	sampleSimulationModel.getSampleSets().iterator();
			while (sampleSets.hasNext()) {
				SampleSet sampleSet = (SampleSet) sampleSets.next();
				anySetSaved |= sampleSetDao.saveSampleSet(sampleSet,sampleSimulationModel.getPopulation(),null);
			}
			if (anySetSaved) samplesTableModel.modelChanged();
		}
	}	
	
	public void loadSetButton_actionPerformed(ActionEvent e) {
		if (sampleSetDao != null) {
			// The set is loaded against the current population; a null result leaves the model and
			// table unchanged.
			SampleSet sampleSet = sampleSetDao.loadSamplesSet(sampleSimulationModel.getPopulation(),null);
			if (sampleSet != null)  {
				sampleSimulationModel.addSampleSet(sampleSet);
				samplesTableModel.modelChanged();
			}
		}
	}

	public void saveGroupButton_actionPerformed(ActionEvent e) {
		if (groupDao != null) {
			// After a successful save the name field is refreshed from the model, and the panel is
			// laid out again because the text width may change.
			if (groupDao.savePopulation(sampleSimulationModel,null)) {
				nameField.setText(sampleSimulationModel.getName());
				groupPanel.doLayout();
			}
			// Runs whether or not the save succeeded, so the sample-set buttons follow whether the
			// population now has a uri.
			setSampleLoadSaveButtonState();
		}	
	}

	public void loadGroupButton_actionPerformed(ActionEvent e) {
		if (groupDao != null) {
			Population newPopulation = groupDao.loadPopulation(null);
			if (newPopulation != null) {
				// A loaded population fixes its own object count, so the spinner is disabled and
				// then set to the model's count. stateChanged sees an equal count and only adjusts
				// the sample maximum.
				sampleSimulationModel.setPopulation(newPopulation);
				nrOfObjectSpinner.setEnabled(false);				
				nrOfObjects.setValue(new Integer(sampleSimulationModel.getNrOfObjects()));
				samplesTableModel.modelChanged();
				nameField.setText(sampleSimulationModel.getName());
				groupPanel.doLayout();
			}
			setSampleLoadSaveButtonState();
		}	
	}

	public void newGroupButton_actionPerformed(ActionEvent e) {
		// Like the other population handlers, this does nothing until setResourceManager has
		// created the DAOs, even though generation itself needs no DAO.
		if (groupDao != null) {
			// Undoes the lock placed on the spinner by loading a population, since a generated
			// population may be resized.
			nrOfObjectSpinner.setEnabled(true);							
			generateNewPopulation();
			samplesTableModel.modelChanged();
			nameField.setText(sampleSimulationModel.getName());
			groupPanel.doLayout();
			setSampleLoadSaveButtonState();
		}		
	}

	/**
	 * Sample sets can only be saved or loaded once the population has a uri.
	 */
	private void setSampleLoadSaveButtonState() {
		boolean state = (sampleSimulationModel.getPopulation().getUri() != null); 

		saveSetsButton.setEnabled(state);
		loadSetButton.setEnabled(state);
	}
	
	public void viewGroupButton_actionPerformed(ActionEvent e) {
		// Built only on the first click; later clicks just show the existing viewer and bring it
		// to the front.
		if (populationViewerFrame  == null) {
			PopulationSelectionPanel populationSelectionPanel = new PopulationSelectionPanel(sampleSimulationModel);			

			// Outside the standalone application, the viewer becomes an internal frame in the
			// enclosing desktop pane. When there is no such pane, or when running standalone, the
			// check below falls back to a separate frame.
			if (!SampleSimulationApp.isInSampleSimulationApp()) {
				Container colabDesktop = getColabDesktop();
				if (colabDesktop != null) {
					populationViewerFrame =  new PopulationViewerInternalFrame(populationSelectionPanel);
					colabDesktop.add(populationViewerFrame);			
				}				
			}
			if (populationViewerFrame == null) populationViewerFrame =  new PopulationViewerFrame(populationSelectionPanel);
			
			populationViewerFrame.validate();
		}	
		populationViewerFrame.setVisible(true);
		// Each viewer type is cast to its own class for toFront, because the field is typed only
		// as Component.
		if (populationViewerFrame instanceof PopulationViewerInternalFrame) {
			PopulationViewerInternalFrame populationViewerInternalFrame = (PopulationViewerInternalFrame)populationViewerFrame;
			populationViewerInternalFrame.toFront();	
		}
		else if (populationViewerFrame instanceof PopulationViewerFrame) {
			PopulationViewerFrame popViewerFrame = (PopulationViewerFrame)populationViewerFrame;
			popViewerFrame.toFront();
		}
		populationViewerFrame.requestFocus();			
	}
		
	/**
	 * Steers upwards in the view-hierarchy as to find the container 
	* that is a JDesktopPane (ie. return null if not part of one)
	* @return the enclosing JDesktopPane or null
	*/
   private Container getColabDesktop() {
	   Container container = this.getParent();
	   while (container != null && !(container instanceof JDesktopPane)) {
		   container = container.getParent();
	   }
	   return container;
   }
}
