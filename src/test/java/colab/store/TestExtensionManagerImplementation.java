package colab.store;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URI;

import junit.framework.TestCase;

/**
 * Tests the ExtensionManager class.
 *
 */
public class TestExtensionManagerImplementation extends TestCase {
  /** The class under test. */
  private ExtensionManagerImplementation extensionManager = null;
  /** The registered type-1 (type). */
  private static final String TYPE1 = "type1";
  /** The registered type-1 (extension). */
  private static final String EXTENSION1 = ".ext1";
  /** The registered type-1 (binary). */
  private static final boolean BINARY1 = true;
  /** The registered type-2 (type). */
  private static final String TYPE2 = "type2";
  /** The registered type-2 (extension). */
  private static final String EXTENSION2 = ".ext2";
  /** The registered type-2 (binary). */
  private static final boolean BINARY2 = false;
  /** The registered non-compatible name. */
  private static final String TYPE3 = "type3";
  /** The registered non-compatible name extension (type). */
  private static final String EXTENSION3 = '.' + TYPE3;

  /** File name for extension 1. */
  private static final String fileName1 = "filename1" + EXTENSION1;
  /** File name for extension 2. */
  private static final String fileName2 = "filename2" + EXTENSION2;
  /** Uri for extension 1. */
  private static URI URI1;
  /** Uri for extension 2. */
  private static URI URI2;

  /**
   * The default constructor.
   *
   */
  public TestExtensionManagerImplementation() {
    super();
  }

  /**
   *  {@inheritDoc}
   */
  @Override
  protected void setUp() throws Exception {
    super.setUp();
    extensionManager = new ExtensionManagerImplementation();
    // Each test uses its own new instance rather than the singleton, so these registrations do not
    // leak between tests.
    extensionManager.registerExtension(TYPE1, EXTENSION1, BINARY1);
    extensionManager.registerExtension(TYPE2, EXTENSION2, BINARY2);
    // Only the file name's extension matters here. The File is relative, so the path depends on
    // the working directory, but the extension does not.
    URI1 = new File(fileName1).toURI();
    URI2 = new File(fileName2).toURI();
  }

  /**
   *  {@inheritDoc}
   */
  @Override
  protected void tearDown() throws Exception {
    extensionManager = null;
    super.tearDown();
  }

  /**
   * Tests the getExtension method.
   */
  public void testGetExtension() {
    // invalid types
    try {
      extensionManager.getExtension(null);
      fail("IllegalArgumentException expected");
    } catch (IllegalArgumentException e) {
      // that's ok
    }
    try {
      extensionManager.getExtension("");
      fail("IllegalArgumentException expected");
    } catch (IllegalArgumentException e) {
      // that's ok
    }

    // valid types
    assertEquals("return value", EXTENSION1, extensionManager.getExtension(TYPE1));
    // Only the text before the first '/' selects the extension. Empty or extra subtype parts are
    // ignored.
    assertEquals("return value", EXTENSION1, extensionManager.getExtension(TYPE1 + '/'));
    assertEquals("return value", EXTENSION1, extensionManager.getExtension(TYPE1 + "//"));
    assertEquals("return value", EXTENSION1, extensionManager.getExtension(TYPE1 + "/sub"));
    assertEquals("return value", EXTENSION1, extensionManager.getExtension(TYPE1 + "/sub/"));
    assertEquals("return value", EXTENSION1, extensionManager.getExtension(TYPE1 + "/sub/sub"));

    assertEquals("return value", EXTENSION2, extensionManager.getExtension(TYPE2));

    // non compatible name
    assertEquals("return value", EXTENSION3, extensionManager.getExtension(TYPE3));
    // TYPE3 is never registered, so the expected result is '.' plus the main type. For example,
    // "type3/sub" gives ".type3".
    assertEquals("return value", EXTENSION3, extensionManager.getExtension(TYPE3 + '/'));
    assertEquals("return value", EXTENSION3, extensionManager.getExtension(TYPE3 + "//"));
    assertEquals("return value", EXTENSION3, extensionManager.getExtension(TYPE3 + "/sub"));
  }

  /**
   * Tests the instance creation.
   */
  public void testGetExtensionManager() {
    ExtensionManager extensionManager1 = ExtensionManagerImplementation.getExtensionManager();
    assertNotNull(extensionManager1);
    // Check if this is a singleton.
    ExtensionManager extensionManager2 = ExtensionManagerImplementation.getExtensionManager();
    // Reference equality shows that both calls return the same instance.
    assertTrue(extensionManager1 == extensionManager2);
  }

