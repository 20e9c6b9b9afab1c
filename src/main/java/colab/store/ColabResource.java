/*
 * Declares the metadata every resource exposes: name, description, language, tool, room, floor,
 * building, a URI, the resource it is based on, two XML strings and a three-level type; it is
 * Serializable so it can be stored or sent whole.
 */
package colab.store;

import java.io.IOException;
import java.io.Serializable;
import java.net.URI;

/**
 * 
 * Generally, this can be any file.
 * 
 */

public interface ColabResource extends Serializable {

	public String getName();

	public String getType();

	public String getSubtype();

	public String getSubsubtype();

	public String getDescription();

	public String getToolName();

	public String getCielType();

	public URI getUri();

	public String getLanguage();

	public String getRoom();

	public String getFloor();

	public String getBuilding();

	public String getCielXml() throws IOException;

	public String getXml();

	public URI getBasedOn();

	public void setXml(String xml);

	public void setCielXml(String cielXml) throws IOException;

	public void setUri(URI uri);

	public void setName(String name);

	public void setDescription(String description);

	public void setToolName(String toolName);

	public void setLanguage(String language);

	public void setRoom(String room);

	public void setFloor(String floor);

	public void setBuilding(String building);

	/**
	 * The type can only be set as one whole string, which implementations split into the parts
	 * read back by getType, getSubtype and getSubsubtype.
	 */
	public void setCielType(String topic);

	public void setBasedOn(URI basedOn);
}
