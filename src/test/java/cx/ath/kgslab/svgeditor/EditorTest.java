/*
 * Exercises the editor end to end. Each test starts MainFrame.main with a drawing path, drives the
 * canvas and tool bar with mouse, key and button events sent on the Swing event thread, and checks
 * the items through their SVG or screen pixels through Robot. Modal dialogs are answered by
 * polling for the shown JDialog. Printed output is captured to check what the editor reported, and
 * the window is disposed after each test.
 */
package cx.ath.kgslab.svgeditor;

import static org.junit.Assert.*;

import cx.ath.kgslab.svgeditor.items.Item;

import java.awt.*;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.MouseEvent;
import java.io.*;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.*;

import org.junit.After;
import org.junit.Test;

/**
 * Jobs 1 to 7 through a real MainFrame in a window (Xvfb), with events dispatched to the canvas.
 */
public class EditorTest {
	/**
	 * Its third to sixth lines are the four item elements the tests expect back.
	 */
	static final String DRAWING = new File("src/test/resources/drawing.svg").getAbsolutePath();
	MainFrame frame;
	CanvasPanel canvas;
	ToolBar toolBar;

	/** Starts the editor as MainFrame.main does and returns what it printed. */
	String open(String... args) throws Exception {
		String out = captureOutput(() -> MainFrame.main(args));
		Frame[] frames = Frame.getFrames();
		// The last frame in the list is taken as the one just opened.
		frame = (MainFrame)frames[frames.length - 1];
		canvas = frame.panel.canvas;
		toolBar = frame.panel.toolBar;
		// Waits until queued events are handled so the window is shown before the test goes on.
		new Robot().waitForIdle();
		return out;
	}

	@After
	public void close() throws Exception {
		if(frame != null){
			SwingUtilities.invokeAndWait(() -> frame.dispose());
		}
	}

	interface Action {
		void run() throws Exception;
	}

