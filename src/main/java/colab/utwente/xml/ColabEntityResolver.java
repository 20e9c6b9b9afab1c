/*
 * SAX entity resolver that redirects file: system IDs that do not exist to a file of the same
 * name. It looks first in the working directory's store/xsd folder, and in its xsd folder when
 * that one is missing. In every other case it returns null, which leaves the parser to resolve the
 * entity itself.
 */
package colab.utwente.xml;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class ColabEntityResolver implements EntityResolver {
	private static Logger logger = Logger.getLogger("colab.utwente.xml.ColabEntityResolver");

	public ColabEntityResolver() {
		
	}
	
	/* (non-Javadoc)
	 * @see org.xml.sax.EntityResolver#resolveEntity(java.lang.String, java.lang.String)
	 */
	public InputSource resolveEntity(String publicId, String systemId) {
		System.out.println("publicId:"+publicId+", systemId:"+systemId);
		if (systemId.startsWith("file:")) {
			File entityFile = new File(systemId);
			if (!entityFile.exists()) {
				File userDir = new File(System.getProperty("user.dir"));
				if (userDir.exists()) {
					File xsdDir = new File(new File(userDir, "store"), "xsd");
					if (!xsdDir.exists()) {
						xsdDir = new File(userDir, "xsd");
					}
					if (xsdDir.exists()) {
						// Only the last path segment is kept, so for example
						// "file:/a/b/schema.xsd" yields "schema.xsd".
						File realEntityFile = new File(xsdDir, entityFile.getName());
						if (realEntityFile.exists()) {
							FileReader fileReader = null;
							try {
								// The file can vanish between the exists check and the open, and
								// that case is logged and null returned. The returned InputSource
								// holds the open reader, which this method does not close.
								fileReader = new FileReader(realEntityFile);
							} catch (FileNotFoundException e) {
								logger.log(Level.SEVERE, "Failed to open existing file", e);
								return null;
							}
							return new InputSource(fileReader);
						}
					}

				}
			}
		}

		return null;
	}


}
