package elvizo;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Test helper: starts the GUI through Main, reads its components and answers its modal dialogs
 * from the test thread, so that no test waits on a dialog.
 */
public class GuiDriver {
	public final ElviZoFrame frame;

	private GuiDriver(ElviZoFrame frame) {
		this.frame = frame;
	}

	/**
	 * Runs Main.main on the event thread, closing any window of an earlier start first.
	 */
	public static GuiDriver start() throws Exception {
		for (Window window : Window.getWindows()) {
			window.dispose();
		}
		SwingUtilities.invokeAndWait(() -> Main.main(new String[0]));
		for (Frame frame : Frame.getFrames()) {
			if (frame instanceof ElviZoFrame && frame.isVisible()) {
				return new GuiDriver((ElviZoFrame) frame);
			}
		}
		throw new AssertionError("no ElviZoFrame is showing");
	}

	@SuppressWarnings("unchecked")
	public <T> T get(String field_name) throws Exception {
		Field field = ElviZoFrame.class.getDeclaredField(field_name);
		field.setAccessible(true);
		return (T) field.get(frame);
	}

	/**
	 * Runs the action on the event thread and waits for it; it must not open a modal dialog.
	 */
	public static <T> T onEdt(Callable<T> action) throws Exception {
		Object[] result = new Object[1];
		Exception[] failure = new Exception[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				result[0] = action.call();
			} catch (Exception e) {
				failure[0] = e;
			}
		});
		if (failure[0] != null) throw failure[0];
		@SuppressWarnings("unchecked")
		T typed = (T) result[0];
		return typed;
	}

	/**
	 * Clicks without waiting, for a click that opens a modal dialog.
	 */
	public void clickLater(String button_field) throws Exception {
		AbstractButton button = get(button_field);
		SwingUtilities.invokeLater(button::doClick);
	}

	public void click(String button_field) throws Exception {
		AbstractButton button = get(button_field);
		onEdt(() -> { button.doClick(); return null; });
	}

	/**
	 * Waits for a message or confirm dialog, presses its button_text button and returns its
	 * message.
	 */
	public static String answerDialog(String button_text) throws Exception {
		JDialog dialog = waitForDialog();
		JOptionPane pane = find(dialog, JOptionPane.class);
		String message = String.valueOf(pane.getMessage());
		for (AbstractButton button : findAll(dialog, AbstractButton.class)) {
			if (button_text.equals(button.getText())) {
				onEdt(() -> { button.doClick(); return null; });
				return message;
			}
		}
		throw new AssertionError("no " + button_text + " button on: " + message);
	}

	/**
	 * Waits for a file chooser dialog and approves the given file in it.
	 */
	public static void chooseFile(java.io.File file) throws Exception {
		JFileChooser chooser = find(waitForDialog(), JFileChooser.class);
		onEdt(() -> { chooser.setSelectedFile(file); chooser.approveSelection(); return null; });
	}

	/**
	 * Waits until the condition, read on the event thread, holds.
	 */
	public static void waitUntil(Callable<Boolean> condition, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (!onEdt(condition)) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			Thread.sleep(100);
		}
	}

	private static JDialog waitForDialog() throws Exception {
		JDialog[] found = new JDialog[1];
		waitUntil(() -> {
			for (Window window : Window.getWindows()) {
				if (window instanceof JDialog && window.isShowing() && ((JDialog) window).isModal()) found[0] = (JDialog) window;
			}
			return found[0] != null;
		}, 10000);
		return found[0];
	}

	private static <T> T find(Container container, Class<T> type) {
		java.util.List<T> all = findAll(container, type);
		if (all.isEmpty()) throw new AssertionError("no " + type.getSimpleName());
		return all.get(0);
	}

	private static <T> java.util.List<T> findAll(Container container, Class<T> type) {
		java.util.List<T> all = new java.util.ArrayList<T>();
		for (Component child : container.getComponents()) {
			if (type.isInstance(child)) all.add(type.cast(child));
			if (child instanceof Container) all.addAll(findAll((Container) child, type));
		}
		return all;
	}
}
