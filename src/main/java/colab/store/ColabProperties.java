package colab.store;

import java.net.URI;
import java.util.logging.Logger;

/**
 * The {@link ColabProperties} implements most of the {@link ColabResource} except for xml and uri, therefore this
 * class can be extended to create new implementations
 * 
 */

public class ColabProperties {
	private static Logger logger = Logger.getLogger(ColabProperties.class.getName());

	/**
	 * This character divides the different levels of the type hierarchy
	 */
	public static final char TYPE_SUBTYPE_DEVIDER = '/';
	
	/**
	 * The keyword used to set the name of the visual tool used to create this {@link ColabResource}
	 */
	public static final String KEYWORD_TOOL_NAME = "tool";
	
	/**
	 * The keyword used to set the room where this {@link ColabResource} was created
	 */
	public static final String KEYWORD_ROOM = "room";
	
	/**
	 * The keyword used to set the floor where this {@link ColabResource} was created
	 */
	public static final String KEYWORD_FLOOR = "floor";
	
	/**
	 * The keyword used to set the building where this {@link ColabResource} was created
	 */
	public static final String KEYWORD_BUILDING = "building";
	
	/**
	 * These three parts and cielType are kept in step by the two setCielType overloads; set them
	 * only through those.
	 */
	private String name;
	private String type;
	private String subtype;
	private String subsubtype;
	
	private String cielType;
	private String toolName;
	private String description;
	private String language;
	private String room;
	private String floor;
	private String building;
	
	private URI basedOn;

	public ColabProperties() {
		// use setters
	}
	
	/**
	 * Use this constructor to create a copy of properties
	 * @param properties the instance that should be copied
	 */
	public ColabProperties(ColabProperties properties) {
		// Order matters: setSubtype and setSubsubtype read back getType() and getSubtype(), so the
		// type must be set first for cielType to be rebuilt in full.
		setName(properties.getName());
		setType(properties.getType());
		setSubtype(properties.getSubtype());
		setSubsubtype(properties.getSubsubtype());
		setToolName(properties.getToolName());
		setDescription(properties.getDescription());
		setLanguage(properties.getLanguage());
		setRoom(properties.getRoom());
		setFloor(properties.getFloor());
		setBuilding(properties.getBuilding());
		setBasedOn(properties.getBasedOn());
	}
	
	/**
	 * Fill the corresponding fields in the given {@link LomMetaData}
	 * @param lomMetaData metadata following the lom xml standard that should be filled with values
	 * @param uri if not null it is used to set the permanent uri that is bound to the metadata
	 * @param setNameAndDescription set this if the description and the name is assumed to be used
	 */
	public void fillLomMetaData(LomMetaData lomMetaData, URI uri, boolean setNameAndDescription) {
		// A null uri leaves the uri already in lomMetaData as it is.
		if(uri != null) {
			lomMetaData.setUri(uri);
		}
		if(setNameAndDescription) {
			// Uses the global language from GlobalIds, not this object's language field.
			lomMetaData.setNameAndDescription(GlobalIds.getLanguage(), getName(), getDescription());
		}
		
		lomMetaData.setColabType(getCielType());
		lomMetaData.setColabKeyword(KEYWORD_TOOL_NAME, getToolName());
		lomMetaData.setColabKeyword(KEYWORD_ROOM, getRoom());
		lomMetaData.setColabKeyword(KEYWORD_FLOOR, getFloor());
		lomMetaData.setColabKeyword(KEYWORD_BUILDING, getBuilding());
		
		lomMetaData.setBasedOn(getBasedOn());
	}
	
	// Setters
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Set the first part of the type, e.g. the first part of "physics/mechanics/mass-point".
	 * @param type
	 */
	public void setType(String type) {
		// Keeps the current subtype and subsubtype and rebuilds cielType from all three parts.
		setCielType(type, getSubtype(), getSubsubtype());
	}

	/**
	 * Set the second part of the type, e.g. the second part of "physics/mechanics/mass-point".
	 * @param subtype
	 */
	public void setSubtype(String subtype) {
		setCielType(getType(), subtype, getSubsubtype());
	}
	
	/**
	 * Set the third part of the type, e.g. the third part of "physics/mechanics/mass-point".
	 * A type should have at most 3 parts. Set type and subtype first.
	 * @param subsubtype
	 * @see #setType(String)
	 * @see #setSubtype(String)
	 */
	public void setSubsubtype(String subsubtype) {
		setCielType(getType(), getSubtype(), subsubtype);
	}


