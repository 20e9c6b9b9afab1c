/*
 * Shared JUnit base class for the store tests. It builds a fixed set of files, URIs, resources and
 * test doubles for subclasses, and supplies helpers that compare resources and XML documents.
 * Before each test, setUp creates the JTools instance, builds the URIs, registers three extra
 * extensions with the singleton ExtensionManager and writes a complete ciel dataset file into the
 * test store. The checks compare resource fields one by one and compare XML with XMLUnit while
 * ignoring whitespace, so the indentation of the fixtures does not matter. The global ids set when
 * the test object is built are the same values that the fixture XML and the file path encode.
 */
package colab.store;

import colab.store.DirectoryResourceHandler.FileChooserTestFactory;
import colab.store.DirectoryResourceHandler.FileChooserTestImplementation;
import colab.store.impl.OptionPaneTestImplementation;
import colab.um.tools.JTools;
import colab.utils.JToolsStringResourceBundle;
import colab.utils.StringResourceBundle;
import colab.utils.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URI;

import javax.xml.parsers.ParserConfigurationException;

import org.custommonkey.xmlunit.DetailedDiff;
import org.custommonkey.xmlunit.Diff;
import org.custommonkey.xmlunit.XMLTestCase;
import org.custommonkey.xmlunit.XMLUnit;
import org.xml.sax.SAXException;

/**
 * Base test case for the colab resource tests, holding shared fixtures and xml comparison helpers.
 */
public class ColabResourceTestCase extends XMLTestCase {
    //~ Static fields/initializers ---------------------------------------------

    public static final boolean TEST_ASK_USER = true;
    //~ Instance fields --------------------------------------------------------

