package org.telnotra.jasper;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Test helper: starts the program as JaSPer.main does, in a fresh copy of the shipped data
 * folder, and drives its windows from the test thread.
 */
public final class Program {

	private Program() {
	}

	/**
	 * Replaces ./data with a copy of jasper/data (the working folder is target/work), and
	 * links ../Adobe to the PDF reader stand-in, as the root link Adobe does for jasper/.
	 */
	public static void freshData() throws IOException {
		// NOFOLLOW_LINKS makes a dangling link count as there; creating it again would throw
		// FileAlreadyExistsException.
		Path adobe = Paths.get("../Adobe");
		if (!Files.exists(adobe, java.nio.file.LinkOption.NOFOLLOW_LINKS))
			Files.createSymbolicLink(adobe, Paths.get("../stubs/Adobe"));
		Path data = Paths.get("data");
		if (Files.exists(data)) {
			try (Stream<Path> walk = Files.walk(data)) {
				// Reverse order deletes what a folder holds before the folder; a file left
				// undeleted is overwritten by the copy.
				walk.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
			}
		}
		Path shipped = Paths.get("../../jasper/data");
		try (Stream<Path> walk = Files.walk(shipped)) {
			for (Path from : (Iterable<Path>) walk::iterator) {
				Path to = data.resolve(shipped.relativize(from).toString());
				// Files.walk meets a folder before what it holds, so the folder exists before its
				// files are copied.
				if (Files.isDirectory(from))
					Files.createDirectories(to);
				else
					Files.copy(from, to, StandardCopyOption.REPLACE_EXISTING);
			}
		}
		// The shipped known sequences are this year's; a test run in a later year keeps them so,
		// since the out-of-date warning would hold their load.
		String year = "<Year>" + java.time.Year.now() + "</Year>";
		for (String type : new String[] { "Powered", "Gliders", "Legacy" }) {
			Path knowns = data.resolve("Knowns" + type + ".xml");
			// Each of the three files must exist and only its first Year element is changed.
			Files.writeString(knowns, Files.readString(knowns).replaceFirst("<Year>\\d+</Year>", year));
		}
	}