	/**
	 * Splits at '/' into at most three parts, e.g. "physics/mechanics/mass-point" gives type
	 * "physics", subtype "mechanics", subsubtype "mass-point". A fourth part throws
	 * IllegalArgumentException. "a/" gives subtype "". Null clears all parts.
	 */
	public void setCielType(String cielType) {
		type = null;
		subtype = null;
		subsubtype = null;
		if (cielType != null) {
			int startPos = 0;
			int deviderPos = cielType.indexOf(TYPE_SUBTYPE_DEVIDER, startPos);
			if (deviderPos == -1) {
				type = cielType;
			} else {
				type = cielType.substring(startPos, deviderPos);
				startPos = deviderPos + 1;
				deviderPos = cielType.indexOf(TYPE_SUBTYPE_DEVIDER, startPos);
				if (deviderPos == -1) {
					subtype = cielType.substring(startPos);
				} else {
					subtype = cielType.substring(startPos, deviderPos);
					
					startPos = deviderPos + 1;
					deviderPos = cielType.indexOf(TYPE_SUBTYPE_DEVIDER, startPos);
					if (deviderPos != -1) {
						throw new IllegalArgumentException("type is to complex, " + cielType);
					}
					subsubtype = cielType.substring(startPos);
				}
			}
		}
		this.cielType = cielType;
	}

	/**
	 * Joins the parts with '/' until the first null part. ("physics", null, "x") gives cielType
	 * "physics" while subsubtype still holds "x". A null type gives a null cielType.
	 */
	public void setCielType(String type, String subtype, String subsubtype) {
		this.type = type;
		this.subtype = subtype;
		this.subsubtype = subsubtype;
		
		this.cielType = type;
		if (type != null) {
			this.cielType = type;
			if (subtype != null) {
				this.cielType += TYPE_SUBTYPE_DEVIDER + subtype;
				if (subsubtype != null) {
					this.cielType += TYPE_SUBTYPE_DEVIDER + subsubtype;
				}
			}
		}
	}
	
	public void setToolName(String toolName) {
		this.toolName = toolName;
	}

	public void setDescription(String description) {
		this.description = description;
	};

	public void setLanguage(String language) {
		this.language = language;
	}
	
	public void setRoom(String room) {
		this.room = room;
	}
	
	public void setFloor(String floor) {
		this.floor = floor;
	}
	
	public void setBuilding(String building) {
		this.building = building;
	}
	
	// Getters

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}
	
	public String getSubtype() {
		return subtype;
	}
	
	public String getSubsubtype() {
		return subsubtype;
	}
	
	public String getCielType() {
		return cielType;
	}
	
	public String getToolName() {
		return toolName;
	}
	
	public String getDescription() {
		return description;
	}

	public String getLanguage() {
		return language;
	}

	public String getRoom() {
		return room;
	}
	
	public String getFloor() {
		return floor;
	}
	
	public String getBuilding() {
		return building;
	}

	public URI getBasedOn() {
		return basedOn;
	}
	
	public void setBasedOn(URI basedOn) {
		this.basedOn = basedOn;
	}
	
	/**
	 * Returns a summary (debug-) string of this object
	 */
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("{");
		appendProperties(sb);
		sb.append("}");
		return sb.toString();
	}
	
	/**
	 * Overwrite to append more properties or remove unimportant ones.
	 * Use {@link #appendProperty(StringBuilder, String, Object)} to append properties to the {@link StringBuilder}.
	 * @param sb
	 */
	protected void appendProperties(StringBuilder sb) {
		// Each entry ends with a comma, including the last. Null values print as "null", e.g.
		// "{name=a,ceilType=null,...,basedOn=null,}".
		appendProperty(sb, "name", getName());
		appendProperty(sb, "ceilType", getCielType());
		appendProperty(sb, "description", getDescription());
		appendProperty(sb, "language", getLanguage());
		appendProperty(sb, "toolName", getToolName());
		appendProperty(sb, "building", getBuilding());
		appendProperty(sb, "floor", getFloor());
		appendProperty(sb, "room", getRoom());
		appendProperty(sb, "basedOn", getBasedOn());
	}
	
	protected void appendProperty(StringBuilder sb, String name, Object value) {
		sb.append(name);
		sb.append('=');
		sb.append(value);
		sb.append(',');
	}
}
