/*
 * Drives the real ElviZo window end to end from the test thread: GuiDriver starts it through Main,
 * reads its private components by field name and answers its modal dialogs, so each test acts like
 * a user clicking. Swing components are changed and read only inside onEdt, and a click that opens
 * a modal dialog goes through clickLater followed by answerDialog or chooseFile, because a waiting
 * click would block until the dialog closed. The tests share the data folder in the working
 * directory, which is where Main puts DATA_DIR when the classes are not in a jar, so files such as
 * the properties file and the jobs file persist between tests and starts.
 */
package elvizo;

import static elvizo.GuiDriver.answerDialog;
import static elvizo.GuiDriver.onEdt;
import static elvizo.GuiDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import manga.CMPropertiesWriter;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.Timeout;

/**
 * The GUI's jobs, started through Main as the jar starts it; needs a display (Xvfb).
 */
public class ElviZoFrameTest {
	/**
	 * Saved before any test starts the GUI, so the console streams can be put back after all tests
	 * whatever the frame set them to.
	 */
	private static PrintStream system_out;
	private static PrintStream system_err;

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * A dialog that no test answers fails its test instead of stopping the run.
	 */
	@Rule
	public Timeout timeout = Timeout.seconds(120);

	@BeforeClass
	public static void keepStreams() {
		system_out = System.out;
		system_err = System.err;
	}

	@AfterClass
	public static void restoreStreams() {
		System.setOut(system_out);
		System.setErr(system_err);
	}

	@Test
	public void firstStartMakesTheDataFolderAndShowsTheSettingsTab() throws Exception {
		// Without a properties file, Main writes a fresh one through CGPropertiesWriter before
		// building the frame.
		new File("data", "ElviZo.properties").delete();
		GuiDriver gui = GuiDriver.start();

		assertTrue(gui.frame.isShowing());
		assertTrue(new File("data", "ElviZo.properties").exists());
		JTabbedPane tabs = gui.get("jTabbedPane_main");
		assertEquals("settings", tabs.getSelectedComponent().getName());
	}

	@Test
	public void createsLoadsAndSavesTheConverterSettingsFileAndRecordsIt() throws Exception {
		GuiDriver gui = GuiDriver.start();
		JComboBox<String> device = gui.get("jComboBox_properties_device");
		JTextField folder = gui.get("jTextField_properties_folder");
		// Device k2 is expected to give width 600 in the created file.
		onEdt(() -> { device.setSelectedItem("k2"); folder.setText(tmp.getRoot().getPath()); return null; });
		gui.click("jButton_properties_create");

		File created = new File(tmp.getRoot(), "Canti.properties");
		assertTrue(Files.readString(created.toPath()).contains("\nwidth = 600\n"));
		JTextField path = gui.get("jTextField_properties");
		assertEquals(created.getAbsolutePath(), path.getText());
		JTextPane pane = gui.get("jTextPane_properties");
		StyledDocument doc = (StyledDocument) pane.getDocument();
		// Points at the first character after "width =", which lies in the value part that the
		// pane colours.
		int value_index = pane.getText().indexOf("width = 600") + "width =".length();
		assertEquals(Color.blue, StyleConstants.getForeground(doc.getCharacterElement(value_index).getAttributes()));
		assertTrue(Files.readString(ElviZoFrame.PROPERTIES_FILE.toPath()).contains("canti_properties_file = " + created.getAbsolutePath()));

		// A second create on the same folder asks before overwriting; answering No leaves the file
		// as it was.
		gui.clickLater("jButton_properties_create");
		assertTrue(answerDialog("No").contains("already exists"));

		onEdt(() -> { pane.setText(pane.getText().replace("width = 600", "width = 640")); return null; });
		gui.click("jButton_properties_save");
		assertTrue(Files.readString(created.toPath()).contains("width = 640"));

		File other = tmp.newFile("other.properties");
		Files.writeString(other.toPath(), "width = 1\n");
		// Load opens a modal file chooser, and the pane fills only after the choice is approved,
		// hence the wait.
		gui.clickLater("jButton_properties_load");
		GuiDriver.chooseFile(other);
		waitUntil(() -> pane.getText().startsWith("width = 1"), 5000);
		assertEquals(other.getAbsolutePath(), onEdt(path::getText));
		Files.writeString(other.toPath(), "width = 2\n");
		// Refresh rereads the recorded file from disk, so the new width 2 appears without choosing
		// it again.
		gui.click("jButton_properties_refresh");
		assertTrue(pane.getText().contains("width = 2"));

		// A new start disposes the old window and reruns Main, which keeps the existing properties
		// file, so the last loaded path must come back.
		JTextField path_at_next_start = GuiDriver.start().get("jTextField_properties");
		assertEquals(other.getAbsolutePath(), path_at_next_start.getText());
	}

