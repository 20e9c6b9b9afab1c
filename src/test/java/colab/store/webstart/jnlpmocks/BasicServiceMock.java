package colab.store.webstart.jnlpmocks;

import java.net.URL;

import javax.jnlp.BasicService;

/**
 * Test stand-in for the JNLP BasicService: only the code base is given.
 */
public class BasicServiceMock implements BasicService {

    private URL codeBase;

    public BasicServiceMock(URL codeBase) {
        this.codeBase = codeBase;
    }

    public URL getCodeBase() {
        return codeBase;
    }

    public boolean isOffline() {
        return false;
    }

    public boolean showDocument(URL url) {
        return false;
    }

    public boolean isWebBrowserSupported() {
        return false;
    }
}
