/*
 * Converts between in-memory groups (attribute definitions plus object rows) and dataset XML
 * documents. It also supplies the store location and ask-name flag that subclasses pass to the
 * shared cached resource manager when they save or query. Subclasses call groupToXml before saving
 * and xmlToGroup after parsing a loaded resource, and both methods rely on column order matching
 * each object's attribute order. The location provider is optional and can be set at any time
 * after construction, so the two getters fall back to defaults until it is.
 */
package colab.vt.samplingsimulation.Model.ColabResourceDAO;

import colab.store.CatchedResourceManager;
import colab.store.ColabResourceLocation;
import colab.vt.samplingsimulation.Model.Attribute;
import colab.vt.samplingsimulation.Model.AttributeInfo;
import colab.vt.samplingsimulation.Model.Group;
import colab.vt.samplingsimulation.Model.ObjectInstance;

import info.collide.ciel.schema.DataType2;
import info.collide.ciel.schema.DatasetDocument;
import info.collide.ciel.schema.DatasetType;
import info.collide.ciel.schema.InternationalID;
import info.collide.ciel.schema.ValueType;
import info.collide.ciel.schema.VariableType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

import org.apache.xmlbeans.XmlException;

public class BaseColabResourceDAOImplementation
{
	private static Logger logger = Logger.getLogger("colab.store.CielResourceHandler.BaseColabResourceDAOImplementation");

	private CatchedResourceManager resourceManager;

	private GetColabResourceLocation getColabResourceLocation;

	public BaseColabResourceDAOImplementation(CatchedResourceManager resourceManager)
	{
		this.resourceManager = resourceManager;
	}

	public CatchedResourceManager getResourceManager()
	{
		return resourceManager;
	}

	public ColabResourceLocation getLocation()
	{
		// The provider is asked on every call, so a location it changes between saves applies to
		// the next save or query; without a provider SELECT_LOCATION is used.
		if (getColabResourceLocation != null) return getColabResourceLocation.getColabResourceLocation();
		else return ColabResourceLocation.SELECT_LOCATION;
	}

	public boolean getAskName()
	{
		// Defaults to true while no provider has been set.
		if (getColabResourceLocation != null) return getColabResourceLocation.getAskName();
		else return true;
	}

	public void setGetColabResourceLocation(GetColabResourceLocation getLocation)
	{
		getColabResourceLocation = getLocation;
	}

	public void groupToXml(Group group, DatasetDocument datasetDocument)
	{
		// One header column is written per AttributeInfo, in list order. The row values below
		// follow the same order, because each value is stored without its column name.
		DatasetType datasetType = datasetDocument.addNewDataset();
		DatasetType.Header header = datasetType.addNewHeader();
		List attributeInfos = group.getAttributeInfos();
		Iterator namesIterator = attributeInfos.iterator();
		while (namesIterator.hasNext())
		{
			AttributeInfo attributeInfo = (AttributeInfo) namesIterator.next();
			VariableType column = header.addNewColumn();
			InternationalID descriptor = column.addNewDescriptor();
			descriptor.setSymbol(attributeInfo.getName());
			// The attribute's type string is mapped by name onto the schema's data type enum.
			column.setDataType(DataType2.Enum.forString(attributeInfo.getType()));
		}

		List samples = group.getObjects();
		Iterator samplesIterator = samples.iterator();
		while (samplesIterator.hasNext())
		{
			ObjectInstance sample = (ObjectInstance) samplesIterator.next();
			DatasetType.Row row = datasetType.addNewRow();
			Iterator attributeIterator = sample.getAttributes().iterator();
			while (attributeIterator.hasNext())
			{
				Attribute attribute = (Attribute) attributeIterator.next();
				ValueType value = row.addNewValue();
				// Every value is stored as text whatever its column type, and xmlToGroup reads it
				// back as a string.
				value.setStringValue(attribute.getStringValue());
			}
		}
	}

	/**
	 * Public constant; xmlToGroup declares a local of the same name that hides it inside that
	 * method.
	 */
	public final String name = "name";
	public void xmlToGroup(DatasetDocument datasetDocument, Group group) throws XmlException
	{
		DatasetType datasetType = datasetDocument.getDataset();
		DatasetType.Header header = datasetType.getHeader();
		VariableType[] columns = header.getColumnArray();
		// Column definitions are rebuilt first so that value j of each row can be paired with
		// attributeInfos[j]. A row must therefore hold no more values than the header has columns.
		AttributeInfo[] attributeInfos = new AttributeInfo[columns.length];
		for (int i = 0; i < columns.length; i++)
		{
			attributeInfos[i] = new AttributeInfo(columns[i].getDescriptor().getSymbol(), columns[i].getDataType().toString());
		}
		int nrOfRows = datasetType.sizeOfRowArray();
		for (int i = 0; i < nrOfRows; i++)
		{
			DatasetType.Row row = datasetType.getRowArray(i);
			int nrOfValues = row.sizeOfValueArray();
			// Rows with no values are skipped instead of being added as empty objects.
			if (nrOfValues > 0)
			{
				ArrayList attributes = new ArrayList();
				String name="";
				for (int j = 0; j < nrOfValues; j++)
				{
					String value = row.getValueArray(j).getStringValue();
					Attribute attribute = new Attribute(attributeInfos[j], value);
					attributes.add(attribute);
				}
				ObjectInstance sample = new ObjectInstance(name, attributes);
				// Objects are appended to the group in the same order as the rows in the document.
				group.addObject(sample);
			}
		}
	}
}