    public GlobalIds globalIds = new GlobalIds("nl", "user", "group", "building", "floor", "room");
    /**
     * Full ciel document that setUp writes to testColabResourceFile. Its room, floor and building
     * keywords and its nl language match the values given to GlobalIds above. Unlike the Begin/End
     * pair below, it has no identifier element.
     */
    public final String emptyCielDataSet = "<ciel xmlns=\"http://collide.info/ciel/schema\">\n"
                                           + " <cieldata>\n"
                                           + "  <ims:lom xmlns:ims=\"http://www.imsglobal.org/xsd/imsmd_v1p2\">\n"
                                           + "   <ims:general>\n"
                                           + "    <ims:title>\n"
                                           + "     <ims:langstring xml:lang=\"nl\">test</ims:langstring>\n"
                                           + "    </ims:title>\n"
                                           + "    <ims:language>nl</ims:language>\n"
                                           + "    <ims:description>\n"
                                           + "     <ims:langstring xml:lang=\"nl\">Test xml</ims:langstring>\n"
                                           + "    </ims:description>\n"
                                           + "    <ims:keyword>\n"
                                           + "     <ims:langstring>colab:room:room</ims:langstring>\n"
                                           + "    </ims:keyword>\n"
                                           + "    <ims:keyword>\n"
                                           + "     <ims:langstring>colab:floor:floor</ims:langstring>\n"
                                           + "    </ims:keyword>\n"
                                           + "    <ims:keyword>\n"
                                           + "     <ims:langstring>colab:building:building</ims:langstring>\n"
                                           + "     </ims:keyword>\n"
                                           + "   </ims:general>\n"
                                           + "   <ims:technical>\n"
                                           + "    <ims:format>ciel/dataset</ims:format>\n"
                                           + "   </ims:technical>\n"
                                           + "  </ims:lom>\n"
                                           + "  <data>\n"
                                           + "   <dataset>\n"
                                           + "    <header/>\n"
                                           + "   </dataset>\n"
                                           + "  </data>\n"
                                           + " </cieldata>\n"
                                           + "</ciel>";
    /**
     * First half of a ciel dataset that does carry an identifier. getEmptyCielDataset puts a URI
     * between this and emptyCielDataSetEnd; the rest of the result matches emptyCielDataSet.
     */
    public final String emptyCielDataSetBegin = "<ciel xmlns=\"http://collide.info/ciel/schema\">\n"
                                                + " <cieldata>\n"
                                                + "  <ims:lom xmlns:ims=\"http://www.imsglobal.org/xsd/imsmd_v1p2\">\n"
                                                + "   <ims:general>\n"
                                                + "    <ims:identifier>";
    public final String emptyCielDataSetEnd = "    </ims:identifier>\n"
                                              + "    <ims:title>\n"
                                              + "     <ims:langstring xml:lang=\"nl\">test</ims:langstring>\n"
                                              + "    </ims:title>\n"
                                              + "    <ims:language>nl</ims:language>\n"
                                              + "    <ims:description>\n"
                                              + "     <ims:langstring xml:lang=\"nl\">Test xml</ims:langstring>\n"
                                              + "    </ims:description>\n"
                                              + "    <ims:keyword>\n"
                                              + "     <ims:langstring>colab:room:room</ims:langstring>\n"
                                              + "    </ims:keyword>\n"
                                              + "    <ims:keyword>\n"
                                              + "     <ims:langstring>colab:floor:floor</ims:langstring>\n"
                                              + "    </ims:keyword>\n"
                                              + "    <ims:keyword>\n"
                                              + "     <ims:langstring>colab:building:building</ims:langstring>\n"
                                              + "     </ims:keyword>\n"
                                              + "   </ims:general>\n"
                                              + "   <ims:technical>\n"
                                              + "    <ims:format>ciel/dataset</ims:format>\n"
                                              + "   </ims:technical>\n"
                                              + "  </ims:lom>\n"
                                              + "  <data>\n"
                                              + "   <dataset>\n"
                                              + "    <header/>\n"
                                              + "   </dataset>\n"
                                              + "  </data>\n"
                                              + " </cieldata>\n"
                                              + "</ciel>";
    /**
     * Same document as emptyCielDataSet but without the room, floor and building keywords, for
     * comparisons where those location keywords are absent.
     */
    public final String emptyCielDataSetClean = "<ciel xmlns=\"http://collide.info/ciel/schema\">\n"
                                                + " <cieldata>\n"
                                                + "  <ims:lom xmlns:ims=\"http://www.imsglobal.org/xsd/imsmd_v1p2\">\n"
                                                + "   <ims:general>\n"
                                                + "    <ims:title>\n"
                                                + "     <ims:langstring xml:lang=\"nl\">test</ims:langstring>\n"
                                                + "    </ims:title>\n"
                                                + "    <ims:language>nl</ims:language>\n"
                                                + "    <ims:description>\n"
                                                + "     <ims:langstring xml:lang=\"nl\">Test xml</ims:langstring>\n"
                                                + "    </ims:description>\n"
                                                + "   </ims:general>\n"
                                                + "   <ims:technical>\n"
                                                + "    <ims:format>ciel/dataset</ims:format>\n"
                                                + "   </ims:technical>\n"
                                                + "  </ims:lom>\n"
                                                + "  <data>\n"
                                                + "   <dataset>\n"
                                                + "    <header/>\n"
                                                + "   </dataset>\n"
                                                + "  </data>\n"
                                                + " </cieldata>\n"
                                                + "</ciel>";
    /**
     * Bare dataset element, used in setUp as the XML content of both BasicColabResource fixtures.
     */
    public final String emptyDataset = "<dataset xmlns=\"http://collide.info/ciel/schema\">\n <header/>\n</dataset>";
    public final StringResourceBundle direcoryResourceHandlerStringResourceBundle = new JToolsStringResourceBundle("DirectoryResourceHandler");
    public final StringResourceBundle resourceManagerStringResourceBundle = new JToolsStringResourceBundle("ResourceManager");
    public final OptionPaneTestImplementation optionPane = new OptionPaneTestImplementation();
    public final FileChooserTestImplementation fileChooser = new FileChooserTestImplementation();
    /**
     * The factory wraps the fileChooser instance above, so both refer to one chooser.
     */
    public final FileChooserTestFactory fileChooserFactory = new FileChooserTestFactory(fileChooser);
    public final String mainResourceHandlerName = "main";
    public final String testDescription = "Test xml";
    public final String xmlHeader = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
    public final String webStoreUriString = "http://www.store-host.example/colabSolo/store/";
    /**
     * The absolute path is fixed from the JVM working directory when the test object is built.
     * testFile lies inside testDirectory, which lies inside testStoreDirectory.
     */
    public final File testDirectory = new File(new File("store/test").getAbsolutePath());
    public final File testFile = new File(testDirectory, "test.txt");
    public final File testStoreDirectory = new File(new File("store").getAbsolutePath());
    /**
     * Built from the user.home system property, with forward slashes as separators.
     */
    public final File userHomeStoreDirectory = new File(System.getProperty("user.home") + "/co-lab/" + "store/");
    /**
     * These URIs and resources stay null until setUp fills them, so field initialisers and
     * constructors must not use them.
     */
    public URI testFileUri = null;
    public URI testDirectoryUri = null;
    public URI testStoreUri = null;
    public URI testStoreDirectoryUri = null;
    public URI testWebStoreUri = null;
    public URI testWebFileUri = null;
    public URI testWebDirectoryUri = null;
    public URI testWebUri = null;
    public URI testCielUri = null;
    public File testColabResourceFile = null;
    public URI testColabResourceFileUri = null;
    public URI webStartFileUri = null;
    public ColabResource testColabResource = null;
    public BasicColabResource testDirectoryColabResource = null;
    public BasicColabResource testCielColabResource = null;
    public URI testCielRootUri = null;