	static String captureOutput(Action run) throws Exception {
		PrintStream out = System.out, err = System.err;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true, "UTF-8"));
		// Both streams go to one buffer, so printed stack traces show in the result; the finally
		// puts them back even if the action fails.
		System.setErr(System.out);
		try {
			run.run();
		} finally {
			System.setOut(out);
			System.setErr(err);
		}
		return buf.toString("UTF-8");
	}

	List<String> svg() {
		List<String> list = new ArrayList<>();
		for(Object item : canvas.getStrokes()){
			list.add(((Item)item).toSVG());
		}
		return list;
	}

	void mouse(int id, int x, int y, int button) throws Exception {
		// invokeAndWait makes each event complete on the event thread before the next is sent.
		SwingUtilities.invokeAndWait(() -> canvas.dispatchEvent(new MouseEvent(canvas, id, 0, 0, x, y, 1, false, button)));
	}

	void drag(int x1, int y1, int x2, int y2) throws Exception {
		mouse(MouseEvent.MOUSE_PRESSED, x1, y1, MouseEvent.BUTTON1);
		mouse(MouseEvent.MOUSE_DRAGGED, x2, y2, MouseEvent.NOBUTTON);
		mouse(MouseEvent.MOUSE_RELEASED, x2, y2, MouseEvent.BUTTON1);
	}

	void click(int x, int y) throws Exception {
		mouse(MouseEvent.MOUSE_PRESSED, x, y, MouseEvent.BUTTON1);
		mouse(MouseEvent.MOUSE_RELEASED, x, y, MouseEvent.BUTTON1);
		mouse(MouseEvent.MOUSE_CLICKED, x, y, MouseEvent.BUTTON1);
	}

	void tool(String label) throws Exception {
		SwingUtilities.invokeAndWait(() -> find(toolBar, AbstractButton.class, label).doClick());
	}

	/** The first component of the type below the container, with the label if one is given. */
	static <T> T find(Container container, Class<T> type, String label) {
		for(Component child : container.getComponents()){
			// A label is compared through AbstractButton, so it is given only when looking for
			// buttons.
			if(type.isInstance(child) && (label == null || label.equals(((AbstractButton)child).getText()))){
				return type.cast(child);
			}
			// Searches depth-first, so the first match in component order is returned, or null.
			T found = child instanceof Container ? find((Container)child, type, label) : null;
			if(found != null){
				return found;
			}
		}
		return null;
	}

	/** Waits for the modal dialog that an action opens, and answers it on the event thread. */
	static void answer(Runnable action, java.util.function.Consumer<Window> answer) throws Exception {
		// invokeLater keeps the test thread free while the modal dialog holds the action.
		SwingUtilities.invokeLater(action);
		// Polls up to 100 times, 100 ms apart, about ten seconds, before failing.
		for(int i = 0; i < 100; i++){
			for(Window window : Window.getWindows()){
				if(window instanceof JDialog && window.isShowing()){
					SwingUtilities.invokeAndWait(() -> answer.accept(window));
					new Robot().waitForIdle();
					return;
				}
			}
			Thread.sleep(100);
		}
		fail("no dialog");
	}

	@Test
	public void job1OpenShowsTheDrawing() throws Exception {
		open(DRAWING);
		assertEquals(Files.readAllLines(new File(DRAWING).toPath()).subList(2, 6), svg());
		Point p = canvas.getLocationOnScreen();
		// Robot reads screen pixels, so the canvas origin is added.
		assertEquals(Color.GREEN, new Robot().getPixelColor(p.x + 50, p.y + 100));
		// The ellipse has no fill: the rectangle shows through it.
		assertEquals(Color.GREEN, new Robot().getPixelColor(p.x + 100, p.y + 125));
		assertEquals(Color.WHITE, new Robot().getPixelColor(p.x + 300, p.y + 250));
	}

	@Test
	public void job1MissingBrokenOrNoFileOpensEmpty() throws Exception {
		assertTrue(open("no-such.svg").contains("can't load no-such.svg"));
		assertTrue(canvas.getStrokes().isEmpty());
		close();
		// With no argument the editor still opens, and the printed output holds the index error.
		assertTrue(open().contains("ArrayIndexOutOfBoundsException"));
		close();
		File broken = File.createTempFile("broken", ".svg");
		Files.writeString(broken.toPath(), "<svg><line x1='a'/></svg>");
		assertTrue(open(broken.getPath()).contains("NumberFormatException"));
		assertTrue(canvas.getStrokes().isEmpty());
	}

	@Test
	public void job2DrawKeepsTheToolBarSettings() throws Exception {
		open("no-such.svg");
		tool("線");
		// Size 3 goes to the line width, which the rectangle tool picks up again when chosen.
		SwingUtilities.invokeAndWait(() -> toolBar.sizeSpinner.setValue(Integer.valueOf(3)));
		drag(10, 10, 50, 40);
		tool("四角");
		// The box starts ticked, so one click turns fill on with the default white.
		SwingUtilities.invokeAndWait(() -> toolBar.noFillBox.doClick());
		// Dragging up-left from (100,100) to (60,80) must give x 60, y 80, width 40, height 20.
		drag(100, 100, 60, 80);
		// A click without a drag must add no item.
		click(200, 200);
		mouse(MouseEvent.MOUSE_PRESSED, 5, 5, MouseEvent.BUTTON1);
		mouse(MouseEvent.MOUSE_DRAGGED, 30, 30, MouseEvent.NOBUTTON);
		// A right-button press during a drag must drop the shape being drawn, so only the line and
		// rectangle remain.
		mouse(MouseEvent.MOUSE_PRESSED, 30, 30, MouseEvent.BUTTON3);
		assertEquals(List.of(
			"<line x1=\"10\" y1=\"10\" x2=\"50\" y2=\"40\" stroke=\"#000000\" stroke-width=\"3\"/>",
			"<rect x=\"60\" y=\"80\" width=\"40\" height=\"20\" stroke=\"#000000\" stroke-width=\"3\" fill=\"#ffffff\"/>"), svg());
	}

	/** A click with the text tool; the release opens the dialog, which the answer closes. */
	void insertText(int x, int y, java.util.function.Consumer<Window> answer) throws Exception {
		mouse(MouseEvent.MOUSE_PRESSED, x, y, MouseEvent.BUTTON1);
		answer(() -> canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_RELEASED, 0, 0, x, y, 1, false, MouseEvent.BUTTON1)), answer);
	}

	@Test
	public void job3InsertTextOkOrCancel() throws Exception {
		open("no-such.svg");
		tool("文字");
		insertText(30, 40, dialog -> {
			find((Container)dialog, JTextField.class, null).setText("こんにちは");
			find((Container)dialog, JButton.class, UIManager.getString("OptionPane.okButtonText")).doClick();
		});
		// Cancel must add nothing, so only the first text is expected.
		insertText(60, 70, dialog ->
			find((Container)dialog, JButton.class, UIManager.getString("OptionPane.cancelButtonText")).doClick());
		assertEquals(List.of("<text x=\"30\" y=\"40\" fill=\"#000000\" font-size=\"16\">こんにちは</text>"), svg());
	}

	@Test
	public void job4SelectMoveDelete() throws Exception {
		open(DRAWING);
		// The line is selected first, since the drag then moves the selected item.
		click(110, 40);
		assertNotNull(canvas.item);
		mouse(MouseEvent.MOUSE_PRESSED, 110, 40, MouseEvent.BUTTON1);
		// The start point follows the pointer, and the end moves by the same offset.
		mouse(MouseEvent.MOUSE_DRAGGED, 30, 250, MouseEvent.NOBUTTON);
		assertEquals("<line x1=\"30\" y1=\"250\" x2=\"210\" y2=\"290\" stroke=\"#ff0000\" stroke-width=\"3\"/>", svg().get(0));
		click(70, 222);
		// The Delete key release removes the selected text, leaving three items.
		SwingUtilities.invokeAndWait(() -> canvas.dispatchEvent(new KeyEvent(canvas, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED)));
		assertEquals(3, svg().size());
		assertFalse(svg().toString().contains("<text"));
		click(390, 290);
		assertNull(canvas.item);
	}

	@Test
	public void hitTestTopmostWinsAndLineWithinAPixel() throws Exception {
		open(DRAWING);
		// The point lies in both the rectangle and the ellipse; the topmost, the ellipse, must
		// win.
		click(100, 125);
		assertTrue(canvas.item.toSVG().startsWith("<ellipse"));
		click(45, 95);
		assertTrue(canvas.item.toSVG().startsWith("<rect"));
		// Two clicks two pixels apart near the line: the first must hit it, the second must select
		// nothing.
		click(20, 21);
		assertTrue(canvas.item.toSVG().startsWith("<line"));
		click(20, 23);
		assertNull(canvas.item);
	}

	static void chooseColor(JButton button, Color color) throws Exception {
		answer(() -> button.doClick(), dialog -> {
			find((Container)dialog, JColorChooser.class, null).setColor(color);
			// Button texts come from UIManager so the test matches the look and feel's locale.
			find((Container)dialog, JButton.class, UIManager.getString("ColorChooser.okText")).doClick();
		});
	}

	@Test
	public void job5SettingsShowInTheSample() throws Exception {
		open("no-such.svg");
		tool("楕円");
		chooseColor(toolBar.colorButton, Color.RED);
		// Choosing a fill unticks the no-fill box, so the sample gets the blue fill.
		chooseColor(toolBar.fillButton, Color.BLUE);
		SwingUtilities.invokeAndWait(() -> toolBar.sizeSpinner.setValue(Integer.valueOf(5)));
		assertTrue(toolBar.sample.item.toSVG().endsWith(" stroke=\"#ff0000\" stroke-width=\"5\" fill=\"#0000ff\"/>"));
		new Robot().waitForIdle();
		Point p = toolBar.sample.getLocationOnScreen();
		// The sample's center lies inside the ellipse, so it shows the fill color.
		assertEquals(Color.BLUE, new Robot().getPixelColor(p.x + toolBar.sample.getWidth() / 2, p.y + toolBar.sample.getHeight() / 2));
		SwingUtilities.invokeAndWait(() -> toolBar.noFillBox.doClick());
		assertTrue(toolBar.sample.item.toSVG().endsWith("fill=\"none\"/>"));
		tool("文字");
		// The text tool takes the line color as its fill, and the spinner switches to the font
		// size 16.
		assertTrue(toolBar.sample.item.toSVG().endsWith(" fill=\"#ff0000\" font-size=\"16\">文字</text>"));
	}

	@Test
	public void job6SaveLoadsBackTheSame() throws Exception {
		open(DRAWING);
		tool("線");
		drag(300, 200, 350, 260);
		List drawn = svg();
		// What the save wrote is captured from the output and used as the saved file.
		String saved = captureOutput(() -> SwingUtilities.invokeAndWait(() -> toolBar.saveButton.doClick()));
		assertTrue(saved.startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<svg xmlns=\"http://www.w3.org/2000/svg\" width=\""
			+ canvas.getWidth() + "\" height=\"" + canvas.getHeight() + "\">\n<line"));
		File file = File.createTempFile("saved", ".svg");
		Files.writeString(file.toPath(), saved);
		close();
		open(file.getPath());
		assertEquals(5, drawn.size());
		assertEquals(drawn, svg());
	}

	@Test
	public void job7ClosingEndsTheProgram() throws Exception {
		// A separate JVM lets the program's exit be observed without ending the test run.
		Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
			System.getProperty("java.class.path"), EditorTest.class.getName(), DRAWING).inheritIO().start();
		assertTrue(process.waitFor(30, TimeUnit.SECONDS));
		// Exit code 0 within 30 seconds shows that closing the window ended the program.
		assertEquals(0, process.exitValue());
	}

	/** Job 7's program: the editor, whose window is then closed. */
	public static void main(String[] args) throws Exception {
		MainFrame.main(args);
		new Robot().waitForIdle();
		Frame frame = Frame.getFrames()[0];
		SwingUtilities.invokeLater(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
	}
}
