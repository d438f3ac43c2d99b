/*
 * Runs the editor in a standalone window. main loads the file named by the first argument into the
 * panel and then shows the frame. Saving just prints the SVG text to standard output.
 */
package cx.ath.kgslab.svgeditor;

import java.awt.BorderLayout;
import java.awt.HeadlessException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.swing.JFrame;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class MainFrame extends JFrame implements SaveListener{

	MainPanel panel = new MainPanel();

	public MainFrame() throws HeadlessException {
		super();
		setResizable(true);
		setSize(640, 480);
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		getContentPane().add(panel, BorderLayout.CENTER);
		panel.addSaveListener(this);
	}

	/**
	 * @param args
	 */
	public static void main(String[] args) {
		MainFrame frame = new MainFrame();
		try {
			// With no argument this throws; the exception is caught and printed, and the empty
			// window still appears.
			frame.load(args[0]);
		} catch (Exception e) {
			Exception current = e;
			current.printStackTrace();
			// Prints each nested cause in turn so the innermost failure is visible.
			while((current = (Exception) current.getCause()) != null){
				current.printStackTrace();
			}
		}
		frame.setVisible(true);
	}

	/**
	 * @param fileName
	 * @throws IOException
	 * @throws SAXException
	 * @throws ParserConfigurationException
	 */
	private void load(String fileName) throws ParserConfigurationException, SAXException, IOException {
		File file = new File(fileName);
		// A missing file is reported on standard output rather than thrown, and the stream is
		// closed even when parsing fails.
		if(file.exists()){
			FileInputStream in = new FileInputStream(file);
			try{
				InputSource is = new InputSource(in);
				panel.load(is);
			}finally{
				in.close();
			}
		}else{
			System.out.println(new StringBuffer("can't load ").append(fileName).toString());
		}
	}

	/* (non-Javadoc)
	 * @see cx.ath.kgslab.svgeditor.SaveListener#save(java.lang.String)
	 */
	public void save(String svg) {
		System.out.println(svg);
	}



}
