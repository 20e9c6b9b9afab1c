package colab.store;

import colab.utils.Utils;

import info.collide.ciel.schema.CielDocument;

/**
 * A query on the properties of colab resources. Properties that are null are no criterion.
 */
public class BasicPropertiesQuery extends ColabProperties implements PropertiesQuery {

	private ColabResourceLocation location;

	/** Callers set false when nobody needs to be told that nothing was found */
	private boolean showNoneFound = true;

	public BasicPropertiesQuery() {
		// use setters
	}

	/**
	 * @param name the name or null
	 * @param cielType the type, e.g. "colabConfig/store", or null
	 * @param location the location to search
	 * @param description what the query is for, shown to the user
	 */
	public BasicPropertiesQuery(String name, String cielType, ColabResourceLocation location, String description) {
		setName(name);
		setCielType(cielType);
		setLocation(location);
		setDescription(description);
	}

	/**
	 * Creates a copy of the query.
	 */
	public BasicPropertiesQuery(PropertiesQuery query) {
		setName(query.getName());
		setCielType(query.getType(), query.getSubtype(), query.getSubsubtype());
		setToolName(query.getToolName());
		setDescription(query.getDescription());
		setLanguage(query.getLanguage());
		setRoom(query.getRoom());
		setFloor(query.getFloor());
		setBuilding(query.getBuilding());
		setBasedOn(query.getBasedOn());
		setLocation(query.getLocation());
		setShowNoneFound(query.isShowNoneFound());
	}

	public ColabResourceLocation getLocation() {
		return location;
	}

	public void setLocation(ColabResourceLocation location) {
		this.location = location;
	}

	public boolean isShowNoneFound() {
		return showNoneFound;
	}

	public void setShowNoneFound(boolean showNoneFound) {
		this.showNoneFound = showNoneFound;
	}

	/**
	 * A ciel query with the type as format and the tool, room, floor and building as keywords.
	 * Null when none of them is set, so that all resources are asked for.
	 */
	public String getQueryXml() {
		if (Utils.isEmpty(getCielType()) && Utils.isEmpty(getToolName()) && Utils.isEmpty(getRoom())
				&& Utils.isEmpty(getFloor()) && Utils.isEmpty(getBuilding())) {
			return null;
		}
		CielDocument cielDocument = CielDocument.Factory.newInstance();
		LomMetaData lomMetaData = new LomMetaData(cielDocument.addNewCiel().addNewCielquery().addNewLom());
		if (!Utils.isEmpty(getCielType())) {
			lomMetaData.setColabType(getCielType());
		}
		setQueryKeyword(lomMetaData, KEYWORD_TOOL_NAME, getToolName());
		setQueryKeyword(lomMetaData, KEYWORD_ROOM, getRoom());
		setQueryKeyword(lomMetaData, KEYWORD_FLOOR, getFloor());
		setQueryKeyword(lomMetaData, KEYWORD_BUILDING, getBuilding());
		return cielDocument.xmlText(BasicColabResource.getSaveOptions());
	}

	private void setQueryKeyword(LomMetaData lomMetaData, String keyword, String value) {
		if (!Utils.isEmpty(value)) {
			lomMetaData.setColabKeyword(keyword, value);
		}
	}
}
