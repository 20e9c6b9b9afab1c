package colab.utwente.vt.utils;

import java.util.StringTokenizer;

public class VersionUtils {
	
	private static final int JAVA_MAIN_VERSION;
	private static final int JAVA_SUB_VERSION;
	private static int JAVA_REVISION;
	
	static {
		String currentVersion =
			System.getProperty("java.version");
			// E.g. "1.6.0_20" gives main 6, sub 0, revision 20, "1.6.0" gives revision 0, and
			// "17.0.15" gives main 17. A non-numeric token throws during class initialization.
			StringTokenizer tokenizer =
				new StringTokenizer(currentVersion, "._-");
			System.out.println("currentVersion: "+currentVersion);
			// up to Java 8 the version string starts with "1", which is skipped
			int first = Integer.parseInt(tokenizer.nextToken());
			JAVA_MAIN_VERSION = first == 1 ? Integer.parseInt(tokenizer.nextToken()) : first;
			JAVA_SUB_VERSION = tokenizer.hasMoreTokens() ? Integer.parseInt(tokenizer.nextToken()) : 0;
		
			if (tokenizer.hasMoreTokens()) {
				JAVA_REVISION = Integer.parseInt(tokenizer.nextToken());
			} else {
				JAVA_REVISION = 0;
			}

	}
	
	private VersionUtils() {
	}
	
	/**
	 * True when the running main version is at least _version, e.g. 6 supports 5.
	 */
	public static boolean supportsJavaMainVersion(int _version) {
		if (JAVA_MAIN_VERSION >= _version) {
			return true;
		} else {
			return false;
		}
	}
	
	public static int getJavaMainVersion() {
		return JAVA_MAIN_VERSION;
	}

	public static int getJavaRevision() {
		return JAVA_REVISION;
	}

	public static int getJavaSubVersion() {
		return JAVA_SUB_VERSION;
	}
}
