package manga;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Test helper: runs the converter as a user does, in a child JVM with its own working folder,
 * and makes the settings files and scans that the runs take.
 */
public class ConverterProcess {
	public final int exit_code;
	public final String output;

	private ConverterProcess(int exit_code, String output) {
		this.exit_code = exit_code;
		this.output = output;
	}

	public static ConverterProcess run(File working_folder, String... args) throws Exception {
		List<String> command = new ArrayList<String>(Arrays.asList(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"), "manga.ConvertManga"));
		command.addAll(Arrays.asList(args));
		Process process = new ProcessBuilder(command).directory(working_folder).redirectErrorStream(true).start();
		String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		return new ConverterProcess(process.waitFor(), output);
	}

	/**
	 * Writes the default device's settings with -create_properties, then sets the given keys, as a
	 * user edits the file: key, value, key, value, ...
	 */
	public static File writeSettings(File folder, String... keys_and_values) throws Exception {
		run(folder, "-create_properties", "default");
		File settings = new File(folder, "Canti.properties");
		String text = Files.readString(settings.toPath());
		for (int i = 0; i < keys_and_values.length; i += 2) {
			text = text.replaceAll("(?m)^" + keys_and_values[i] + " = .*$", keys_and_values[i] + " = " + keys_and_values[i + 1]);
		}
		Files.writeString(settings.toPath(), text);
		return settings;
	}

	/**
	 * A page of one gray level, so that its place can be told after processing.
	 */
	public static void writeGrayPage(File file, int width, int height, int gray) throws IOException {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics2D g = image.createGraphics();
		g.setColor(new Color(gray, gray, gray));
		g.fillRect(0, 0, width, height);
		g.dispose();
		file.getParentFile().mkdirs();
		ImageIO.write(image, "png", file);
	}

	/**
	 * A gray page with white margins of a quarter of its width on the left and right, which
	 * trimming removes.
	 */
	public static void writeGrayPageWithSideMargins(File file, int width, int height, int gray) throws IOException {
		writeGrayPage(file, width, height, gray);
		BufferedImage image = ImageIO.read(file);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width / 4; x++) {
				image.setRGB(x, y, 0xFFFFFF);
				image.setRGB(width - 1 - x, y, 0xFFFFFF);
			}
		}
		ImageIO.write(image, "png", file);
	}

	/**
	 * A landscape 280x200 scan drawn with Graphics2D. With two_pages, a manga spread: two 140x200
	 * pages of white paper, each with panel frames, words and a filled oval, light gray on the left
	 * page and black on the right, whose white margins meet in the middle as the gutter at x 132
	 * to 148. Otherwise a drawing runs across the middle: a black disc with a bar through it.
	 */
	public static void writeLandscapeScan(File file, boolean two_pages) throws IOException {
		BufferedImage image = new BufferedImage(280, 200, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics2D g = image.createGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, 280, 200);
		g.setColor(Color.black);
		if (two_pages) {
			g.setStroke(new java.awt.BasicStroke(2));
			for (int left = 0; left <= 140; left += 140) {
				g.setColor(Color.black);
				g.drawRect(left + 10, 10, 120, 80);
				g.drawRect(left + 10, 100, 55, 90);
				g.drawRect(left + 75, 100, 55, 90);
				g.drawString("words", left + 80, 150);
				g.setColor(left == 0 ? Color.lightGray : Color.black);
				g.fillOval(left + 20, 20, 100, 60);
			}
		} else {
			g.fillOval(58, 18, 164, 164);
			g.fillRect(20, 95, 240, 10);
		}
		g.dispose();
		file.getParentFile().mkdirs();
		ImageIO.write(image, "png", file);
	}

	/**
	 * Gray images are read from their samples, since Java's getRGB treats gray as linear.
	 */
	public static int getMeanGray(File image_file) throws IOException {
		BufferedImage image = ImageIO.read(image_file);
		boolean is_gray = image.getColorModel().getColorSpace().getType() == java.awt.color.ColorSpace.TYPE_GRAY;
		int max_sample = (1 << image.getColorModel().getComponentSize(0)) - 1;
		long sum = 0;
		for (int y = 0; y < image.getHeight(); y++) {
			for (int x = 0; x < image.getWidth(); x++) {
				sum += is_gray ? image.getRaster().getSample(x, y, 0) * 255 / max_sample : image.getRGB(x, y) & 0xFF;
			}
		}
		return (int) (sum / (image.getWidth() * image.getHeight()));
	}
}
