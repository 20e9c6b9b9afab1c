/*
 * Holds a population, the object specification it was generated from and the sample sets drawn
 * from it, and notifies SampleSimulationModelChangedListener instances of changes. Setting the
 * specification or the object count regenerates the population: each object draws its values from
 * the attributes' Distributions and is redrawn while its circle overlaps an object already placed.
 * Each population change clears the sample sets first, and each population event is followed by a
 * samples event to every listener. Sample sets are drawn at random without repeats or from a
 * BitSet of indices, and are named by their position in the list.
 */
package colab.vt.samplingsimulation.Model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;
import java.util.logging.Logger;

/**
 * This class represents the sampling simulation model.
 * 
 * It stores the population, an object specification that was the base of the generated objects
 * and the list of sample sets that belong to the specific population.
 */
public class SamplingSimulationModel implements Serializable {
	private static Logger logger = Logger.getLogger(SamplingSimulationModel.class.getName());
	/**
	 * Retries after the first attempt, so at most 26 candidates are drawn for one object.
	 */
	private final int MaxTryValidCount = 25;
	
	private ObjectSpecification objectSpecification;
	private Population population;
	/**
	 * Set to 10 by the constructor. setPopulation replaces it with the loaded population's size.
	 */
	private int nrOfObjects;
	private String name;
	private List<SampleSet> sampleSets = new ArrayList<SampleSet>();
	private List<String> attributeNamesList = new ArrayList<String>();
	
	private ArrayList<SampleSimulationModelChangedListener> sampleSimulationModelChangedListeners = new ArrayList<SampleSimulationModelChangedListener>();
		
	public SamplingSimulationModel(String name) {
		this.name = name;
		this.nrOfObjects = 10;
	}

	public void addSampleSimulationModelChangedListener(SampleSimulationModelChangedListener populationChangedListener) {
		synchronized(sampleSimulationModelChangedListeners) {
			if(!sampleSimulationModelChangedListeners.contains(populationChangedListener)) {
				sampleSimulationModelChangedListeners.add(populationChangedListener);				
			}
		}
	}
	
	public void removeSampleSimulationModelChangedListener(SampleSimulationModelChangedListener populationChangedListener) {
		synchronized(sampleSimulationModelChangedListeners) {
			if(sampleSimulationModelChangedListeners.contains(populationChangedListener)) {
				sampleSimulationModelChangedListeners.remove(populationChangedListener);				
			}
		}
	}
	
	/**
	 * @return a copy of the registered sampleSimulationModelChangedListeners
	 */
	private ArrayList<SampleSimulationModelChangedListener> getSampleSimulationModelChangedListeners() {
		ArrayList<SampleSimulationModelChangedListener> copyPopulationChangedListeners = null;
		
		synchronized(sampleSimulationModelChangedListeners) {
			copyPopulationChangedListeners = new ArrayList<SampleSimulationModelChangedListener>(sampleSimulationModelChangedListeners);				
		}
		
		return copyPopulationChangedListeners;
	}

	private void sendPopulationChangedEvent() {
		
		SamplingSimulationModelChangedEvent samplingSimulationModelChangedEvent = new SamplingSimulationModelChangedEvent(this, this);
		ArrayList<SampleSimulationModelChangedListener> copyPopulationChangedListeners = getSampleSimulationModelChangedListeners();
		
		for(SampleSimulationModelChangedListener sampleSimulationModelChangedListener : copyPopulationChangedListeners) {
			// Each listener gets populationChanged and then samplesChanged with the same event,
			// because the sample sets were cleared as well.
			sampleSimulationModelChangedListener.populationChanged(samplingSimulationModelChangedEvent);
			sampleSimulationModelChangedListener.samplesChanged(samplingSimulationModelChangedEvent);
		}
	}
	