	@Test
	public void runsTheConverterWithTheFormsValuesAndShowsItsOutput() throws Exception {
		File settings = writeSmallSettings();
		File series = tmp.newFolder("series");
		// Two chapter folders of two pages each become two outputs, My_Title_-_1 and My_Title_-_2,
		// each also zipped to a .cbz.
		for (int c = 1; c <= 2; c++) {
			writePage(new File(series, "Ch_" + c + "/01.png"));
			writePage(new File(series, "Ch_" + c + "/02.png"));
		}
		File out = new File(tmp.getRoot(), "out");
		GuiDriver gui = GuiDriver.start();
		fillRunForm(gui, series.getPath(), "My Title", out.getPath(), settings.getPath());
		JButton run = gui.get("jButton_run");
		JTextArea console = gui.get("jTextArea_console");
		gui.click("jButton_run");

		// The converter runs in a child JVM and its lines reach the console only as it prints
		// them, so the test polls.
		waitUntil(() -> console.getText().contains("Check folder"), 60000);
		// Run is disabled during a conversion and enabled again once it ends.
		waitUntil(run::isEnabled, 5000);
		assertTrue(console.getText().contains("Processing folder: My_Title_-_1"));
		assertTrue(new File(out, "My_Title_-_2/001.png").exists());
		assertTrue(new File(out, "My_Title_-_2.cbz").exists());

		// A missing folder and an empty title are both reported in one warning dialog.
		fillRunForm(gui, new File(tmp.getRoot(), "missing").getPath(), "", "", settings.getPath());
		gui.clickLater("jButton_run");
		String warning = answerDialog("OK");
		assertTrue(warning.contains("doesn't exist."));
		assertTrue(warning.contains("-Need to specify title in \"Run\" tab."));
	}

	@Test
	public void savesLoadsAndDeletesJobs() throws Exception {
		// Removed so the table later shows exactly the one saved job.
		ElviZoFrame.JOBS_FILE.delete();
		File settings = writeSmallSettings();
		GuiDriver gui = GuiDriver.start();
		fillRunForm(gui, tmp.getRoot().getPath(), "Job Title", "", settings.getPath());
		gui.clickLater("jMenuItem_save_job");
		assertTrue(answerDialog("OK").startsWith("Job saved"));
		gui.clickLater("jMenuItem_save_job");
		assertTrue(answerDialog("OK").contains("duplicate job already exists"));
		// Saving with an empty title is refused, so the jobs file keeps only the first job.
		fillRunForm(gui, tmp.getRoot().getPath(), "", "", settings.getPath());
		gui.clickLater("jMenuItem_save_job");
		assertTrue(answerDialog("OK").contains("-Need to specify title"));
		assertTrue(Files.readString(ElviZoFrame.JOBS_FILE.toPath()).contains("title = Job Title"));

		JTable table = gui.get("jTable_jobs");
		gui.click("jMenuItem_load_job");
		assertEquals(1, table.getRowCount());
		onEdt(() -> { table.setRowSelectionInterval(0, 0); return null; });
		gui.click("jButton_jobs_load");
		JTextField title = gui.get("jTextField_title");
		assertEquals("Job Title", title.getText());

		gui.click("jMenuItem_load_job");
		onEdt(() -> {
			table.setRowSelectionInterval(0, 0);
			// A Delete key press on the selected row removes that job; with no jobs left the jobs
			// file itself is deleted.
			table.dispatchEvent(new KeyEvent(table, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED));
			return null;
		});
		assertEquals(0, table.getRowCount());
		assertFalse(ElviZoFrame.JOBS_FILE.exists());
	}

	@Test
	public void showsTheHelpContentsAndTheAboutBox() throws Exception {
		GuiDriver gui = GuiDriver.start();
		gui.click("jMenuItem_contents");
		JTextArea contents = gui.get("jTextArea_contents");
		assertTrue(contents.getText().contains("Run tab"));
		assertTrue(((JDialog) gui.get("jDialog_contents")).isShowing());
		gui.click("jMenuItem_about");
		assertTrue(((JDialog) gui.get("jDialog_about")).isShowing());
	}

	private void fillRunForm(GuiDriver gui, String parent_folder, String title, String output_folder, String settings) throws Exception {
		JTextField parent_field = gui.get("jTextField_parent_folder");
		JTextField title_field = gui.get("jTextField_title");
		JTextField output_field = gui.get("jTextField_output_folder");
		JTextField settings_field = gui.get("jTextField_properties");
		onEdt(() -> {
			parent_field.setText(parent_folder);
			title_field.setText(title);
			output_field.setText(output_folder);
			settings_field.setText(settings);
			return null;
		});
	}

	private File writeSmallSettings() throws Exception {
		File settings = new File(tmp.getRoot(), "Canti.properties");
		// The default settings set width 600 and height 800; the replacements shrink pages to 45
		// by 60, and change nothing if those lines are absent.
		CMPropertiesWriter.writePropertiesFile(settings, "default");
		String text = Files.readString(settings.toPath());
		Files.writeString(settings.toPath(), text.replace("width = 600", "width = 45").replace("height = 800", "height = 60"));
		return settings;
	}

	private static void writePage(File file) throws Exception {
		file.getParentFile().mkdirs();
		// A 30 by 40 all-black page; its content does not matter to these tests.
		ImageIO.write(new BufferedImage(30, 40, BufferedImage.TYPE_INT_RGB), "png", file);
	}
}
