package manga;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class EpubMakerTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void writesTheEpubLayoutWithFoldersInListOrder() throws Exception {
		ArrayList<File> folders = makeFolders();
		File epub = new File(tmp.getRoot(), "book.epub");
		new EpubMaker("A & B", epub, folders, 3, false).makeEpub();

		ZipFile zip = new ZipFile(epub);
		Enumeration<? extends ZipEntry> entries = zip.entries();
		ZipEntry first = entries.nextElement();
		assertEquals("mimetype", first.getName());
		// The EPUB container format requires the mimetype entry to come first and be uncompressed.
		assertEquals(ZipEntry.STORED, first.getMethod());
		assertEquals("application/epub+zip", read(zip, "mimetype"));
		assertTrue(read(zip, "META-INF/container.xml").contains("full-path=\"OEBPS/content.opf\""));
		String opf = read(zip, "OEBPS/content.opf");
		// The ampersand in the title must be escaped as &amp; to keep content.opf well-formed XML.
		assertTrue(opf.contains("<dc:title>A &amp; B</dc:title>"));
		// Requiring </spine> right after page2 also proves that no fourth itemref follows.
		assertTrue(opf.contains("<itemref idref=\"page0\"/>\n<itemref idref=\"page1\"/>\n<itemref idref=\"page2\"/>\n</spine>"));
		assertTrue(opf.contains("href=\"images/page2.png\" media-type=\"image/png\""));
		assertTrue(read(zip, "OEBPS/toc.ncx").contains("<content src=\"page0.xhtml\"/>"));
		assertTrue(read(zip, "OEBPS/page1.xhtml").contains("<img src=\"images/page1.png\""));
		assertPages(zip, new File(folders.get(0), "000.png"), new File(folders.get(0), "001.png"), new File(folders.get(1), "000.png"));
		zip.close();
	}

	@Test
	public void laysRightToLeftPagesBackToFrontAndRemovesItsTemporaryFolder() throws Exception {
		ArrayList<File> folders = makeFolders();
		File epub = new File(tmp.getRoot(), "book.epub");
		new EpubMaker("B", epub, folders, 3, true).makeEpub();

		ZipFile zip = new ZipFile(epub);
		// Reversed order: b/000 gives page0, a/001 gives page1 and a/000 gives page2.
		assertPages(zip, new File(folders.get(1), "000.png"), new File(folders.get(0), "001.png"), new File(folders.get(0), "000.png"));
		zip.close();
		// The temporary folder's name is the epub's name without .epub, plus a suffix.
		assertFalse(new File(tmp.getRoot(), "book_TMP_EPUB_R_TO_L").exists());
	}

	/**
	 * Folder "a" with pages 000 and 001, and folder "b" with page 000, each page's bytes its own.
	 */
	private ArrayList<File> makeFolders() throws Exception {
		File a = tmp.newFolder("a");
		File b = tmp.newFolder("b");
		// 001.png is written before 000.png, so page0 holding byte 1 shows that pages follow name
		// order, not creation order.
		Files.write(new File(a, "001.png").toPath(), new byte[] {2});
		Files.write(new File(a, "000.png").toPath(), new byte[] {1});
		Files.write(new File(b, "000.png").toPath(), new byte[] {3});
		return new ArrayList<File>(Arrays.asList(a, b));
	}

	/**
	 * Checks page0, page1 and so on against the given files in order, then checks that the next
	 * number has no entry, so any extra page fails.
	 */
	private static void assertPages(ZipFile zip, File... pages) throws Exception {
		for (int i = 0; i < pages.length; i++) {
			assertArrayEquals(Files.readAllBytes(pages[i].toPath()), zip.getInputStream(zip.getEntry("OEBPS/images/page" + i + ".png")).readAllBytes());
		}
		assertEquals(null, zip.getEntry("OEBPS/images/page" + pages.length + ".png"));
	}

	private static String read(ZipFile zip, String name) throws Exception {
		return new String(zip.getInputStream(zip.getEntry(name)).readAllBytes(), StandardCharsets.UTF_8);
	}
}
