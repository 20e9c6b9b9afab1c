/*
 * Supplies the store location and ask-name flag used for saving and querying resources.
 */
package colab.vt.samplingsimulation.Model.ColabResourceDAO;

import colab.store.ColabResourceLocation;

public interface GetColabResourceLocation
{
	ColabResourceLocation getColabResourceLocation();

	boolean getAskName();
}
