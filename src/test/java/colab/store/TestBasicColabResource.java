package colab.store;

import info.collide.ciel.schema.CielDocument;
import info.collide.ciel.schema.CielType;

import java.io.IOException;

import org.apache.xmlbeans.XmlException;

/**
 * Test class for BasicColabResource.
 */
public class TestBasicColabResource extends ColabResourceTestCase {

  /** Object under test. */
  private BasicColabResource basicColabResource = null;

  /**
   *  {@inheritDoc}
   */
  @Override
  protected void setUp() throws Exception {
    super.setUp();
    // Each test gets a fresh resource, so state from one test does not carry into the next.
    basicColabResource  = new BasicColabResource();
 }

  /**
   *  {@inheritDoc}
   */
  @Override
  protected void tearDown() throws Exception {
    basicColabResource  = null;
    super.tearDown();
  }

  /**
   * This method tests all invalid arguments for setCielType.
   */

  public void testSetCielType() {
    try {
      basicColabResource.setCielType(null);
      fail("expected IllegalArgumentException");
    } catch (IllegalArgumentException e) {
    }
    try {
      basicColabResource.setCielType(null, null, null);
      fail("expected IllegalArgumentException");
    } catch (IllegalArgumentException e) {
    }
    try {
      // A null type is rejected even when a later part is given.
      basicColabResource.setCielType(null, null, "x");
      fail("expected IllegalArgumentException");
    } catch (IllegalArgumentException e) {
    }
    try {
      // A subsubtype with a null subtype is rejected, even when the type is set.
      basicColabResource.setCielType("type", null, "x");
      fail("expected IllegalArgumentException");
    } catch (IllegalArgumentException e) {
    }
  }

  /**
   * This method calls a certain get- en set- method and checks if the
   * objects are the same after setting and getting.
   * @param basicColabResource
   *        the resource to check
   * @throws IOException
   *         if problems with memory buffers
   * @throws XmlException
   *         if not valid xml
   */
  protected void checkGetSet(BasicColabResource basicColabResource)
    throws IOException, XmlException {
    // This is a round trip: serialize, check against the schema, parse into a new resource, and
    // compare the two.
    String cielXml = basicColabResource.getCielXml();
    checkValidData(cielXml);

    BasicColabResource basicColabResource2 = new BasicColabResource();
    basicColabResource2.setCielXml(cielXml);
    checkColabResources(basicColabResource, basicColabResource2);
  }

  /**
   * This method checks if the given data is valid xml.
   * @param data
   *        the given data
   * @throws XmlException
   *         if  data is not valid xml
   */
  public void checkValidData(String data) throws XmlException {
    CielDocument d = CielDocument.Factory.parse(data);
    assertTrue(d.validate());
    CielType ciel = d.getCiel();
    assertNotNull(ciel);
    // Schema validity alone is not enough; the cieldata element must also be present.
    assertTrue(ciel.isSetCieldata());
  }
  /**
   * This method tests getCielXml and setCielXml for several tool names and
   * locations.
   * @throws IOException
   *         if problems with memory buffers
   * @throws XmlException
   *         if not valid xml
   */
  public void testGetSetCielXml() throws IOException, XmlException {

    // nulls and empty
    basicColabResource = new BasicColabResource("name", "dataset");
    basicColabResource.setXml("<dataset xmlns=\"http://collide.info/ciel/schema\">\n <header/>\n</dataset>");
    checkGetSet(basicColabResource);

    // Both a null and an empty tool name must survive the round trip.
    basicColabResource.setToolName(null);
    checkGetSet(basicColabResource);

    basicColabResource.setToolName("");
    checkGetSet(basicColabResource);

    basicColabResource.setToolName("a tool");
    checkGetSet(basicColabResource);

    // Room, floor and building are added on top of the tool name, so the last check covers all
    // fields together.
    basicColabResource.setRoom("some room");
    basicColabResource.setFloor("a floor");
    basicColabResource.setBuilding("the building");
    checkGetSet(basicColabResource);
  }
}
