/*
 * Hosts the sampling simulation panel inside a COLAB window. The constructor builds the panel and
 * hands it this tool as its GetColabResourceLocation. It also sets the window's title, icon and
 * size from application resources. The resource manager reaches the panel only in run, after the
 * superclass run, so the panel's load and save handlers do nothing until run has been called.
 */
package colab.vt.samplingsimulation;

import colab.all.vt.JColabWindow;
import colab.store.ColabResourceLocation;
import colab.um.environment.ColabToolException;
import colab.um.environment.Environment;
import colab.um.tools.JTools;
import colab.vt.samplingsimulation.Model.ColabResourceDAO.GetColabResourceLocation;

import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 * The SampleSimulationColabTool class is the JColabWindow capable of opening window in COLAB.
 */
public class SampleSimulationColabTool extends JColabWindow implements GetColabResourceLocation {
	private static Logger logger = Logger.getLogger("colab.vt.samplingsimulation.SampleSimulationColabTool");
	
	public static final String colabToolName = "SamplingSimulation"; 
	public static final String resourceName = "SamplingSimulation"; 
	private SamplingSimulationPanel samplingSimulationPanel;
	
	public SampleSimulationColabTool() {
		samplingSimulationPanel = new SamplingSimulationPanel(this);
		JPanel contentPane = (JPanel)this.getContentPane();
		contentPane.add(samplingSimulationPanel);
		this.setBorder(BorderFactory.createEtchedBorder());
		this.setTitle(JTools.getAppResourceString("SamplingSimulationTitle"));
		this.setFrameIcon( new ImageIcon(JTools.getSysResourceImage("SamplingSimulation")));
		this.setSize(JTools.getSysResourceSize(resourceName));
	}
	
	public void run(Environment e, String configurationFileName) throws ColabToolException {

		super.run(e, configurationFileName);
	
		// Must come after super.run, because the panel creates its population and sample-set DAOs
		// from this manager as soon as it receives it.
		samplingSimulationPanel.setResourceManager(super.getCatchedResourceManager());	
	}
 
	/**
	 * The name of the ColabTool.
	 * @return name of the tool
	 */
	public String getColabToolName() {
		return colabToolName;
	}

/**
 * The DAOs receive this tool as their GetColabResourceLocation, so this answer sends them to the
 * configuration for resource locations.
 */
public ColabResourceLocation getColabResourceLocation() {
	return ColabResourceLocation.FROM_CONFIGURATION;
}

public boolean getAskName() { 
	return true;
}

}