    /**
     * This is the same singleton the production code receives. Registrations made in setUp
     * therefore last across tests and across test classes in one JVM.
     */
    public final ExtensionManager extensionManager = ExtensionManagerImplementation.getExtensionManager();

    //~ Methods ----------------------------------------------------------------

    /*
     * @see TestCase#setUp()
     */
    protected void setUp() throws Exception {
        super.setUp();

        // Constructed only for its side effects; the instance is not kept.
        new JTools("colab.resources.JColabApp", "colab.resources.JColabSys");
        testFileUri = testFile.toURI();
        testDirectoryUri = testDirectory.toURI();
        testStoreDirectoryUri = testStoreDirectory.toURI();
        testWebUri = new URI("http://www.university.example");
        testCielUri = new URI("ciel://localhost");
        testCielRootUri = new URI("ciel://localhost");
        testWebStoreUri = new URI(webStoreUriString);
        testWebFileUri = new URI(webStoreUriString + "test/test.txt");
        testWebDirectoryUri = new URI(webStoreUriString + "test/");
        webStartFileUri = new URI("ws://user_home");
        // The child path resolves under testStoreDirectory despite its leading slash. Its
        // building, floor, nl and group segments repeat the GlobalIds values, and the .cld suffix
        // is the one registered for DATASET.
        testColabResourceFile = new File(testStoreDirectory, "/users/building/floor/nl/group/objects/test.cld");
        testColabResourceFileUri = testColabResourceFile.toURI();
        // Both fixtures are named test, have type dataset, and receive the same description and
        // the bare emptyDataset content.
        testDirectoryColabResource = new BasicColabResource("test", "dataset");
        testDirectoryColabResource.setDescription(testDescription);
        testDirectoryColabResource.setXml(emptyDataset);
        testCielColabResource = new BasicColabResource("test", "dataset");
        testCielColabResource.setDescription(testDescription);
        testCielColabResource.setXml(emptyDataset);
        // setUp runs before every test while the manager stays a singleton. These calls still do
        // not throw on repeat, because registering an identical pair again changes nothing. After
        // normalisation they map type to .testext, text to .txt and tekst to .text.
        extensionManager.registerExtension("type", "testExt");
        extensionManager.registerExtension("text", "txt");
        extensionManager.registerExtension("tekst", "text");
        // The parent directories must exist first, or FileWriter throws FileNotFoundException.
        testColabResourceFile.getParentFile().mkdirs();

        FileWriter modelWriter = new FileWriter(testColabResourceFile);

        // FileWriter is given no charset here, so the file is written in the platform default
        // encoding.
        modelWriter.write(emptyCielDataSet);
        modelWriter.close();
        // This XMLUnit setting is global, so every later Diff ignores whitespace-only text
        // differences, including the one in assertXMLEqual.
        XMLUnit.setIgnoreWhitespace(true);
    }

    /*
     * @see TestCase#tearDown()
     */
    protected void tearDown() throws Exception {
        // Only the superclass teardown runs; the files written in setUp are left on disk.
        super.tearDown();
    }

    protected String getEmptyCielDataset(URI identifier) {
        return emptyCielDataSetBegin + identifier.toString() + emptyCielDataSetEnd;
    }

