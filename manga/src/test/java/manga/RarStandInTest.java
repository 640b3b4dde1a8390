/*
 * Runs the converter end to end with .cbr archiving at a 45x60 size, then feeds its archives back
 * as input and analyzes them. Two chapters of two gray pages each go to cbr files, whose listing
 * bsdtar checks. Copies of those files form a second series, which must convert again and be
 * counted by the analysis. All runs share one settings file and use the temporary root as their
 * working folder.
 */
package manga;

import static manga.ConverterProcess.writeGrayPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import common.utils.FileUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Rar outputs and inputs through the converter, with the settings pointing at stubs/rar.
 */
public class RarStandInTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void writesCbrChaptersThatBsdtarListsAndReadsThemBackAndAnalyzesThem() throws Exception {
		// Requires the basedir property. The canonical path stays valid in the child JVM, whose
		// working folder is the temporary root.
		String rar = new File(System.getProperty("basedir"), "../stubs/rar").getCanonicalPath();
		File settings = ConverterProcess.writeSettings(tmp.getRoot(), "width", "45", "height", "60", "archive", "true", "archive_format", ".cbr", "rar_handler", rar, "unrar_handler", rar);
		File series = tmp.newFolder("series");
		for (int c = 1; c <= 2; c++) {
			writeGrayPage(new File(series, "Ch_" + c + "/01.png"), 30, 40, 50);
			writeGrayPage(new File(series, "Ch_" + c + "/02.png"), 30, 40, 150);
		}
		File out = new File(tmp.getRoot(), "out");
		ConverterProcess.run(tmp.getRoot(), "-parent_folder", series.getPath(), "-title", "T", "-manga_prefix", "Ch.", "-output_folder", out.getPath(), "-properties", settings.getPath());
		// The name is built from the title, "_-_", the prefix and the chapter number.
		File cbr = new File(out, "T_-_Ch.1.cbr");
		Process bsdtar = new ProcessBuilder("bsdtar", "-tf", cbr.getPath()).start();
		List<String> names = Arrays.asList(new String(bsdtar.getInputStream().readAllBytes(), StandardCharsets.UTF_8).split("\n"));
		assertEquals(0, bsdtar.waitFor());
		// The pages 01.png and 02.png come out renamed from 000.
		assertTrue(names.containsAll(Arrays.asList("000.png", "001.png")));

		File series_2 = tmp.newFolder("series_2");
		FileUtils.copyFile(cbr, new File(series_2, "Ch_1.cbr"));
		FileUtils.copyFile(new File(out, "T_-_Ch.2.cbr"), new File(series_2, "Ch_2.cbr"));
		File out_2 = new File(tmp.getRoot(), "out_2");
		ConverterProcess.run(tmp.getRoot(), "-parent_folder", series_2.getPath(), "-title", "U", "-manga_prefix", "Ch.", "-output_folder", out_2.getPath(), "-properties", settings.getPath());
		// Two images show that both pages were read back out of the rar and converted, with the
		// folder kept next to the new cbr.
		assertEquals(2, FileUtils.getImageFileList(new File(out_2, "U_-_Ch.2")).size());
		assertTrue(new File(out_2, "U_-_Ch.2.cbr").exists());

		ConverterProcess run = ConverterProcess.run(tmp.getRoot(), "-properties", settings.getPath(), "-analyze_folder", new File(series_2, "Ch_1.cbr").getPath());
		// (?s) lets .* span lines. The 30x40 page is listed at the device size of 45x60, scaled
		// 1.5 times on each side.
		assertTrue(run.output.matches("(?s).*\\|\\s+/001.png \\|\\s+45.0 \\|\\s+60.0 \\|.*"));
		run = ConverterProcess.run(tmp.getRoot(), "-properties", settings.getPath(), "-analyze_collection", series_2.getPath());
		// Two archives of two pages each give 2 rars and 4 scans.
		assertTrue(run.output.contains("# rars:          2\n"));
		assertTrue(run.output.contains("# scans from rars:              4\n"));
	}
}
