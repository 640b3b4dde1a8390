/*
 * Runs the converter in a separate process in a temporary working folder for the tasks other than
 * conversion. It covers writing device settings with -create_properties, counting scans with
 * -analyze_collection, tabulating image sizes with -analyze_folder, and writing a shell script
 * with -create_batch. It checks printed output, exit codes and the files left in the working
 * folder.
 */
package manga;

import static manga.ConverterProcess.writeGrayPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import common.utils.FileUtils;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The converter's other operations: device settings, collection and folder analysis, and the
 * batch script, each run as java with manga.ConvertManga.
 */
public class AnalysisAndSetupTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void writesADevicesSettingsAndTheDefaultOnesForAnUnknownDevice() throws Exception {
		// The file that -create_properties writes into the working folder.
		File settings = new File(tmp.getRoot(), "Canti.properties");
		ConverterProcess run = ConverterProcess.run(tmp.getRoot(), "-create_properties", "kdx");
		assertTrue(run.output.contains("Finished writing default .properties file."));
		PropertiesLoader pl = new PropertiesLoader(settings);
		// The values written for the "kdx" device.
		assertEquals(824, pl.getWidth());
		assertEquals(1200, pl.getHeight());
		assertTrue(pl.getKindleBookmark());
		assertEquals("/usr/bin/", pl.getImageMagickDir());
		// Every getter reads its key, and each section keeps its descriptions.
		for (Method getter : PropertiesLoader.class.getDeclaredMethods()) {
			if (getter.getName().startsWith("get") && getter.getParameterCount() == 0) {
				getter.invoke(pl);
			}
		}
		String text = Files.readString(settings.toPath());
		assertTrue(text.contains("# width: ") && text.contains("# pdf: ") && text.contains("# kindle_bookmark: ")
				&& text.contains("# comic_zeal_naming: ") && text.contains("# rar_handler: ") && text.contains("# despeckle: "));

