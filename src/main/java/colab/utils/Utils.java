package colab.utils;

import java.io.CharArrayWriter;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;

/**
 * Static helpers only. The private constructor blocks instances.
 */
public class Utils {

	private Utils() {
		// Do not allow instantiation
	}

	/**
	 * Test is string has length 0 or is null.
	 * 
	 * @param string
	 * @return true if String has length 0 or is null.
	 */
	public static boolean isEmpty(String string) {
		return (string == null || string.length() == 0);
	}

	/**
	 * Get the extension from a file name. The extension starts with a '.' if
	 * there is an extension. If there is none then "" is returned. If name is
	 * null then null is returned.
	 * 
	 * Points before the last slash are ignored. For instance
	 * "http://www.weeronline.nl/Nederland.htm" should return ".htm". And
	 * "http://www.weeronline.nl/Nederland" should return "".
	 * "http://www.weeronline.nl/.htm" returns ".htm" and
	 * "http://www.weeronline.nl/." returns ".".
	 * 
	 * @param name
	 *            the file name
	 * @return the extension of the name starting with a '.'
	 */
	public static String getExtension(String name) {
		if (name == null) {
			return null;
		}

		// First check for any slashes
		int lastSlashPos = name.lastIndexOf('/');
		int pointPos = name.lastIndexOf('.');

		// If there is a point, but it is in front of the slash ...
		if (pointPos < lastSlashPos) {
			pointPos = -1;
		}

		if (pointPos >= 0) {
			// There is a point
			return name.substring(pointPos);
		} else {
			// No point, thus also no extension
			return "";
		}
	}

	/**
	 * Get the file name without path and without extension.
	 * 
	 * @param name
	 *            the full file name
	 * @return the name without the path and without the extension
	 */
	public static String getName(String name) {
		if (name == null) {
			return null;
		}

		// First check for any slashes
		int lastSlashPos = name.lastIndexOf('/');
		int pointPos = name.lastIndexOf('.');

		// If there is a point, but it is in front of the slash ...
		if (pointPos < lastSlashPos) {
			pointPos = -1;
		}

		if (pointPos >= 0) {
			// There is a point
			return name.substring(lastSlashPos + 1, pointPos);
		} else {
			// No point, thus also no extension
			return name.substring(lastSlashPos + 1);
		}
	}

	/**
	 * If extension starts with a '.', then this character is removed. Otherwise
	 * the param is returned untouched.
	 * 
	 * @param extension
	 * @return String without leading point
	 */
	public static String removeLeadingPoint(String extension) {
		if (extension == null) {
			return null;
		}
		if (extension.length() > 0 && extension.charAt(0) == '.') {
			return extension.substring(1);
		} else {
			return extension;
		}
	}

	/**
	 * Add the extension to file if there is not yet an extension. If file does
	 * not have an extension and extension is not empty, the extension will be
	 * added.
	 * 
	 * @param file
	 * @param extension
	 * @return the file with the extension added, the unchanged file, or null
	 *         if file is null
	 */
	public static File addExtension(File file, String extension) {
		if (file == null)
			return null;

		if (Utils.isEmpty(extension))
			return file; // No extension

		// Any point in the file name counts as an extension, so "a.b" is returned unchanged.
		String usedExtensionn = getExtension(file.getName());

		if (!Utils.isEmpty(usedExtensionn))
			return file; // File already has an extension

		// A bare name has a null parent, and File then uses the child string alone.
		return new File(file.getParent(), file.getName() + extension);
	}

	/**
	 * Encodes each path segment after the last colon, so that a URI string
	 * containing blanks such as
	 * file:/E:/colabs/g/objects/new colab 8 4/first.cld can be used.
	 * 
	 * This method translates space to %20
	 * 
	 * @param uriString
	 *            a String that contains a uri without escaped special
	 *            characters.
	 * @return a URI with spaces and other special characters escaped.
	 * @throws URISyntaxException
	 */
	public static URI stringToUri(String uriString) throws URISyntaxException {
		// A null uriString throws NullPointerException at lastIndexOf.
		StringBuffer buffer = new StringBuffer();

		// Copy everything up to and including the last colon
		int lastColoPos = uriString.lastIndexOf(':');
		buffer.append(uriString.substring(0, lastColoPos + 1));
		int startPos = lastColoPos + 1;
		int slashPos = 0;
		// Slashes are kept as they are and only the text between them is encoded. A trailing slash
		// leaves an empty last segment, which adds nothing.
		while (slashPos != -1) {
			slashPos = uriString.indexOf('/', startPos);
			if (slashPos == -1) {
				buffer.append(URLUTF8Encoder.encode(uriString.substring(startPos)));
			} else {
				buffer.append(URLUTF8Encoder.encode(uriString.substring(startPos,
						slashPos)));
				buffer.append('/');
				startPos = slashPos + 1;
			}
		}

		return new URI(buffer.toString());
	}

