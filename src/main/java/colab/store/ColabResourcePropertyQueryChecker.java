/*
 * Decides whether a resource matches a query by comparing eight fields: type, subtype, subsubtype,
 * tool name, language, room, floor and building. A field the query leaves empty is skipped, so a
 * query with only type "physics" accepts "physics/optics" but rejects "chemistry/optics".
 */
package colab.store;

import colab.utils.Utils;

public class ColabResourcePropertyQueryChecker implements ColabResourceQueryChecker {

	private PropertiesQuery propertiesQuery;

	public ColabResourcePropertyQueryChecker(PropertiesQuery propertiesQuery) {
		this.propertiesQuery = propertiesQuery;
	}
	
	/**
	 * Returns false at the first mismatch. Equality is exact and case-sensitive, and a null
	 * resource field fails any field the query sets.
	 */
	public boolean checkColabResource(ColabResource colabResource) {
		if (!Utils.isEmpty(propertiesQuery.getType()) && !propertiesQuery.getType().equals(colabResource.getType())) {
			return false;
		}
		if (!Utils.isEmpty(propertiesQuery.getSubtype()) && !propertiesQuery.getSubtype().equals(colabResource.getSubtype())) {
			return false;
		}
		if (!Utils.isEmpty(propertiesQuery.getSubsubtype()) && !propertiesQuery.getSubsubtype().equals(colabResource.getSubsubtype())) {
			return false;
		}
		if (!Utils.isEmpty(propertiesQuery.getToolName()) && !propertiesQuery.getToolName().equals(colabResource.getToolName())) {
			return false;
		}
		if (!Utils.isEmpty(propertiesQuery.getLanguage()) && !propertiesQuery.getLanguage().equals(colabResource.getLanguage())) {
			return false;
		}
		if (!Utils.isEmpty(propertiesQuery.getRoom()) && !propertiesQuery.getRoom().equals(colabResource.getRoom())) {
			return false;
		}
		if (!Utils.isEmpty(propertiesQuery.getFloor()) && !propertiesQuery.getFloor().equals(colabResource.getFloor())) {
			return false;
		}
		if (!Utils.isEmpty(propertiesQuery.getBuilding()) && !propertiesQuery.getBuilding().equals(colabResource.getBuilding())) {
			return false;
		}
		
		return true;
	}

}
