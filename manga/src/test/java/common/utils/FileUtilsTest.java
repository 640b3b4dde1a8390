/*
 * Round-trips a folder through FileUtils.zipFolder and unzipFile. The check is that entry names
 * are relative to the folder, nested paths use forward slashes, bytes survive, and deleteDirectory
 * removes the nested result.
 */
package common.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileUtilsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void zipsAFolderWithRelativeNamesAndUnzipsItBack() throws Exception {
		File folder = tmp.newFolder("chapter");
		Files.write(new File(folder, "001.png").toPath(), new byte[] {1, 2, 3});
		new File(folder, "extra").mkdir();
		// A nested file, so the entry names must carry the subfolder.
		Files.write(new File(folder, "extra/002.png").toPath(), new byte[] {4, 5});
		File zip = new File(tmp.getRoot(), "chapter.cbz");

		FileUtils.zipFolder(folder, zip);
		ArrayList<String> names = FileUtils.getZipEntryNames(zip);
		// Entry order is not checked, so the names are sorted before comparing.
		Collections.sort(names);
		assertEquals(Arrays.asList("001.png", "extra/002.png"), names);

		File restored = new File(tmp.getRoot(), "restored");
		FileUtils.unzipFile(zip, restored);
		assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(new File(restored, "001.png").toPath()));
		assertArrayEquals(new byte[] {4, 5}, Files.readAllBytes(new File(restored, "extra/002.png").toPath()));
		// deleteDirectory reports true and removes the folder together with its subfolder.
		assertEquals(true, FileUtils.deleteDirectory(restored));
		assertFalse(restored.exists());
	}
}
