/*
 * Contract for filters that accept or reject a single resource.
 */
package colab.store;

public interface ColabResourceQueryChecker {

	boolean checkColabResource(ColabResource colabResource);

}
