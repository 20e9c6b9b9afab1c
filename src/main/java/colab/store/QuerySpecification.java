package colab.store;

/**
 * Abstract super query specification.
 */
public interface QuerySpecification {

    /**
     * Returns a xml text to be used with a LomType variable to search
     * for a specific element.
     * <br>
     * This is needed for saving and recreating QuerySpecifications with 
     * a saved state.
     * 
     * @return a xml text to be used with a LomType variable
     * or null if not computable.
     */
    public String getQueryXml();

    /**
     * Returns the Colab Resource Location that can be queried with this query instance.
     * 
     * @return the Colab Resource Location that can be queried with this query instance.
     */
    public ColabResourceLocation getLocation();
    
    /**
     * Returns if it should be stated if none is found. For explicit searches it should be
     * returned as an information to the user that nothing can be found.
     * 
     * @return if a message should be shown if nothing is found.
     */
    public boolean isShowNoneFound();
    
    /**
     * Name to show a Dialog to the user what the query tries.
     * The returned String should already be internationalized.
     * 
     * @return the description for the user interaction that is translated.
     */
    public String getDescription();
}
