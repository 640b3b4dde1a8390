/*
 * Checks ImageUtils.isTwoPages on 280x200 scans made by writeLandscapeScan, with and without a
 * gutter, cut to portrait, or recoloured. It also checks that getImageDataOfImageFiles returns
 * sizes in input order.
 */
package common.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

import manga.ConverterProcess;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The 0.8 and 0.9 arguments are the same in every call here, so only the scan and the fourth
 * argument change between cases.
 */
public class ImageUtilsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void findsTheGutterOfATwoPageScanOnly() throws Exception {
		File two_pages = new File(tmp.getRoot(), "two.png");
		File one_page = new File(tmp.getRoot(), "one.png");
		ConverterProcess.writeLandscapeScan(two_pages, true);
		ConverterProcess.writeLandscapeScan(one_page, false);

		int gutter_x = ImageUtils.isTwoPages(two_pages, -1, true, false, 0.8, 0.9);
		// The scan is 280 wide, so this window of 132 to 148 is its middle, 140, plus or minus 8.
		assertTrue("gutter at " + gutter_x, gutter_x >= 132 && gutter_x <= 148);
		// For a scan with no gutter, a result of zero or below means no split.
		assertTrue(ImageUtils.isTwoPages(one_page, -1, true, false, 0.8, 0.9) <= 0);
	}

	@Test
	public void skipsPortraitScansAndColourScansUnlessAllowed() throws Exception {
		File two_pages = new File(tmp.getRoot(), "two.png");
		ConverterProcess.writeLandscapeScan(two_pages, true);
		BufferedImage image = ImageIO.read(two_pages);
		// A 90x100 crop from the top-left corner, taller than it is wide.
		BufferedImage portrait = image.getSubimage(0, 0, 90, 100);
		File portrait_file = new File(tmp.getRoot(), "portrait.png");
		ImageIO.write(portrait, "png", portrait_file);
		for (int y = 0; y < 200; y++) {
			for (int x = 0; x < 280; x++) {
				// Every opaque black pixel becomes opaque red, so the saved scan is no longer
				// grayscale.
				if (image.getRGB(x, y) == 0xFF000000) image.setRGB(x, y, 0xFFFF0000);
			}
		}
		File colour = new File(tmp.getRoot(), "colour.png");
		ImageIO.write(image, "png", colour);

		// The portrait crop is refused even when the fourth argument is true, so colour permission
		// does not override the shape test.
		assertTrue(ImageUtils.isTwoPages(portrait_file, -1, true, true, 0.8, 0.9) <= 0);
		assertTrue(ImageUtils.isTwoPages(colour, -1, true, false, 0.8, 0.9) <= 0);
		// The same colour scan is refused with false and accepted with true.
		assertTrue(ImageUtils.isTwoPages(colour, -1, true, true, 0.8, 0.9) > 0);
	}

	@Test
	public void readsSizesInOrderWithNullForAnUnreadableFile() throws Exception {
		File scan = new File(tmp.getRoot(), "scan.png");
		ConverterProcess.writeLandscapeScan(scan, true);
		File broken = tmp.newFile("broken.png");
		// The broken file comes first, so a null at index 0 shows that results stay aligned with
		// input positions.
		ArrayList<ImageData> ids = ImageUtils.getImageDataOfImageFiles(new ArrayList<File>(Arrays.asList(broken, scan)));
		assertEquals(null, ids.get(0));
		// The sizes are compared as floating values, with a delta of 0.
		assertEquals(280, ids.get(1).width, 0);
		assertEquals(200, ids.get(1).height, 0);
	}
}
