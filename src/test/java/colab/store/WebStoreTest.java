/*
 * Builds a small store under web/store with a startup configuration in init/initColab and an empty
 * init/help, writes its list files with WebInfoSetter, and serves it through WebStoreServer. A
 * resource manager whose main handler is created for the http store URI then loads the
 * configuration by query and gives its help base under that URI. The server is stopped in the
 * finally block, which also clears the proxy properties it set.
 */
package colab.store;

import colab.store.DirectoryResourceHandler.FileChooserTestFactory;
import colab.store.DirectoryResourceHandler.FileChooserTestImplementation;
import colab.store.impl.OptionPaneTestImplementation;
import colab.store.impl.ResourceHandlerCreatorImplementation;
import colab.store.utils.webinfosetter.WebInfoSetter;
import colab.utils.JToolsStringResourceBundle;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;

import junit.framework.TestCase;

/**
 * A store given its list files by WebInfoSetter and served over http is the main store of a
 * resource manager: a configuration and the help pages load from it.
 */
public class WebStoreTest extends TestCase {

    public void testLoadFromWebStore() throws Exception {
        File store = new File("web/store");
        File initColab = new File(store, "init/initColab");
        // mkdirs also creates web/store and init, so the store root exists before the file and
        // list files are written.
        initColab.mkdirs();
        new File(store, "init/help").mkdirs();
        GlobalIds.setLanguage("en");
        BasicColabResource startup = new BasicColabResource("colab", "colabConfig/startup");
        startup.setXml("<startupConfig><options><askId>false</askId></options></startupConfig>");
        // The file holds the CIEL form of the resource, not only the inner XML set on it.
        Files.writeString(new File(initColab, "colab.clcc").toPath(), startup.getCielXml());
        // The list files must be written before the server starts, since the web store learns
        // directory contents from them and the server only hands out files.
        new WebInfoSetter().setWebInfo(store);

        WebStoreServer webStoreServer = WebStoreServer.start(store);
        try {
            ExtensionManager extensionManager = ExtensionManagerImplementation.getExtensionManager();
            ResourceHandlerCreator creator = new ResourceHandlerCreatorImplementation(extensionManager,
                    new JToolsStringResourceBundle("ResourceCreator"),
                    new FileChooserTestFactory(new FileChooserTestImplementation()), null);
            // The host must be WebStoreServer.HOST or the server answers 404; the app segment can
            // be any name, as the server only looks for /store/ in the path.
            String storeUri = "http://" + WebStoreServer.HOST + "/app/store/";
            ResourceManager resourceManager = new ResourceManagerImplementation(extensionManager,
                    new JToolsStringResourceBundle("ResourceManager"), new OptionPaneTestImplementation(),
                    creator, creator.createResourceHandler("web", new URI(storeUri)));
            ColabResource resource = resourceManager.getColabResource(new BasicPropertiesQuery("colab",
                    "colabConfig/startup", ColabResourceLocation.INIT_COLAB, null));
            assertTrue(resource.getXml().contains("<askId>false</askId>"));
            // The help base is the init/help directory made above, under the store URI.
            assertEquals(storeUri + "init/help/", resourceManager.getBaseHelpUrl().toString());
        } finally {
            webStoreServer.stop();
        }
    }
}
