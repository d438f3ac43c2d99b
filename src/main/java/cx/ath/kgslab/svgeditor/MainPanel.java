/*
 * Places the tool bar beside the canvas and connects the two, and loads SVG into the canvas. Save
 * requests from the tool bar are relayed to every listener registered here, in the order they were
 * added.
 */
package cx.ath.kgslab.svgeditor;

import cx.ath.kgslab.svgeditor.parser.SVGParser;

import java.awt.BorderLayout;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JPanel;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class MainPanel extends JPanel implements SaveListener {
	ToolBar toolBar = new ToolBar();
	CanvasPanel canvas = new CanvasPanel();

	List saveListeners = new ArrayList();


	public MainPanel() {
		super(new BorderLayout(), true);
		init();
	}


	private void init() {
		add(toolBar, BorderLayout.WEST);
		add(canvas, BorderLayout.CENTER);
		toolBar.setCanvas(canvas);
		toolBar.addSaveListener(this);
	}

	/**
	 * @param is
	 * @throws IOException
	 * @throws SAXException
	 * @throws ParserConfigurationException
	 */
	public void load(InputSource is) throws ParserConfigurationException, SAXException, IOException {
		SVGParser parser = new SVGParser();
		SAXParserFactory factory = SAXParserFactory.newInstance();
	    factory.setNamespaceAware(true);
	    // 外部エンティティを解決しない
	    factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
	    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	    SAXParser saxParser;
		saxParser = factory.newSAXParser();
		// SVGParser is the SAX handler. Its result replaces the canvas's item list only once
		// parsing finishes without an error.
		saxParser.parse(is, parser);
		canvas.setStrokes(parser.getResult());
	}

	/* (non-Javadoc)
	 * @see cx.ath.kgslab.svgeditor.SaveListener#save(java.lang.String)
	 */
	public void save(String svg) throws Exception {
		Iterator ite = saveListeners.iterator();
		while(ite.hasNext()){
			SaveListener element = (SaveListener)ite.next();
			// An exception from one listener stops the loop, so later listeners are not called.
			element.save(svg);
		}
	}
	public void addSaveListener(SaveListener listener){
		// Null is ignored; the same listener added twice is called twice.
		if(listener != null){
			saveListeners.add(listener);
		}
	}

}
