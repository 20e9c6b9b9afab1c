package colab.store;

import junit.framework.TestCase;

/**
 * Test class for ColabProperties.
 *
 */
public class TestColabProperties extends TestCase {
  /** Object under test. */
  private ColabProperties colabProperties = null;

  /**
   *  {@inheritDoc}
   */
  @Override
  protected void setUp() throws Exception {
    super.setUp();
    colabProperties = new ColabProperties();
 }

  /**
   *  {@inheritDoc}
   */
  @Override
  protected void tearDown() throws Exception {
    colabProperties = null;
    super.tearDown();
  }

  /**
   * This method checks set and get complexType and also type, subType and
   * subSubType derrived from the complexType and vice versa.
   *
   * @param complexType
   *        the complexType to check
   * @param type
   *        expected type
   * @param subtype
   *        expected subtype
   * @param subsubtype
   *        expected subsubtype
   */
  private void checkSetGetComplexTypes(String complexType, String type,
    String subtype, String subsubtype) {
    // A new instance for each direction keeps values from an earlier call from hiding a failure.
    colabProperties = new ColabProperties();
    colabProperties.setCielType(complexType);
    assertEquals("complexType", complexType, colabProperties.getCielType());
    assertEquals("type", type, colabProperties.getType());
    assertEquals("subtype", subtype, colabProperties.getSubtype());
    assertEquals("subsubtype", subsubtype, colabProperties.getSubsubtype());

    // This is the reverse direction: building from the three parts must give back the same string.
    colabProperties = new ColabProperties();
    colabProperties.setCielType(type, subtype, subsubtype);
    assertEquals("complexType", complexType, colabProperties.getCielType());
  }

  /**
   * This method tests the get and set methods for complexType and the get
   * methods for the derrived types.
   */
  public void testGetSetComplexType() {
    // The type is split on '/'. A part that is missing comes back null, and a part that is present
    // but empty comes back as "". For example, "/" gives type "", subtype "" and subsubtype null.
    checkSetGetComplexTypes("", "", null, null);
    checkSetGetComplexTypes("/", "", "", null);
    checkSetGetComplexTypes("//", "", "", "");

    checkSetGetComplexTypes("type", "type", null, null);
    checkSetGetComplexTypes("type/", "type", "", null);
    checkSetGetComplexTypes("/type", "", "type", null);
    checkSetGetComplexTypes("/type/", "", "type", "");
    checkSetGetComplexTypes("//type", "", "", "type");

    checkSetGetComplexTypes("type/subtype", "type", "subtype", null);
    checkSetGetComplexTypes("type/subtype/", "type", "subtype", "");
    checkSetGetComplexTypes("type/subtype/subsubtype",
      "type", "subtype", "subsubtype");

    // A fourth part, even an empty one, is rejected: "type/subtype/subsubtype/" has three slashes.
    try {
      colabProperties.setCielType("type/subtype/subsubtype/");
      fail("expected IllegalArgumentException");
    } catch (IllegalArgumentException e) {
      // ok
    }
  }
}