	/**
	 * Try to translate the URI to a file
	 * 
	 * @param uri
	 *            uri to be translated to a file
	 * @throws IOException
	 * @return the file if the URI is really a link to a file. If it appears to
	 *         be a link to any other resource the URI itself is returned as
	 *         file.
	 */
	public static File uriToFile(URI uri) throws IOException {
		try {
			if (uri == null) {
				throw new IOException("uri is null");
			}

			if ("file".equals(uri.getScheme())) {
				// getSchemeSpecificPart is decoded, so %20 becomes a space in the file path.
				return new File(uri.getSchemeSpecificPart());
			} else {
				// Non-file URIs become a File whose path is the full URI text.
				return new File(uri.toString());
			}
		} catch (IllegalArgumentException ex) {
			// When URI is really irregular (e.g. C:/windows)
			throw new IOException(ex.getMessage());
		}
	}

	/**
	 * URL counterpart of uriToFile. A file URL with a host becomes "//host/path", so a network
	 * share keeps its server name.
	 */
	public static File urlToFile(URL url) throws IOException {
		try {
			if (url == null) {
				throw new IOException("uri is null");
			}

			if ("file".equals(url.getProtocol())) {
				String filePath = url.getFile();
				String host = url.getHost();

				// A host means a network path: prepend it
				if (!isEmpty(host)) {
					filePath = "//" + host + filePath;
				}

				// When there is a space in the name ...
				filePath = URLDecoder.decode(filePath.replace("+", "%2B"), "UTF-8");

				return new File(filePath);

			} else {
				return new File(url.toString());
			}
		} catch (IllegalArgumentException ex) {
			// When URL is really irregular (e.g. C:/windows)
			throw new IOException(ex.getMessage());
		}
	}

	/**
	 * Get all kind of details from an URL. This is a test method which can be
	 * used for debugging.
	 * 
	 * @param url
	 * @return a String containing all details of url in separate lines.
	 */
	public static String getUrlDetails(URL url) {
		// A null url throws NullPointerException.
		StringBuilder builder = new StringBuilder();

		builder.append("url.toString: " + url.toString());
		builder.append("\nurl.getAuthority: " + url.getAuthority());
		builder.append("\nurl.getDefaultPort: " + url.getDefaultPort());
		builder.append("\nurl.getFile: " + url.getFile());
		builder.append("\nurl.getHost: " + url.getHost());
		builder.append("\nurl.getPath: " + url.getPath());
		builder.append("\nurl.getPort: " + url.getPort());
		builder.append("\nurl.getProtocol: " + url.getProtocol());
		builder.append("\nurl.getQuery: " + url.getQuery());
		builder.append("\nurl.getRef: " + url.getRef());
		builder.append("\nurl.getUserInfo: " + url.getUserInfo());

		return builder.toString();
	}

	/**
	 * Get the printed stack trace of a Throwable/Exception as a String.
	 * 
	 * @param t
	 *            The Throwable for which all details need to be known
	 * @return a String containing the stack trace as printed by
	 *         printStackTrace.
	 */
	public static String getErrorStackTrace(Throwable t) {
		CharArrayWriter writer = new CharArrayWriter();
		PrintWriter print = new PrintWriter(writer);
		t.printStackTrace(print);
		return writer.toString();
	}

	/**
	 * Replaces every non-overlapping occurrence from left to right. The inserted replacement is
	 * never rescanned, so "abcba" with "a" to "" gives "bcb". An empty target is rejected because
	 * it would match at every position.
	 */
	public static String replaceOccurences(String source, String target,
			String replacement) {
		if (source == null) {
			throw new IllegalArgumentException("source may not be null");
		}
		if (isEmpty(target)) {
			throw new IllegalArgumentException("taget may not be empty");
		}
		if (replacement == null) {
			throw new IllegalArgumentException("replacement may not be null");
		}
		StringBuilder builder = new StringBuilder(source);
		int fromIndex = 0;
		int fromIndexStep = replacement.length();
		int targetPos = builder.indexOf(target, fromIndex);
		while (targetPos >= 0) {
			builder.replace(targetPos, targetPos + target.length(), replacement);
			// Resume at the end of the inserted text. For "a" to "aa" at 0, the next search starts
			// at 2, so the new 'a' is skipped.
			fromIndex = targetPos + fromIndexStep;
			targetPos = builder.indexOf(target, fromIndex);
		}

		return builder.toString();
	}
}
