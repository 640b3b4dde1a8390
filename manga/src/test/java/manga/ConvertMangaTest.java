/*
 * Runs the converter as a separate process on folders of generated gray scans, then reads back the
 * output pages, archives, PDF, EPUB, bookmark files and progress.txt. Each page has a distinct
 * gray level, so getMeanGray can show where a page ended up. The tests cover argument errors,
 * reading order, skipping finished chapters, binding into volumes, zip and PDF chapters, and
 * splitting two-page scans.
 */
package manga;

import static manga.ConverterProcess.getMeanGray;
import static manga.ConverterProcess.writeGrayPage;
import static manga.ConverterProcess.writeSettings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import common.utils.FileUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The converter's conversion jobs, each run as a user runs it: java with manga.ConvertManga on
 * made folders of scans, through ImageMagick.
 */
public class ConvertMangaTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void printsHelpWithoutArgumentsAndForAnUnknownOption() throws Exception {
		// With no arguments, usage is printed and the exit code is 0. An unknown option also exits
		// with 0, after the error line and usage.
		ConverterProcess run = ConverterProcess.run(tmp.getRoot());
		assertEquals(0, run.exit_code);
		assertTrue(run.output.contains("Usage: java -jar Canti.jar"));

		run = ConverterProcess.run(tmp.getRoot(), "-no_such_option");
		assertEquals(0, run.exit_code);
		assertTrue(run.output.contains("ERROR: Invalid option \"-no_such_option\""));
		assertTrue(run.output.contains("Usage: java -jar Canti.jar"));
	}

	@Test
	public void convertsEachChapterIntoPagesInReadingOrderAndSkipsThemOnTheNextRun() throws Exception {
		File series = tmp.newFolder("My Series");
		// Each chapter gets seven pages of distinct grays, so reading order can be read back from
		// brightness alone.
		for (int c = 1; c <= 2; c++) {
			File chapter = new File(series, "Chapter " + c);
			writeGrayPage(new File(chapter, "01.png"), 30, 40, 60);
			writeGrayPage(new File(chapter, "02.png"), 30, 40, 100);
			ConverterProcess.writeGrayPageWithSideMargins(new File(chapter, "03.png"), 40, 40, 100);
			writeGrayPage(new File(chapter, "back_cover.png"), 30, 40, 180);
			writeGrayPage(new File(chapter, "credits.png"), 30, 40, 220);
			writeGrayPage(new File(chapter, "cover.png"), 30, 40, 20);
			writeGrayPage(new File(chapter, "insert.png"), 30, 40, 140);
		}
		// The target size is 45x60, and archive is off, so only page folders are written.
		File settings = writeSettings(tmp.getRoot(), "width", "45", "height", "60", "archive", "false");
		// A relative parent folder; the output goes to OUT beside it.
		String[] args = {"-parent_folder", "My Series", "-title", "My Title", "-manga_prefix", "Ch.", "-properties", settings.getPath()};
		File out = new File(tmp.getRoot(), "OUT");

		ConverterProcess.run(tmp.getRoot(), args);
		// 03.png is trimmed to 20x40, resized to 30x60 and bordered in white to 45x60.
		int[] grays_in_reading_order = {20, 140, 60, 100, (30 * 100 + 15 * 255) / 45, 180, 220};
		for (int c = 1; c <= 2; c++) {
			File chapter = new File(out, "My_Title_-_Ch." + c);
			for (int i = 0; i < grays_in_reading_order.length; i++) {
				// "00" + i gives 000 to 006, which holds only while there are fewer than ten
				// pages.
				File page = new File(chapter, "00" + i + ".png");
				assertEquals(45, ImageIO.read(page).getWidth());
				assertEquals(60, ImageIO.read(page).getHeight());
				// Means may differ from the expected gray by up to 8.
				assertEquals(grays_in_reading_order[i], getMeanGray(page), 8);
			}
		}
		// The bordered page keeps no page canvas or offset from the crops that border it.
		Process identify = new ProcessBuilder("/usr/bin/identify", "-format", "%g", new File(out, "My_Title_-_Ch.1/004.png").getPath()).start();
		assertEquals("45x60+0+0", new String(identify.getInputStream().readAllBytes()));
		// progress.txt lists the finished chapters in order, and the second run below uses it to
		// skip them.
		assertEquals(Arrays.asList("My_Title_-_Ch.1", "My_Title_-_Ch.2"), Files.readAllLines(new File(out, "progress.txt").toPath()));

		assertTrue(ConverterProcess.run(tmp.getRoot(), args).output.contains("Finished (there was nothing to do)."));

		// A chapter name shorter than the suffix length is kept whole.
		writeGrayPage(new File(tmp.getRoot(), "short/7/01.png"), 30, 40, 60);
		// The chapter is named "7", shorter than 3, and with no -manga_prefix the output name is
		// just T_-_7.
		ConverterProcess.run(tmp.getRoot(), "-parent_folder", "short", "-title", "T", "-num_chars_keep_suffix", "3", "-properties", settings.getPath());
		assertTrue(new File(out, "T_-_7/000.png").exists());
	}

	@Test
	public void reportsAMissingMandatoryArgumentOrParentFolder() throws Exception {
		// A title is missing. Only the message is checked here, not the exit code.
		ConverterProcess run = ConverterProcess.run(tmp.getRoot(), "-parent_folder", tmp.getRoot().getPath());
		assertTrue(run.output.contains("ERROR: Not all mandatory arguments were specified."));

		// A parent folder that does not exist gives exit code 1.
		run = ConverterProcess.run(tmp.getRoot(), "-parent_folder", new File(tmp.getRoot(), "missing").getPath(), "-title", "T");
		assertEquals(1, run.exit_code);
		assertTrue(run.output.contains("ERROR: Cannot find parent folder"));

		// No -properties is given and no settings file exists in the working folder, so loading
		// settings fails with exit code 1.
		run = ConverterProcess.run(tmp.getRoot(), "-parent_folder", tmp.getRoot().getPath(), "-title", "T");
		assertEquals(1, run.exit_code);
		assertTrue(run.output.contains("ERROR: Couldn't load .properties file."));
	}

	@Test
	public void writesArchivePdfEpubAndBookmarkBesideEachChapter() throws Exception {
		File series = tmp.newFolder("series");
		for (int p = 0; p < 3; p++) {
			// Three pages with grays 50, 100 and 150.
			writeGrayPage(new File(series, "Ch_1/0" + p + ".png"), 30, 40, 50 + 50 * p);
		}
		// Archive, PDF, EPUB and bookmark outputs are all on, so every writer runs for the same
		// chapter.
		File settings = writeSettings(tmp.getRoot(), "width", "45", "height", "60", "archive", "true", "archive_format", ".cbz", "pdf", "true", "epub", "true", "kindle_bookmark", "true");
		File out = new File(tmp.getRoot(), "out");
		ConverterProcess.run(tmp.getRoot(), "-parent_folder", series.getPath(), "-title", "T", "-manga_prefix", "Ch.", "-output_folder", out.getPath(), "-properties", settings.getPath());

		ArrayList<String> cbz_names = FileUtils.getZipEntryNames(new File(out, "T_-_Ch.1.cbz"));
		assertTrue(cbz_names.containsAll(Arrays.asList("000.png", "001.png", "002.png")));
		String pdf = new String(Files.readAllBytes(new File(out, "T_-_Ch.1.pdf").toPath()), "ISO-8859-1");
		assertTrue(pdf.startsWith("%PDF"));
		// The \b keeps "/Type /Pages" out of the count. Splitting on three matches gives four
		// parts, so subtracting 1 gives 3 pages.
		assertEquals(3, pdf.split("/Type /Page\\b").length - 1);
		ArrayList<String> epub_names = FileUtils.getZipEntryNames(new File(out, "T_-_Ch.1.epub"));
		// EpubMaker writes the mimetype entry first, and that order must hold in the finished
		// file.
		assertEquals("mimetype", epub_names.get(0));
		assertTrue(epub_names.containsAll(Arrays.asList("OEBPS/page0.xhtml", "OEBPS/page1.xhtml", "OEBPS/page2.xhtml")));
		assertTrue(new File(out, "T_-_Ch.1/T_-_Ch.1.manga").exists());
		// The bookmark points at the chapter's first output page under that device path.
		assertEquals("LAST=/mnt/us/pictures/T_-_Ch.1/000.png", Files.readString(new File(out, "T_-_Ch.1/T_-_Ch.1.manga_save").toPath()));
	}

	@Test
	public void bindsChaptersIntoVolumesAndRefusesABindFileOverTheChapterCount() throws Exception {
		File series = tmp.newFolder("series");
		for (int c = 1; c <= 3; c++) {
			// The six pages get grays 40, 60, 80, 100, 120 and 140 in chapter and page order.
			writeGrayPage(new File(series, "Ch_" + c + "/01.png"), 30, 40, 40 * c);
			writeGrayPage(new File(series, "Ch_" + c + "/02.png"), 30, 40, 40 * c + 20);
		}
		File settings = writeSettings(tmp.getRoot(), "width", "45", "height", "60", "archive", "true");
		File out = new File(tmp.getRoot(), "out");
		// With -auto_bind 2, Vol.1 holds Ch_1 and Ch_2 (four pages), and Vol.2 holds the two pages
		// of Ch_3.
		ConverterProcess.run(tmp.getRoot(), "-parent_folder", series.getPath(), "-title", "T", "-output_folder", out.getPath(), "-properties", settings.getPath(), "-auto_bind", "2");

		File volume_1 = new File(out, "T_-_Vol.1");
		int[] grays = {40, 60, 80, 100};
		for (int i = 0; i < grays.length; i++) {
			assertEquals(grays[i], getMeanGray(new File(volume_1, "00" + i + ".png")), 8);
		}
		assertFalse(new File(volume_1, "004.png").exists());
		assertEquals(2, FileUtils.getImageFileList(new File(out, "T_-_Vol.2")).size());
		assertTrue(new File(out, "T_-_Vol.1.cbz").exists());

		// The comment line is skipped, and binds of 2 and 2 add up to 4. That is more than the 3
		// chapters, so binding is refused.
		Files.writeString(new File(series, "bind.txt").toPath(), "# two binds\n2\n2\n");
		File out_2 = new File(tmp.getRoot(), "out_2");
		ConverterProcess run = ConverterProcess.run(tmp.getRoot(), "-parent_folder", series.getPath(), "-title", "T", "-output_folder", out_2.getPath(), "-properties", settings.getPath());
		assertTrue(run.output.contains("ERROR: Total number of binds (4) is greater than the number of manga folders (3)"));
		assertFalse(new File(out_2, "T_-_Vol.1").exists());
		// Even when binding is refused, each chapter is still converted on its own.
		assertTrue(new File(out_2, "T_-_3/001.png").exists());
	}

	@Test
	public void readsZipAndPdfChaptersWithPdfPagesInOrder() throws Exception {
		File series = tmp.newFolder("series");
		File pages = tmp.newFolder("pages");
		writeGrayPage(new File(pages, "01.png"), 30, 40, 60);
		writeGrayPage(new File(pages, "02.png"), 30, 40, 120);
		// The first chapter comes as a zip.
		FileUtils.zipFolder(pages, new File(series, "Ch_1.zip"));
		ArrayList<String> command = new ArrayList<String>(Arrays.asList("/usr/bin/convert"));
		for (int p = 0; p < 12; p++) {
			File page = new File(pages, "pdf_" + (char) ('a' + p) + ".png");
			// The names pdf_a to pdf_l follow p, so the command lists pages in order with grays 10
			// to 230 in steps of 20.
			writeGrayPage(page, 30, 40, 10 + 20 * p);
			command.add(page.getPath());
		}
		command.add(new File(series, "Ch_2.pdf").getPath());
		// inheritIO shows convert's messages in the test output, and exit status 0 shows the PDF
		// was made.
		assertEquals(0, new ProcessBuilder(command).inheritIO().start().waitFor());
		// auto_sense_suffix_length 3 gives the names Ch.001 and Ch.002 seen below.
		File settings = writeSettings(tmp.getRoot(), "width", "45", "height", "60", "archive", "false", "auto_sense_suffix_length", "3");
		File out = new File(tmp.getRoot(), "out");
		ConverterProcess.run(tmp.getRoot(), "-parent_folder", series.getPath(), "-title", "T", "-manga_prefix", "Ch.", "-output_folder", out.getPath(), "-properties", settings.getPath());

		assertEquals(60, getMeanGray(new File(out, "T_-_Ch.001/000.png")), 8);
		assertEquals(120, getMeanGray(new File(out, "T_-_Ch.001/001.png")), 8);
		ArrayList<File> pdf_pages = FileUtils.getImageFileList(new File(out, "T_-_Ch.002"));
		Collections.sort(pdf_pages);
		assertEquals(12, pdf_pages.size());
		for (int p = 0; p < 12; p++) {
			// Sorted output page p must carry gray 10 + 20p, so the PDF's page order survives
			// extraction.
			assertEquals(10 + 20 * p, getMeanGray(pdf_pages.get(p)), 8);
		}
		// The series folder ends with only its zip and PDF, and nothing is unpacked beside them.
		assertEquals(Arrays.asList(new File(series, "Ch_1.zip"), new File(series, "Ch_2.pdf")), sorted(series.listFiles()));

		// manga_prefix = auto senses "Ch." from the earlier output: only the new chapter is done.
		writeGrayPage(new File(series, "Ch_3/01.png"), 30, 40, 60);
		// This edit relies on writeSettings writing the line "manga_prefix = default".
		Files.writeString(settings.toPath(), Files.readString(settings.toPath()).replace("manga_prefix = default", "manga_prefix = auto"));
		ConverterProcess.run(tmp.getRoot(), "-parent_folder", series.getPath(), "-title", "T", "-output_folder", out.getPath(), "-properties", settings.getPath());
		// The progress list grows by the new chapter only. Its name keeps the sensed "Ch." and the
		// three-digit suffix, even though this run has no -manga_prefix.
		assertEquals(Arrays.asList("T_-_Ch.001", "T_-_Ch.002", "T_-_Ch.003"), Files.readAllLines(new File(out, "progress.txt").toPath()));
	}

	@Test
	public void splitsATwoPageScanRightPageFirstAndKeepsAOnePageScanWhole() throws Exception {
		File series = tmp.newFolder("series");
		ConverterProcess.writeLandscapeScan(new File(series, "Ch_1/01.png"), true);
		// One scan with a gutter and one without.
		ConverterProcess.writeLandscapeScan(new File(series, "Ch_1/02.png"), false);
		File settings = writeSettings(tmp.getRoot(), "width", "45", "height", "60", "archive", "false", "auto_split_landscape_scans", "true", "auto_split_r_first", "true");
		File out = new File(tmp.getRoot(), "out");
		ConverterProcess.run(tmp.getRoot(), "-parent_folder", series.getPath(), "-title", "T", "-output_folder", out.getPath(), "-properties", settings.getPath());

		File chapter = new File(out, "T_-_1");
		// Two halves from the split scan plus the whole single scan make 3 pages.
		assertEquals(3, FileUtils.getImageFileList(chapter).size());
		// The right page is the darker one.
		assertTrue(getMeanGray(new File(chapter, "000.png")) < getMeanGray(new File(chapter, "001.png")) - 20);
	}

	/**
	 * listFiles gives no fixed order, so the result is sorted before it is compared.
	 */
	private static ArrayList<File> sorted(File[] files) {
		ArrayList<File> list = new ArrayList<File>(Arrays.asList(files));
		Collections.sort(list);
		return list;
	}
}