	private void sendSamplesChangedEvent() {
		SamplingSimulationModelChangedEvent samplingSimulationModelChangedEvent = new SamplingSimulationModelChangedEvent(this, this);
		ArrayList<SampleSimulationModelChangedListener> copyPopulationChangedListeners = getSampleSimulationModelChangedListeners();
		
		for(SampleSimulationModelChangedListener sampleSimulationModelChangedListener : copyPopulationChangedListeners) {
			sampleSimulationModelChangedListener.samplesChanged(samplingSimulationModelChangedEvent);
		}	
	}
	
	
	/**
	 * @return the objectSpecification
	 */
	public ObjectSpecification getObjectSpecification() {
		return objectSpecification;
	}

	/**
	 * @param objectSpecification the objectSpecification to set
	 */
	public void setObjectSpecification(ObjectSpecification objectSpecification) {
		// Must be assigned before generateObjects, which throws IllegalStateException when the
		// specification is null.
		this.objectSpecification = objectSpecification;
		generateObjects();
		
		for(AttributeSpecification attributeSpecification : objectSpecification.getAttributes()) {
			attributeNamesList.add(attributeSpecification.getName());
		}
		sendPopulationChangedEvent();
	}

	public String getName() {
		// Once a population exists its name wins. generateObjects names each new population
		// through this method, so regeneration keeps the previous population's name.
		if(population == null) {
			return name;
		}
		else {
			return population.getName();
		}	
	}

	/**
	 * @return the population
	 */
	public Population getPopulation() {
		return population;
	}

	/**
	 * @param population the population to set
	 */
	public void setPopulation(Population population) {
		this.population = population;
		this.nrOfObjects = population.getNrOfObjects();
		// Clearing sends a samples event before the population event below.
		clearSampleSets();
		sendPopulationChangedEvent();
	}

	/**
	 * @return the nrOfObjects
	 */
	public int getNrOfObjects() {
		return nrOfObjects;
	}

	/**
	 * @param nrOfObjects the nrOfObjects to set
	 */
	public void setNrOfObjects(int nrOfObjects) {
		// Needs an object specification set beforehand, otherwise generateObjects throws.
		this.nrOfObjects = nrOfObjects;
		generateObjects();
		sendPopulationChangedEvent();
	}

	public List<AttributeInfo> getAttributeInfos() {
		if(population != null) {
			return population.getAttributeInfos();
		}
		else {
			return null;
		}
	}

	public List<SampleSet> getSampleSets() {
		return sampleSets;
	}

	public void setSampleSets(List<SampleSet> sampleSets) {
		// The given list is kept, not copied, so later addSampleSet and clearSampleSets calls
		// change the caller's list.
		this.sampleSets = sampleSets;
		sendSamplesChangedEvent();
	}
	
	public void clearSampleSets() {
		sampleSets.clear();
		sendSamplesChangedEvent();
	}
	
	public void addSampleSet(SampleSet sample) {
		sampleSets.add(sample);
		sendSamplesChangedEvent();	
	}
	
	/**
	 * Generates a new sample set of randomly chosen objects of the population
	 */
	public void generateSampleSet(int nrOfObjects) {
		// A population must be set. This guard lets the loop below finish, since it needs at least
		// nrOfObjects distinct indices; an equal count takes every object.
		if(nrOfObjects > population.getNrOfObjects()) {
			throw new IllegalStateException("Trying to get more samples ("+nrOfObjects+") then there are object ("+population.getNrOfObjects()+")");
		}
		// Numbered from the current count: with two sets present the new one is "sample 3".
		SampleSet sampleSet = new SampleSet("sample "+(sampleSets.size()+1));
		BitSet chosen = new BitSet();
		for(int i = 0; i < nrOfObjects; i++) {
			int instanceNr;
			do {
				// Math.random() lies in [0,1), so with 10 objects a draw of 0.73 gives index 7. An
				// index already taken is drawn again, so draws get more frequent as the set fills.
				instanceNr = (int)Math.floor(Math.random()*population.getNrOfObjects());
			} while(chosen.get(instanceNr));
			chosen.set(instanceNr);
			sampleSet.addObject(population.getObject(instanceNr));
		}
		addSampleSet(sampleSet);
	}
	