  /**
   * Tests the getType(String) method.
   */
  public void testGetType() {
    // illegal arguments
    try {
      // The cast selects the String overload, since a bare null would be ambiguous between the two
      // getType methods.
      extensionManager.getType((String) null);
      fail("IllegalArgumentException expected");
    } catch (IllegalArgumentException e) {
      // that's ok
    }
    try {
      extensionManager.getType("");
      fail("IllegalArgumentException expected");
    } catch (IllegalArgumentException e) {
      // that's ok
    }
    // other arguments
    assertEquals(TYPE1, extensionManager.getType(EXTENSION1));
    assertEquals(TYPE2, extensionManager.getType(EXTENSION2));
    // ".type3" is not registered either, yet the expected type is the extension without its dot.
    // This mirrors the fallback in getExtension.
    assertEquals(TYPE3, extensionManager.getType(EXTENSION3));
  }

  /**
   * Tests the getType(URI) method.
   * @throws MalformedURLException
   *         if the URL's can not be made file:
   */
  public void testGetType1() throws MalformedURLException {
    // illegal arguments
    try {
      // The cast selects the URI overload.
      extensionManager.getType((URI) null);
      fail("IllegalArgumentException expected");
    } catch (IllegalArgumentException e) {
      // that's ok
    }
    // other arguments
    assertEquals(TYPE1, extensionManager.getType(URI1));
    assertEquals(TYPE2, extensionManager.getType(URI2));

    // other extension so default!
    URI uri3 = new File("not.not").toURI();
    // An unregistered extension in a URI also yields the extension text without the dot.
    assertEquals("not", extensionManager.getType(uri3));
  }

  /**
   * Checks the isBinairy method.
   */
  public void testIsBinairy() {
    // illegal arguments
    try {
      extensionManager.isBinairy(null);
      fail("IllegalArgumentException expected");
    } catch (IllegalArgumentException e) {
      // that's ok
    }
    try {
      extensionManager.isBinairy("");
      fail("IllegalArgumentException expected");
    } catch (IllegalArgumentException e) {
      // that's ok
    }

    // other arguments
    assertEquals(true, extensionManager.isBinairy("filename1" + EXTENSION1));
    // EXTENSION2 was registered as non-binary. An unregistered extension such as "not.not" also
    // reports false.
    assertEquals(false, extensionManager.isBinairy("filename2" + EXTENSION2));

    // other extension so default!
    assertEquals(false, extensionManager.isBinairy("not.not"));
  }

  /**
   * Checks the registerExtension method.
   */
  public void testRegisterExtension() {
    // impossible arguments
    try {
      extensionManager.registerExtension(null, null, false);
      fail("IllegalArgumentException expected");
    } catch (IllegalArgumentException e) {
      // that's ok
    }

    try {
      extensionManager.registerExtension(null, EXTENSION1, true);
      fail("IllegalArgumentException expected");
    } catch (IllegalArgumentException e) {
      // that's ok
    }
    try {
      extensionManager.registerExtension("", EXTENSION1, true);
      fail("IllegalArgumentException expected");
    } catch (IllegalArgumentException e) {
      // that's ok
    }
    try {
      extensionManager.registerExtension(TYPE1, null, true);
      fail("IllegalArgumentException expected");
    } catch (IllegalArgumentException e) {
      // that's ok
    }
    try {
      extensionManager.registerExtension(TYPE1, "", true);
      fail("IllegalArgumentException expected");
    } catch (IllegalArgumentException e) {
      // that's ok
    }
    // extension already registered
    try {
      // Registering the same type and extension again with a different binary flag is rejected.
      extensionManager.registerExtension(TYPE1, EXTENSION1, false);
      fail("IllegalArgumentException expected");
    } catch (IllegalArgumentException e) {
      // that's ok
    }
    // extension already registered (but for other type)
    try {
      // An extension maps to one type and a type to one extension, so a pairing that crosses an
      // existing registration is rejected in either direction.
      extensionManager.registerExtension(TYPE1, EXTENSION2, true);
      fail("IllegalArgumentException expected");
    } catch (IllegalArgumentException e) {
      // that's ok
    }
    // extension already registered (but for other type)
    try {
      // An exact repeat of an existing registration, with the same binary flag, is accepted
      // without an exception.
      extensionManager.registerExtension(TYPE2, EXTENSION1, true);
      fail("IllegalArgumentException expected");
    } catch (IllegalArgumentException e) {
      // that's ok
    }
    // every register already performed at set up, so that's OK
    extensionManager.registerExtension(TYPE1, EXTENSION1, BINARY1);
  }

  /**
   * Checks the constructor.
   */
  public void testExtensionManager() {
    // just make one, so there will be a constructor call
    extensionManager = new ExtensionManagerImplementation();
  }
}
