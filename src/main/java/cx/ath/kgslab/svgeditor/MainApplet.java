/*
 * Runs the editor as an applet that loads one SVG drawing from the server at start and posts it
 * back on save. init reads the applet parameters, builds the download address from page, name and
 * the compress flag, and hands the parsed stream to the main panel. save is reached through the
 * panel's save listeners. It sends the page, each extra name=value parameter and the drawing as a
 * multipart upload, gzipping the drawing when compress is set.
 */
package cx.ath.kgslab.svgeditor;

import cx.ath.kgslab.util.MultipartOutputStream;

import java.awt.BorderLayout;
import java.awt.HeadlessException;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.swing.JApplet;
import javax.swing.border.EtchedBorder;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class MainApplet extends JApplet implements SaveListener{

	private MainPanel panel = new MainPanel();

	private String name = "default";
	private String page = "FrontPage";
	private boolean compress = false;
	private List params = new ArrayList();

	public MainApplet() throws HeadlessException {
	}

	/* (非 Javadoc)
	 * @see java.applet.Applet#init()
	 */
	public void init() {
		panel.setBorder(new EtchedBorder());
		getContentPane().add(panel, BorderLayout.CENTER);
		panel.addSaveListener(this);
		String name = getParameter("name");
		if(name != null){
			this.name = name;
		}
		String page = getParameter("page");
		if(page != null){
			this.page = page;
		}
		String compress = getParameter("compress");
		if(compress != null){
			// Only the exact string true turns compression on; TRUE or yes leave it off.
			this.compress = "true".equals(compress);
		}
		String param = null;
		int idx = 1;
		// Reads param1, param2 and so on until the first missing number, so with only param1 and
		// param3 given, only param1 is kept.
		while((param = getParameter(new StringBuffer("param").append(idx).toString())) != null){
			params.add(param);
			idx++;
		}

		try {
			// Resolved against the code base. With the defaults this is
			// upload/FrontPage/default.svg, or .svgz when compressed.
			URL url = new URL(getCodeBase(), new StringBuffer("upload/").append(this.page).append("/").append(this.name).append(getExt()).toString());
			System.err.println(new StringBuffer("download : ").append(url.toString()).toString());
			InputStream is = url.openStream();
			if(this.compress){
				is = new GZIPInputStream(is);
			}
			InputSource isrc = new InputSource(is);
			// Any load failure is only printed, which leaves the canvas with its initial empty
			// list.
			panel.load(isrc);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		}
	}

	private String getExt() {
		return compress ? ".svgz" : ".svg";
	}
	/* (非 Javadoc)
	 * @see java.applet.Applet#start()
	 */
	public void start() {
	}

	/* (非 Javadoc)
	 * @see cx.ath.kgslab.svgeditor.SaveListener#save(java.lang.String)
	 */
	public void save(String svg) throws Exception {
		URL url = new URL(getCodeBase(), "upload.do");
	    System.out.println(new StringBuffer("upload : ").append(url.toString()).toString());
	    String boundary = MultipartOutputStream.createBoundary();
	    URLConnection urlConn = MultipartOutputStream.createConnection(url);
	    urlConn.setRequestProperty("Accept", "*/*");
	    urlConn.setRequestProperty("Content-Type", MultipartOutputStream.getContentType(boundary));
	    urlConn.setRequestProperty("Connection", "Keep-Alive");
	    urlConn.setRequestProperty("Cache-Control", "no-cache");

	    MultipartOutputStream out = new MultipartOutputStream(urlConn.getOutputStream(), boundary);
	    out.writeField("page", page);

	    Iterator ite = params.iterator();

	    while(ite.hasNext()){
	    	String element = (String)ite.next();
	    	// Each entry is split on =; for example, mode=edit becomes the form field mode with
	    	// the value edit.
	    	String[] name_value = element.split("=");
	    	System.err.println(new StringBuffer("command : ")
	    			.append(name_value[0]).append(" / ")
	    			.append(name_value[1]).toString());
	    	out.writeField(name_value[0], name_value[1]);
	    }

	    String fileName = new StringBuffer(name).append(getExt()).toString();
	    byte[] buf = svg.getBytes("UTF-8");
	    if(compress){
	    	ByteArrayOutputStream baos = new ByteArrayOutputStream();
	    	GZIPOutputStream gzos = new GZIPOutputStream(baos);
	    	gzos.write(buf);
	    	// Closing the gzip stream writes its trailer, which must happen before the bytes are
	    	// taken.
	    	gzos.close();
	    	buf = baos.toByteArray();
	    }
	    out.writeFile("file", "text/xml", fileName, buf);
	    out.close();

	    BufferedReader in = null;
	    try{
	      in = new BufferedReader(new InputStreamReader(urlConn.getInputStream(), "UTF-8"));
	      String line = "";
	      while((line = in.readLine()) != null){
	        System.out.println(line);
	      }
	    }finally{
	      if(in != null) in.close();
	    }
	}

}