		// An unknown device overwrites the same file with defaults: width 600 and bookmark off.
		run = ConverterProcess.run(tmp.getRoot(), "-create_properties", "no_such_reader");
		assertTrue(run.output.contains("ERROR: Invalid -device value: no_such_reader. Creating a default .properties file."));
		assertEquals(600, new PropertiesLoader(settings).getWidth());
		assertEquals(false, new PropertiesLoader(settings).getKindleBookmark());
	}

	@Test
	public void analyzesACollectionAndSavesTheResultsOrReportsAMissingRoot() throws Exception {
		File root = tmp.newFolder("collection");
		File pages = tmp.newFolder("pages");
		for (int p = 0; p < 3; p++) {
			writeGrayPage(new File(pages, p + ".png"), 30, 40, 100);
		}
		// A zip of three pages.
		FileUtils.zipFolder(pages, new File(root, "a.zip"));
		// A cover beside the zip is no scan.
		writeGrayPage(new File(root, "cover.png"), 30, 40, 100);
		// ImageMagick's convert joins two pages into a two-page PDF. Exit status 0 shows that the
		// PDF was made.
		assertEquals(0, new ProcessBuilder("/usr/bin/convert", new File(pages, "0.png").getPath(), new File(pages, "1.png").getPath(), new File(root, "b.pdf").getPath()).start().waitFor());
		for (int p = 0; p < 4; p++) {
			writeGrayPage(new File(root, "folder/" + p + ".png"), 30, 40, 100);
		}
		// writeSettings with no keys gives default settings.
		ConverterProcess run = ConverterProcess.run(tmp.getRoot(), "-properties", ConverterProcess.writeSettings(tmp.getRoot()).getPath(), "-analyze_collection", root.getPath());

		assertTrue(run.output.contains("# zips:          1\n"));
		assertTrue(run.output.contains("# pdfs:          1\n"));
		assertTrue(run.output.contains("# image folders: 1\n"));
		assertTrue(run.output.contains("# scans from zips:              3\n"));
		assertTrue(run.output.contains("# scans from pdfs:              2\n"));
		assertTrue(run.output.contains("# scans from image folders:     4\n"));
		// 3 from the zip, 2 from the PDF and 4 from the folder make 9. The cover in the root is
		// not among them.
		assertTrue(run.output.contains("total # scans: 9\n"));
		// The report is also saved in the working folder under a name starting
		// collection_analysis_, and exactly one such file is expected.
		File[] saved = tmp.getRoot().listFiles((folder, name) -> name.startsWith("collection_analysis_"));
		assertEquals(1, saved.length);
		assertTrue(Files.readString(saved[0].toPath()).contains("total # scans: 9"));

		// A missing root stops the run with exit code 1.
		run = ConverterProcess.run(tmp.getRoot(), "-analyze_collection", new File(root, "missing").getPath());
		assertEquals(1, run.exit_code);
		assertTrue(run.output.contains("does not exist."));
	}

	@Test
	public void tabulatesTheSizeOfEveryImageInAZippedFolder() throws Exception {
		File pages = tmp.newFolder("pages");
		writeGrayPage(new File(pages, "a.png"), 30, 40, 100);
		writeGrayPage(new File(pages, "sub/b.png"), 50, 60, 100);
		File zip = new File(tmp.getRoot(), "chapter.cbz");
		FileUtils.zipFolder(pages, zip);
		// A folder of the zip's name is the user's: it is neither read nor deleted.
		File users_folder = tmp.newFolder("chapter");
		ConverterProcess run = ConverterProcess.run(tmp.getRoot(), "-properties", ConverterProcess.writeSettings(tmp.getRoot()).getPath(), "-analyze_folder", zip.getPath());

		// (?s) lets the dot match newlines. Each row is expected to hold the path relative to the
		// zip root, starting with "/", then width and height as decimals and then a further
		// number.
		assertTrue(run.output.matches("(?s).*\\|\\s+/a.png \\|\\s+30.0 \\|\\s+40.0 \\|\\s+[0-9.]+ \\|.*"));
		assertTrue(run.output.matches("(?s).*\\|\\s+/sub/b.png \\|\\s+50.0 \\|\\s+60.0 \\|\\s+[0-9.]+ \\|.*"));
		// A folder with the zip's base name already exists, and it must survive the analysis.
		assertTrue(users_folder.exists());
	}

	@Test
	public void writesABatchScriptWithOneCommandPerSeriesOrReportsAMissingInput() throws Exception {
		File in = tmp.newFolder("in");
		new File(in, "OnePiece").mkdir();
		new File(in, "LordOfTheRings").mkdir();
		// The bind.txt marks this series for volume binding.
		new File(in, "LordOfTheRings/bind.txt").createNewFile();
		ConverterProcess.run(tmp.getRoot(), "-create_batch", in.getPath(), "/out");

		List<String> lines = Files.readAllLines(new File(tmp.getRoot(), "process_all_manga.sh").toPath());
		// Lines come in folder-name order. CamelCase names are split into words with "of" and
		// "the" kept lowercase, output folders use underscores, and the series with bind.txt gets
		// -bind_prefix "Vol." while the other gets -manga_prefix "Ch.".
		assertEquals(Arrays.asList("#!/bin/sh",
				"java -jar Canti.jar -parent_folder '" + in.getPath() + "/LordOfTheRings/' -title 'Lord of the Rings' -output_folder '/out/Lord_of_the_Rings/' -bind_prefix \"Vol.\"",
				"java -jar Canti.jar -parent_folder '" + in.getPath() + "/OnePiece/' -title 'One Piece' -output_folder '/out/One_Piece/' -manga_prefix \"Ch.\""), lines);
		// The words kept lowercase in titles are listed in a file beside the script.
		assertTrue(Files.readAllLines(new File(tmp.getRoot(), "lowercase_title.txt").toPath()).contains("the"));

		// A missing input folder stops the run with exit code 1.
		ConverterProcess run = ConverterProcess.run(tmp.getRoot(), "-create_batch", new File(in, "missing").getPath(), "/out");
		assertEquals(1, run.exit_code);
		assertTrue(run.output.contains("ERROR: Couldn't find folder:"));
	}
}
