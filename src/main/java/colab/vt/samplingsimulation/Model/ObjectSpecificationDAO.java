package colab.vt.samplingsimulation.Model;

import java.net.URL;

/**
 * The DAO for {@link ObjectSpecification}
 */
public interface ObjectSpecificationDAO {
	/**
	 * Loads an object specification from the given URL
	 */
	ObjectSpecification loadObjectSpecification(URL url);

}
