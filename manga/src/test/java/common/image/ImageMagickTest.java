/*
 * Runs the ImageMagick class directly on pages made in a temporary folder, with settings files
 * from writeSettings. It checks which files a page step leaves behind and what size and brightness
 * they end up with. It also checks the convert options it builds after a trim is cancelled.
 */
package common.image;

import static manga.ConverterProcess.getMeanGray;
import static manga.ConverterProcess.writeGrayPage;
import static manga.ConverterProcess.writeSettings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import javax.imageio.ImageIO;

import manga.ConverterProcess;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The page steps of the converter's ImageMagick class, on pages made here, with settings written
 * by -create_properties.
 */
public class ImageMagickTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void keepsAPageThatIdentifyCannotReadOrConvertCannotWrite() throws Exception {
		// The settings ask for the ".exif" output format. The second half of this test shows that
		// no page.exif appears with them.
		ImageMagick im = new ImageMagick(writeSettings(tmp.newFolder("settings"), "width", "45", "height", "60", "image_format", ".exif"));
		File broken = new File(tmp.getRoot(), "broken.png");
		Files.writeString(broken.toPath(), "not an image");
		im.processImage(broken);
		// The unreadable file keeps its bytes, so a failed read does not overwrite or remove the
		// page.
		assertEquals("not an image", Files.readString(broken.toPath()));

		File page = new File(tmp.getRoot(), "page.png");
		writeGrayPage(page, 30, 40, 60);
		im.processImage(page);
		// The page stays 30 wide instead of the 45 in the settings, so the failed conversion
		// leaves the source page unchanged.
		assertEquals(30, ImageIO.read(page).getWidth());
		assertFalse(new File(tmp.getRoot(), "page.exif").exists());
	}

	@Test
	public void keepsDespeckleAfterACancelledTrimFinishesLeftoverTrimOutputAndRaisesContrast() throws Exception {
		// despeckle 2 matches the count of "-despeckle" options checked below. adjust_contrast is
		// what should darken the later page.
		ImageMagick im = new ImageMagick(writeSettings(tmp.newFolder("settings"), "width", "45", "height", "60", "trim_cancel", "0.3", "despeckle", "2", "adjust_contrast", "3"));
		// Trimming the margins would take half the page, so the trim is cancelled.
		ConverterProcess.writeGrayPageWithSideMargins(new File(tmp.getRoot(), "000.png"), 40, 40, 100);
		im.processImage(new File(tmp.getRoot(), "000.png"));
		// Even after the trim is cancelled, the option list for a 30x40 page still holds two
		// "-despeckle" entries.
		assertEquals(2, Collections.frequency(im.generateImageConvertOptions(new ImageData(30, 40, 72)), "-despeckle"));

		// Trim output whose source is gone takes the source's name and is processed.
		writeGrayPage(new File(tmp.getRoot(), "001_Canti_trimmed.png"), 30, 40, 60);
		im.processImage(new File(tmp.getRoot(), "001_Canti_trimmed.png"));
		File page = new File(tmp.getRoot(), "001.png");
		// Width 45 shows that the leftover was renamed to 001.png and resized to the settings
		// width.
		assertEquals(45, ImageIO.read(page).getWidth());
		// The page started at gray 60, so a mean below 40 shows that contrast was applied.
		assertTrue(getMeanGray(page) < 40);
	}
}