	/**
	 * Calls JaSPer.main and returns the new program once its window shows and its lists have
	 * loaded.
	 */
	public static JaSPer start(String... args) throws Exception {
		// Each test starts another program in this JVM, so windows open before the call are told
		// apart from the new one.
		java.util.Set<Frame> before = new java.util.HashSet<>(java.util.Arrays.asList(Frame.getFrames()));
		JaSPer.main(args);
		JaSPerView[] view = new JaSPerView[1];
		waitFor(() -> {
			for (Frame f : Frame.getFrames())
				if (f instanceof JaSPerView && !before.contains(f) && f.isShowing())
					view[0] = (JaSPerView) f;
			return view[0] != null;
		});
		JaSPer jasper = view[0].jasper;
		// Members.get waits for its own load; the pilots' load runs on another thread.
		jasper.getMembers().get(0);
		// Tests that need the pilots wait on their count themselves.
		Thread.sleep(500);
		return jasper;
	}

	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// The condition is polled every 50 ms on the calling thread, not the event thread.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			Thread.sleep(50);
		}
	}

	/**
	 * Runs r on the event thread and waits for it.
	 */
	public static void onEdt(Runnable r) throws Exception {
		// Must not be called on the event thread, where invokeAndWait throws; an exception in r
		// comes back as InvocationTargetException.
		SwingUtilities.invokeAndWait(r);
	}

	/**
	 * Clicks the menu item with this text in the program's menu bar, as a user would.
	 */
	public static void clickMenu(JaSPer jasper, String text) throws Exception {
		JaSPerView view = (JaSPerView) jasper.getFrame();
		onEdt(() -> {
			for (int m = 0; m < view.getJMenuBar().getMenuCount(); m++) {
				JMenu menu = view.getJMenuBar().getMenu(m);
				// getMenu gives null for a component that is not a JMenu, and getItem gives null
				// for a separator.
				for (int i = 0; menu != null && i < menu.getItemCount(); i++) {
					JMenuItem item = menu.getItem(i);
					if (item != null && item.getText().equals(text)) {
						item.doClick();
						// Only the first match is clicked; return leaves the task.
						return;
					}
				}
			}
			throw new AssertionError("no menu item " + text);
		});
	}

	/**
	 * Clicks the button with this text in c on the event thread and waits for it.
	 */
	public static void click(Container c, String text) throws Exception {
		onEdt(() -> find(c, AbstractButton.class, text).doClick());
	}

	/**
	 * Clicks, later on the event thread, the button with this text in the window c: for a
	 * button that opens a modal dialog, so that the test goes on while it shows.
	 */
	public static void clickLater(Container c, String text) {
		// The button is looked up on the calling thread, before the click runs.
		AbstractButton b = find(c, AbstractButton.class, text);
		if (b == null)
			throw new AssertionError("no button " + text);
		SwingUtilities.invokeLater(b::doClick);
	}

	/**
	 * The first component of this type below c whose button text is text (any text when null).
	 */
	public static <T extends Component> T find(Container c, Class<T> type, String text) {
		for (Component child : c.getComponents()) {
			// Text is matched only on buttons, so with a text no other component matches;
			// depth-first, the first met wins.
			if (type.isInstance(child) && (text == null
				|| (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText()))))
				return type.cast(child);
			if (child instanceof Container) {
				T found = find((Container) child, type, text);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/**
	 * Waits for a showing dialog with this title and returns it.
	 */
	public static JDialog dialog(String title) throws InterruptedException {
		JDialog[] found = new JDialog[1];
		waitFor(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle()))
					found[0] = (JDialog) w;
			return found[0] != null;
		});
		return found[0];
	}

	/**
	 * Waits for a message dialog with this title, returns its message and closes it.
	 */
	public static String answer(String title, int option) throws Exception {
		JDialog d = dialog(title);
		JOptionPane pane = find(d.getContentPane(), JOptionPane.class, null);
		String message = String.valueOf(pane.getMessage());
		onEdt(() -> {
			// The value is set before dispose, so the code that showed the dialog reads this
			// option as the answer.
			pane.setValue(option);
			d.dispose();
		});
		return message;
	}

	/**
	 * Clicks the menu item as clickMenu does, from another thread: for an item that opens a modal
	 * dialog, so that the test goes on while it shows.
	 */
	public static void clickMenuLater(JaSPer jasper, String text) {
		// Off the event thread so clickMenu's invokeAndWait may block; an exception here ends only
		// this thread and fails no test.
		new Thread(() -> {
			try {
				clickMenu(jasper, text);
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		}).start();
	}

	/**
	 * Starts the stand-in stubs/file as "java stubs/file args" from the repository root, stopped
	 * when the test JVM ends, and returns the port it listens on once it says so. Its output goes
	 * to file.log in the working folder.
	 */
	public static int standIn(String file, String... args) throws Exception {
		File log = new File(file + ".log");
		List<String> cmd = new ArrayList<>(
			Arrays.asList(Paths.get(System.getProperty("java.home"), "bin", "java").toString(), "stubs/" + file));
		cmd.addAll(Arrays.asList(args));
		// The working folder is target/work, so ../.. is the repository root; stderr goes into the
		// same log.
		Process p = new ProcessBuilder(cmd).directory(new File("../..")).redirectErrorStream(true).redirectOutput(log)
			.start();
		Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
		long end = System.currentTimeMillis() + 60000;
		while (p.isAlive() && System.currentTimeMillis() < end) {
			// The whole log is read again every 100 ms, until the port shows, the process ends or
			// 60 s pass.
			Matcher m = Pattern.compile(" on port (\\d+)").matcher(Files.readString(log.toPath()));
			if (m.find())
				return Integer.parseInt(m.group(1));
			Thread.sleep(100);
		}
		throw new AssertionError("stand-in did not start: " + Files.readString(log.toPath()));
	}

	/**
	 * Every component of this type below c, in the order find meets them.
	 */
	public static <T extends Component> java.util.List<T> findAll(Container c, Class<T> type) {
		java.util.List<T> all = new java.util.ArrayList<>();
		for (Component child : c.getComponents()) {
			if (type.isInstance(child))
				all.add(type.cast(child));
			// A matching container is also searched, so what it holds follows it, as in find.
			if (child instanceof Container)
				all.addAll(findAll((Container) child, type));
		}
		return all;
	}

	/**
	 * Sends a key press of keyCode to the key listeners of c, on the event thread, later.
	 */
	public static void pressLater(Component c, int keyCode) {
		SwingUtilities.invokeLater(() -> {
			// Only a press is sent: no release or typed event, and no character.
			java.awt.event.KeyEvent e = new java.awt.event.KeyEvent(c, java.awt.event.KeyEvent.KEY_PRESSED,
				System.currentTimeMillis(), 0, keyCode, java.awt.event.KeyEvent.CHAR_UNDEFINED);
			for (java.awt.event.KeyListener l : c.getKeyListeners())
				l.keyPressed(e);
		});
	}

	/**
	 * The text of a file the program wrote.
	 */
	public static String read(String file) throws IOException {
		return new String(Files.readAllBytes(Paths.get(file)));
	}
}
