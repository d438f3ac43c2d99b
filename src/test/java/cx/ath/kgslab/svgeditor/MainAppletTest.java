/*
 * Runs MainApplet against a local HTTP server that serves a temp folder and stores uploads, then
 * compares the drawing's item lines before and after. Each test puts the drawing at
 * upload/PAGE/NAME, passes applet parameters through a hand-made AppletStub, calls init to load
 * and the tool bar's save to post, and checks the printed output and the stored file.
 */
package cx.ath.kgslab.svgeditor;

import static org.junit.Assert.*;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.io.*;
import java.net.URL;
import java.nio.file.*;
import java.util.*;
import java.util.zip.*;

import org.eclipse.jetty.server.Server;
import org.junit.Test;

import wiki.WikiStub;

/**
 * Jobs 8 and 9: MainApplet, given the AppletStub that the plug-in would, against the wiki stand-in.
 */
public class MainAppletTest {
	static final Path DRAWING = Paths.get("src/test/resources/drawing.svg");

	/** Opens NAME from the stand-in, saves it back and returns what the applet printed. */
	static String openAndSave(Path folder, Map<String, String> params) throws Exception {
		Server server = WikiStub.start(0, folder);
		// Port 0 lets the server take a free port, read back here to build the code base.
		URL codebase = new URL("http://127.0.0.1:" + server.getURI().getPort() + "/");
		MainApplet applet = new MainApplet();
		applet.setStub(new AppletStub() {
			public boolean isActive() { return true; }
			public URL getDocumentBase() { return codebase; }
			public URL getCodeBase() { return codebase; }
			public String getParameter(String name) { return params.get(name); }
			public AppletContext getAppletContext() { return null; }
			public void appletResize(int width, int height) {}
		});
		try {
			return EditorTest.captureOutput(() -> {
				// save is called directly rather than through the button; the tests look for the
				// server's answer line in the captured output.
				applet.init();
				((MainPanel)applet.getContentPane().getComponent(0)).toolBar.save();
			});
		} finally {
			// The server stops even if init or save fails.
			server.stop();
		}
	}

	static List<String> items(InputStream in) throws IOException {
		List<String> lines = new ArrayList<>(new BufferedReader(new InputStreamReader(in, "UTF-8")).lines().toList());
		// Drops the XML declaration, the svg start tag and the closing tag, so only item lines are
		// compared and the root's size may differ.
		return lines.subList(2, lines.size() - 1);
	}

	@Test
	public void job8And9OpenAndSaveTheDrawing() throws Exception {
		Path folder = Files.createTempDirectory("wiki");
		Files.createDirectories(folder.resolve("upload/SomePage"));
		Files.copy(DRAWING, folder.resolve("upload/SomePage/pic.svg"));
		// Extra parameters must arrive at the server as form fields next to page.
		String out = openAndSave(folder, Map.of("name", "pic", "page", "SomePage", "param1", "a=b", "param2", "c=d"));
		assertTrue(out, out.contains("stored upload/SomePage/pic.svg"));
		assertTrue(out, out.contains("page=SomePage") && out.contains("a=b") && out.contains("c=d"));
		assertEquals(items(Files.newInputStream(DRAWING)), items(Files.newInputStream(folder.resolve("upload/SomePage/pic.svg"))));
	}

	@Test
	public void job8And9CompressedDrawingIsGzipped() throws Exception {
		Path folder = Files.createTempDirectory("wiki");
		Files.createDirectories(folder.resolve("upload/SomePage"));
		try (OutputStream out = new GZIPOutputStream(Files.newOutputStream(folder.resolve("upload/SomePage/pic.svgz")))) {
			Files.copy(DRAWING, out);
		}
		// With compress set the drawing is read and written gzipped under .svgz.
		openAndSave(folder, Map.of("name", "pic", "page", "SomePage", "compress", "true"));
		assertEquals(items(Files.newInputStream(DRAWING)),
			items(new GZIPInputStream(Files.newInputStream(folder.resolve("upload/SomePage/pic.svgz")))));
	}

	@Test
	public void job8MissingDrawingLeavesTheCanvasEmpty() throws Exception {
		Path folder = Files.createTempDirectory("wiki");
		String out = openAndSave(folder, Map.of("name", "none", "page", "SomePage"));
		// A missing drawing prints FileNotFoundException, and saving still stores a file with no
		// items.
		assertTrue(out, out.contains("FileNotFoundException"));
		assertEquals(List.of(), items(Files.newInputStream(folder.resolve("upload/SomePage/none.svg"))));
	}
}