	/**
	 * Add a sample set that was manually selected using a BitSet
	 */
	public void generateSampleSet(BitSet bitSet) {
		SampleSet sampleSet = new SampleSet("sample "+(sampleSets.size()+1));
		// Only bits below the population size are read; higher bits are ignored. Objects are added
		// in index order.
		for(int i = 0; i < population.getNrOfObjects(); i++) {
			if(bitSet.get(i)) {
				sampleSet.addObject(population.getObject(i));
			}
		}
		addSampleSet(sampleSet);
	}

	private void generateObjects() {
		
		if(objectSpecification == null) {
			throw new IllegalStateException("cannot generate object, when the object specification is null");
		}


		// The new population replaces the old one before the loop, so isObjectValid compares
		// candidates only with objects of this generation.
		this.population = new Population(getName());
		clearSampleSets();
		
		int nrOfInvalidObjects = 0;
		for(int instanceNr=0; instanceNr < nrOfObjects; instanceNr++) {
			ObjectInstance newObject = generateObject(instanceNr);
			
			int tryValidCount = 0;
			boolean isNewObjectValid = isObjectValid(newObject); 
			while(!isNewObjectValid && tryValidCount < MaxTryValidCount) {
				 tryValidCount++;
				 newObject = generateObject(instanceNr);
				 isNewObjectValid = isObjectValid(newObject);
			}
			// After the retries run out, the last overlapping candidate is still added and only
			// counted as invalid.
			if(!isNewObjectValid) {
				logger.info("to many tries for "+instanceNr);
				nrOfInvalidObjects++;
			}

			population.addObject(newObject);
		}
		
		logger.info("nr of invalid objects "+nrOfInvalidObjects);
	
	}

	private ObjectInstance generateObject(int nr) {
		
		ArrayList<Attribute> list = new ArrayList<Attribute>(objectSpecification.getAttributes().size());				
		// The trimmed specification name plus the index, e.g. "Disk " and 4 give "Disk 4". The
		// name attribute goes first, so the specification's attributes start at index 1.
		String name = objectSpecification.getName().trim()+" "+nr;
		Attribute nameAttribute = new Attribute(new AttributeInfo("name", AttributeInfo.TYPE_STRING), name);
		list.add(nameAttribute);
		
		for(AttributeSpecification attributeSpecification : objectSpecification.getAttributes()) {
			Distribution distribution = attributeSpecification.getDistribution();
			// Built from a double, so a string-typed specification stores the number's text.
			Attribute attribute = new Attribute(attributeSpecification.getInfo(), distribution.calculateNextValue());
			
			list.add(attribute);
		}
		
		return new ObjectInstance(name, list);
	}

	// attributes 1, 2 and 3 hold the x position, the y position and the radius of an object
	private boolean isObjectValid(ObjectInstance newObject) {
		double x = newObject.getAttribute(1).getDoubleValue();
		double y = newObject.getAttribute(2).getDoubleValue();
		double radius = newObject.getAttribute(3).getDoubleValue();

		// The first object is always valid because the population is still empty. At least three
		// attributes after the name are needed.
		for (ObjectInstance object : population.getObjects()) {
			double newX = object.getAttribute(1).getDoubleValue();
			double newY = object.getAttribute(2).getDoubleValue();
			double newRadius = object.getAttribute(3).getDoubleValue();
			
			double distanceBetweenPoints = Math.sqrt((x - newX) * (x - newX)
					+ (y - newY) * (y - newY));

			// Overlap means the centres are closer than the two radii summed. Centres (0,0) and
			// (3,4) are 5 apart: radii 2 and 2 pass, radii 3 and 3 fail. Exactly touching circles
			// pass.
			if (distanceBetweenPoints < (radius + newRadius) * 1.0) {
				return false;
			}
		}
		return true;
	}
		
			
}
