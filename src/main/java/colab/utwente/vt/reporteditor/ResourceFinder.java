/*
 * Looks up system and application resources through JTools, prefixing every requested name with
 * the header given at construction, e.g. header "editor." and name "icon" look up "editor.icon".
 */
package colab.utwente.vt.reporteditor;

import colab.um.tools.JTools;

import java.net.URL;

public class ResourceFinder {
    private String header;

    public ResourceFinder(String header) {
      this.header = header;
    }

    public URL getResourceFile(String fileName) {
        return JTools.getSysResourceFile(header + fileName);
    }


    public URL getResourceImage(String name) {
      return JTools.getSysResourceImage(header + name);
    }

    public String getResourceString(String name) {
      return JTools.getSysResourceString(header + name);
    }

    /**
     * Language strings come from the application resources; the other three lookups use system
     * resources.
     */
    public String getLanguageResourceString(String name) {
      return JTools.getAppResourceString(header + name);
    }
}
