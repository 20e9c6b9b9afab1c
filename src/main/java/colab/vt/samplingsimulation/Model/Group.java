/*
 * Collects object instances. Each added object records every distinct AttributeInfo it carries and
 * feeds each double-typed value into a StatisticalCalculator kept per attribute name, then
 * notifies the registered GroupChangedListener instances. Statistics are incremental: they are
 * updated once per added object and never recomputed. Only listener registration and notification
 * lock (on the listener list). getObjects and getAttributeInfos return the internal lists
 * themselves.
 */
package colab.vt.samplingsimulation.Model;

import java.io.Serializable;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * This class represents a group of objects (e.g. population, sample set).
 * 
 * It collects all object instances that are added to it and
 * keeps additional informations like attribute informations
 * and statistical values of these objects for every numeric attribute.
 * 
 * Further, it is possible to register {@link GroupChangedListener} to get 
 * informed whenever a new object is added to this group.
 */
public class Group implements Serializable {
	private String name;
	private URI uri;
	
	/**
	 * Keyed by attribute name alone; filled lazily by findStatisticalCalculator.
	 */
	private HashMap<String, StatisticalCalculator> statisticalCalculators = new HashMap<String, StatisticalCalculator>();
	private ArrayList<AttributeInfo> attributeInfos = new ArrayList<AttributeInfo>();
	private ArrayList<ObjectInstance> objects = new ArrayList<ObjectInstance>();

	private ArrayList<GroupChangedListener> groupChangedListeners = new ArrayList<GroupChangedListener>();
	
	public Group() {
		
	}
	
	public Group(String name) {
		this();
		this.name = name;
	}
	
	
	/**
	 * A listener already registered is not added again, so it is notified once per change.
	 */
	public void addGroupChangeListener(GroupChangedListener groupChangedListener) {
		synchronized(groupChangedListeners) {
			if(!groupChangedListeners.contains(groupChangedListener)) {
				groupChangedListeners.add(groupChangedListener);
			}
		}
	}
	
	public void removeGroupChangedListener(GroupChangedListener groupChangedListener) {
		synchronized(groupChangedListeners) {
			if(groupChangedListeners.contains(groupChangedListener)) {
				groupChangedListeners.remove(groupChangedListener);
			}
		}
	}
	
	private void sendGroupChangedEvent() {
		ArrayList<GroupChangedListener> copyGroupChangedListeners;
		
		// The snapshot is taken under the lock and the callbacks run outside it, so a listener may
		// add or remove listeners while being notified without altering the list being iterated.
		synchronized(groupChangedListeners) {
			copyGroupChangedListeners = new ArrayList<GroupChangedListener>(groupChangedListeners);
		}
		for(GroupChangedListener groupChangedListener : copyGroupChangedListeners) {
			groupChangedListener.groupChanged();
		}
	}	
	
	
	public void addObject(ObjectInstance object) {
		if(object == null) throw new IllegalArgumentException("object may not be null");
		
		objects.add(object);
		for(Attribute attribute : object.getAttributes()) {
			// contains() uses AttributeInfo.equals, so an attribute with a known name but a
			// different type adds a second entry.
			if(!attributeInfos.contains(attribute.getInfo())) {
				attributeInfos.add(attribute.getInfo());
			}
			// String attributes get no calculator, so getStatisticalValues returns null for them.
			if(attribute.getInfo().isTypeDouble()) {
				StatisticalCalculator statisticalCalculator = findStatisticalCalculator(attribute.getInfo());
				statisticalCalculator.addValue(attribute.getDoubleValue());
			}
		}
		
		// Fired after the statistics are updated, so listeners already see the new object in the
		// counts and means.
		sendGroupChangedEvent();
	}
	
	private StatisticalCalculator findStatisticalCalculator(AttributeInfo attributeInfo) {
		StatisticalCalculator statisticalCalculator = statisticalCalculators.get(attributeInfo.getName());
		if(statisticalCalculator == null) {
			statisticalCalculator = new StatisticalCalculator();
			statisticalCalculators.put(attributeInfo.getName(), statisticalCalculator);
		}
		return statisticalCalculator;
	}
	
	public List<AttributeInfo> getAttributeInfos() {
		return attributeInfos;
	}
	
	public List<ObjectInstance> getObjects() {
		return objects;
	}
	
	/**
	 * Null for names that never had a double value.
	 */
	public StatisticalValues getStatisticalValues(String attributeName) {
		return statisticalCalculators.get(attributeName);
	}

	public int getNrOfObjects() {
		return objects.size();
	}
	
	public String getName() {
		return name;
	}
	
	public ObjectInstance getObject(int nr) {
		return objects.get(nr);
	}

	public String toString() {
		StringBuffer buffer = new StringBuffer();
		
		buffer.append(getClass().getName());
		buffer.append("[name=");
		buffer.append(getName());
		buffer.append(",nrOfObjects=");
		buffer.append(getNrOfObjects());
		buffer.append(",values=[");
		for(AttributeInfo attributeInfo : attributeInfos) {
			buffer.append(attributeInfo);
			buffer.append(",");
		}
		buffer.append("]]");
		
		return buffer.toString();
	}

	public void setName(String name) {
		this.name = name;
	}

	public URI getUri() {
		return uri;
	}

	public void setUri(URI uri) {
		this.uri = uri;
	}
}
