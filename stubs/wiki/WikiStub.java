/*
 * Stand-in for the wiki server that hosts MainApplet; not part of the editor. It serves the files of
 * a folder (upload/PAGE/NAME.svg, the editor's jar) and the JNLP that starts the applet from its own
 * address, and stores what the applet posts to upload.do as upload/PAGE/FILENAME in that folder.
 * Start: WikiStub PORT FOLDER (listens on 127.0.0.1).
 */
package wiki;

import jakarta.servlet.MultipartConfigElement;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.Part;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Enumeration;

import org.eclipse.jetty.ee10.servlet.DefaultServlet;
import org.eclipse.jetty.ee10.servlet.ServletContextHandler;
import org.eclipse.jetty.ee10.servlet.ServletHolder;
import org.eclipse.jetty.server.Server;

public class WikiStub extends HttpServlet {
	private final Path folder;

	WikiStub(Path folder) {
		this.folder = folder;
	}

	public static void main(String[] args) throws Exception {
		start(Integer.parseInt(args[0]), Paths.get(args[1])).join();
	}

	/** Starts the stand-in on the port (0: a free one) and writes FOLDER/editor.jnlp for its address. */
	public static Server start(int port, Path folder) throws Exception {
		Server server = new Server(new InetSocketAddress("127.0.0.1", port));
		ServletContextHandler context = new ServletContextHandler();
		context.setBaseResourceAsPath(folder);
		ServletHolder upload = new ServletHolder(new WikiStub(folder));
		upload.getRegistration().setMultipartConfig(new MultipartConfigElement(System.getProperty("java.io.tmpdir")));
		context.addServlet(upload, "/upload.do");
		context.addServlet(DefaultServlet.class, "/");
		server.setHandler(context);
		server.start();
		String codebase = "http://127.0.0.1:" + server.getURI().getPort() + "/";
		Files.writeString(folder.resolve("editor.jnlp"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
			+ "<jnlp spec=\"1.0+\" codebase=\"" + codebase + "\">\n"
			+ "<information><title>SVG editor</title><vendor>wiki stand-in</vendor></information>\n"
			+ "<resources><j2se version=\"1.8+\"/><jar href=\"svgeditor-1.0.jar\" main=\"true\"/></resources>\n"
			+ "<applet-desc name=\"editor\" main-class=\"cx.ath.kgslab.svgeditor.MainApplet\" width=\"640\" height=\"480\"/>\n"
			+ "</jnlp>\n");
		System.out.println("wiki stand-in: " + codebase + "editor.jnlp");
		return server;
	}

	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException, jakarta.servlet.ServletException {
		Part file = request.getPart("file");
		String stored = "upload/" + request.getParameter("page") + "/" + file.getSubmittedFileName();
		Files.createDirectories(folder.resolve(stored).getParent());
		try (InputStream in = file.getInputStream()) {
			Files.copy(in, folder.resolve(stored), StandardCopyOption.REPLACE_EXISTING);
		}
		StringBuilder answer = new StringBuilder("stored ").append(stored);
		for (Enumeration names = request.getParameterNames(); names.hasMoreElements();) {
			String name = (String)names.nextElement();
			answer.append(' ').append(name).append('=').append(request.getParameter(name));
		}
		response.setContentType("text/plain; charset=UTF-8");
		response.getWriter().println(answer);
	}
}
