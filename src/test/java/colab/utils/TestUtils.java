/*
 * JUnit 3 tests for the Utils helpers: extension and base-name splitting of paths and URLs,
 * leading-dot removal, emptiness checks, conditional extension adding, URI encoding, URL-to-file
 * conversion and substring replacement. Each test calls a helper directly with edge inputs such as
 * null, empty strings, a trailing slash or a lone dot, and compares the result with the expected
 * value.
 */
package colab.utils;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

import junit.framework.TestCase;

public class TestUtils extends TestCase {
	protected void setUp() throws Exception {
		super.setUp();
	}

	protected void tearDown() throws Exception {
		super.tearDown();
	}

	public void testGetExtension() {
		assertEquals(null, Utils.getExtension(null));
		assertEquals("", Utils.getExtension(""));
		assertEquals("", Utils.getExtension("name"));
		assertEquals(".ext", Utils.getExtension("name.ext"));
		assertEquals(".htm", Utils.getExtension("http://www.weeronline.nl/Nederland.htm"));
		assertEquals("", Utils.getExtension("http://www.weeronline.nl/Nederland"));
		// A segment that is only a dot and letters after the last slash still counts as an
		// extension, so getName returns "" for the same input below.
		assertEquals(".htm", Utils.getExtension("http://www.weeronline.nl/.htm"));
		assertEquals(".", Utils.getExtension("http://www.weeronline.nl/."));
		// The last dot lies before the last slash here, so it is ignored and no extension results.
		assertEquals("", Utils.getExtension("http://www.weeronline.nl/"));
	}

	public void testGetName() {
		assertEquals(null, Utils.getName(null));
		assertEquals("", Utils.getName(""));
		assertEquals("name", Utils.getName("name"));
		assertEquals("name", Utils.getName("name.ext"));
		assertEquals("Nederland", Utils.getName("http://www.weeronline.nl/Nederland.htm"));
		assertEquals("Nederland", Utils.getName("http://www.weeronline.nl/Nederland"));
		assertEquals("", Utils.getName("http://www.weeronline.nl/.htm"));
		assertEquals("", Utils.getName("http://www.weeronline.nl/."));
		assertEquals("", Utils.getName("http://www.weeronline.nl/"));
	}

	public void testRemoveLeadingPoint() {
		assertEquals(null, Utils.removeLeadingPoint(null));
		assertEquals("", Utils.removeLeadingPoint(""));
		assertEquals("test", Utils.removeLeadingPoint("test"));
		assertEquals("", Utils.removeLeadingPoint("."));
		// Only the first character is removed, so ".." becomes ".".
		assertEquals(".", Utils.removeLeadingPoint(".."));
		assertEquals("test", Utils.removeLeadingPoint(".test"));
		assertEquals(".test", Utils.removeLeadingPoint("..test"));
		assertEquals("test.", Utils.removeLeadingPoint(".test."));
		assertEquals("test.test", Utils.removeLeadingPoint(".test.test"));
	}

	public void testIsEmpty() {
		assertEquals(true, Utils.isEmpty(null));
		assertEquals(true, Utils.isEmpty(""));
		assertEquals(false, Utils.isEmpty("test"));
	}

	public void testAddExtension() {
		String extension = ".test";
		File file1 = new File("name");
		File file2 = new File("name" + extension);
		File file3 = new File("name.tst");

		assertNull(Utils.addExtension(null, null));
		assertNull(Utils.addExtension(null, ""));
		assertNull(Utils.addExtension(null, extension));

		// A null or empty extension returns the file unchanged.
		assertEquals(file1, Utils.addExtension(file1, null));
		assertEquals(file1, Utils.addExtension(file1, ""));

		assertEquals(file2, Utils.addExtension(file1, extension));
		// file3 already has ".tst", so ".test" is not added.
		assertEquals(file3, Utils.addExtension(file3, extension));

	}