    protected void checkColabResource(ColabResource colabResource, String name, String type, String subtype,
                                      String xml) {
        // A null resource fails at once. Only name, type, subtype and xml are checked, not the
        // other fields that checkColabResources compares.
        if (colabResource == null) {
            fail("colab resource unexpected null");
        } else {
            assertEquals("name", name, colabResource.getName());
            assertEquals("type", type, colabResource.getType());
            assertEquals("subtype", subtype, colabResource.getSubtype());

            // XML is compared structurally only when both sides are non-empty. If exactly one side
            // is empty, assertEquals fails and shows both values; if both are empty, nothing is
            // checked.
            if (!Utils.isEmpty(xml) && !Utils.isEmpty(colabResource.getXml())) {
                try {
                    assertXMLEqual(xml, colabResource.getXml());
                } catch (Exception e) {
                    System.out.println("Expected xml:" + xml);
                    System.out.println("Real xml:" + colabResource.getXml());
                    throw new RuntimeException("Exception in assertXMLEqual", e);
                }
            } else if (Utils.isEmpty(xml) != Utils.isEmpty(colabResource.getXml())) {
                assertEquals("xml", xml, colabResource.getXml());
            }
        }
    }

    protected void checkColabResources(ColabResource colabResource1, ColabResource colabResource2) {
        // Two nulls count as equal. One null and one resource fail with a message that tells which
        // side was null.
        if ((colabResource1 != null) || (colabResource2 != null)) {
            if ((colabResource1 == null) && (colabResource2 != null)) {
                fail("expected null, but got " + colabResource2);
            } else if ((colabResource1 != null) && (colabResource2 == null)) {
                fail("unexpected null result");
            } else {
                assertEquals("name", colabResource1.getName(), colabResource2.getName());
                assertEquals("type", colabResource1.getType(), colabResource2.getType());
                assertEquals("subtype", colabResource1.getSubtype(), colabResource2.getSubtype());
                assertEquals("subsubtype", colabResource1.getSubsubtype(), colabResource2.getSubsubtype());
                assertEquals("uri", colabResource1.getUri(), colabResource2.getUri());
                assertEquals("description", colabResource1.getDescription(), colabResource2.getDescription());
                assertEquals("tool name", colabResource1.getToolName(), colabResource2.getToolName());
                assertEquals("room", colabResource1.getRoom(), colabResource2.getRoom());
                assertEquals("floor", colabResource1.getFloor(), colabResource2.getFloor());
                assertEquals("building", colabResource1.getBuilding(), colabResource2.getBuilding());

                String xml1 = colabResource1.getXml();
                String xml2 = colabResource2.getXml();

                // Applies the same empty-versus-non-empty rule as checkColabResource.
                if (!Utils.isEmpty(xml1) && !Utils.isEmpty(xml2)) {
                    try {
                        assertXMLEqual(xml1, xml2);
                    } catch (Exception e) {
                        System.out.println("Expected xml:" + xml1);
                        System.out.println("Real xml:" + xml2);
                        throw new RuntimeException("Exception in assertXMLEqual", e);
                    }
                } else if (Utils.isEmpty(xml1) != Utils.isEmpty(xml2)) {
                    assertEquals("xml", xml1, xml2);
                }
            }
        }
    }

    protected String getStringFileContent(final File file) throws FileNotFoundException, IOException {
        FileReader testFileReader = new FileReader(file);
        // The buffer is sized by the file length in bytes. A single read call fills it, and only
        // the number of characters that call reports is kept.
        char[] content = new char[(int) file.length()];
        int nrOfChars = testFileReader.read(content);
        testFileReader.close();
        String fileContent = "";

        // For an empty file the buffer has length zero and read returns 0, so the method returns
        // the empty string rather than null.
        if (nrOfChars > 0) {
            fileContent = new String(content, 0, nrOfChars);
        }

        return fileContent;
    }

    public void assertXMLEqual(String expectedXml, String xml)
                        throws ParserConfigurationException, IOException, SAXException {
        // identical() is stricter than similar(), so differences that XMLUnit rates as
        // recoverable, such as a different namespace prefix, also fail here. The failure message
        // lists both documents and every difference that DetailedDiff finds.
        Diff xmlDiff = new Diff(expectedXml, xml);

        if (!xmlDiff.identical()) {
            String errorMessage = "Expected xml:\n" + expectedXml + "\nActual xml:\n" + xml + "\n"
                                  + new DetailedDiff(xmlDiff).toString();

            fail(errorMessage);
        }
    }
}