	public void testStringToUri() throws URISyntaxException {
		assertEquals(new URI("http://www.university.example"), Utils
				.stringToUri("http://www.university.example"));
		assertEquals(new URI("http://www.university.example/"), Utils
				.stringToUri("http://www.university.example/"));
		// Text up to the last colon is copied as is and each later segment is encoded, so the
		// space becomes %20 while the slashes stay.
		assertEquals(new URI("http://www.university.example/a%20b"), Utils
				.stringToUri("http://www.university.example/a b"));
		// The last colon follows the drive letter, so "file:/E:" is copied raw and only the
		// segments after it are encoded.
		assertEquals(new URI("file:/E:/colabs/g/objects/sample%2020.cld"), Utils
				.stringToUri("file:/E:/colabs/g/objects/sample 20.cld"));
	}

	public void testUrlToFile() throws IOException {
		try {
			Utils.urlToFile(null);
			// fail is reached only if the null URL did not raise an IOException.
			fail("IOException expected");
		} catch (IOException e) {
			// Ok happens as expected:
		}

		// Backslashes
		File file = new File("\\\\Fileserver.example\\Colab\\colabSolos\\070619");
		// The UNC path goes through toURI and toURL and must come back as an equal File.
		URL url = file.toURI().toURL();
		File result = Utils.urlToFile(url);
		assertEquals(file, result);

		// Normal slashes
		file = new File("//Fileserver.example/Colab/colabSolos/070619");
		result = Utils.urlToFile(file.toURI().toURL());
		assertEquals(file, result);

		// The server sits in the URL host part here, so urlToFile rebuilds the path from "//", the
		// host and the path, and the result must equal the previous file.
		url = new URL("file://fileserver.example/Colab/colabSolos/070619/");
		result = Utils.urlToFile(url);
		assertEquals(file, result);

		// Windows directory
		file = new File("C:\\WINDOWS\\");
		result = Utils.urlToFile(file.toURI().toURL());
		assertEquals(file, result);

		// File in the Windows directory
		file = new File("C:\\WINDOWS\\desktop.ini");
		result = Utils.urlToFile(file.toURI().toURL());
		assertEquals(file, result);
	}
	
	public void testReplaceOccurences() {
		try {
			// Each null source, null or empty target and null replacement must be rejected with
			// IllegalArgumentException.
			Utils.replaceOccurences(null, null, null);
			fail("IllegalArgumentException expected");
		} catch (IllegalArgumentException e) {
		}
		try {
			Utils.replaceOccurences(null, "test", "testing");
			fail("IllegalArgumentException expected");
		} catch (IllegalArgumentException e) {
		}
		try {
			Utils.replaceOccurences("source", null, "testing");
			fail("IllegalArgumentException expected");
		} catch (IllegalArgumentException e) {
		}
		try {
			Utils.replaceOccurences("source", "", "testing");
			fail("IllegalArgumentException expected");
		} catch (IllegalArgumentException e) {
		}
		try {
			Utils.replaceOccurences("source", "a", null);
			fail("IllegalArgumentException expected");
		} catch (IllegalArgumentException e) {
		}
		
		assertEquals("Abc", Utils.replaceOccurences("abc", "a", "A"));		
		assertEquals("bc", Utils.replaceOccurences("abc", "a", ""));
		assertEquals("ab", Utils.replaceOccurences("abc", "c", ""));
		assertEquals("bcb", Utils.replaceOccurences("abcba", "a", ""));
		// After each replacement the search resumes past the inserted text, so the "a" inside
		// "pas" is not replaced again.
		assertEquals("pasbcbpasbc", Utils.replaceOccurences("abcbabc", "a", "pas"));	
		assertEquals("abcbabc", Utils.replaceOccurences("abcbabc", "a", "a"));		
		// Skipping the inserted length keeps the new "a"s from matching again: "abcbabcba" gives
		// "aabcbaabcbaa" rather than looping.
		assertEquals("aabcbaabcbaa", Utils.replaceOccurences("abcbabcba", "a", "aa"));
		// A two-character target "ab" is matched twice in "abcbabc".
		assertEquals("pascbpasc", Utils.replaceOccurences("abcbabc", "ab", "pas"));
	}
}
