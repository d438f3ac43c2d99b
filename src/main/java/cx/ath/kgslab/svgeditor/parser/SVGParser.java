/*
 * A SAX handler that turns an SVG document into editor items, matching elements by local name.
 * Line, rect and ellipse become items at their start tag, with stroke, width and, for closed
 * shapes, fill read from attributes. A text element is held open while its characters collect, and
 * is added at its end tag. A missing number reads as 0, a missing color as black and none as no
 * color. getResult gives the list once parsing is done.
 */
package cx.ath.kgslab.svgeditor.parser;

import cx.ath.kgslab.svgeditor.items.ClosedItem;
import cx.ath.kgslab.svgeditor.items.Ellipse;
import cx.ath.kgslab.svgeditor.items.Line;
import cx.ath.kgslab.svgeditor.items.Rect;
import cx.ath.kgslab.svgeditor.items.StrokeItem;
import cx.ath.kgslab.svgeditor.items.Text;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SVGを読み込み、line, rect, ellipse, text 要素をItemのリストにする
 * Other elements are skipped. A number or color that can't be read fails the parse.
 */
public class SVGParser extends DefaultHandler {
	/** 読み込んだItemのリスト */
	private List result = new ArrayList();
	/** 読み込み中のtext要素 (text要素の外ではnull) */
	private Text text = null;
	/** text要素の文字 */
	private StringBuffer characters = new StringBuffer();

	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		try{
			StrokeItem item = null;
			if("line".equals(localName)){
				item = new Line();
				item.setX(round(number(attributes, "x1")));
				item.setY(round(number(attributes, "y1")));
				item.form(round(number(attributes, "x2")), round(number(attributes, "y2")));
			}else if("rect".equals(localName)){
				item = new Rect();
				double x = number(attributes, "x");
				double y = number(attributes, "y");
				item.setX(round(x));
				item.setY(round(y));
				// The end point is the corner plus the size: x 60 with width 40 gives end x 100.
				item.form(round(x + number(attributes, "width")), round(y + number(attributes, "height")));
			}else if("ellipse".equals(localName)){
				item = new Ellipse();
				double cx = number(attributes, "cx");
				double cy = number(attributes, "cy");
				double rx = number(attributes, "rx");
				double ry = number(attributes, "ry");
				// The box is the center less and plus the radii: cx 100 with rx 50 spans x 50 to
				// 150.
				item.setX(round(cx - rx));
				item.setY(round(cy - ry));
				item.form(round(cx + rx), round(cy + ry));
			}else if("text".equals(localName)){
				text = new Text();
				text.setX(round(number(attributes, "x")));
				text.setY(round(number(attributes, "y")));
				text.setColor(color(attributes.getValue("fill")));
				if(attributes.getValue("font-size") != null){
					// Without font-size the item keeps its default size.
					text.setFontSize(round(number(attributes, "font-size")));
				}
				// Clears text left from an earlier text element.
				characters.setLength(0);
			}
			if(item != null){
				item.setColor(color(attributes.getValue("stroke")));
				item.setLineWidth(attributes.getValue("stroke-width") == null ? 1 : round(number(attributes, "stroke-width")));
				if(item instanceof ClosedItem){
					((ClosedItem)item).setFill(color(attributes.getValue("fill")));
				}
				result.add(item);
			}
		}catch(NumberFormatException e){
			// Color.decode also throws NumberFormatException, so a bad color ends the parse the
			// same way.
			throw new SAXException(e);
		}
	}

	public void characters(char[] ch, int start, int length) {
		if(text != null){
			// SAX may deliver one element's text in several calls, so the pieces are appended.
			characters.append(ch, start, length);
		}
	}

	public void endElement(String uri, String localName, String qName) {
		// Only the end tag of text closes the open item; ends of other elements inside it are
		// ignored.
		if(text != null && "text".equals(localName)){
			text.setText(characters.toString());
			result.add(text);
			text = null;
		}
	}

	/**
	 * @return 属性の数値、属性がなければ0
	 */
	private static double number(Attributes attributes, String name) {
		String value = attributes.getValue(name);
		return value == null ? 0 : Double.parseDouble(value);
	}

	private static int round(double value) {
		// Rounds half up: 2.5 gives 3, -2.5 gives -2.
		return (int)Math.round(value);
	}

	/**
	 * @return #rrggbb の色、none ならばnull、属性がなければ黒
	 */
	private static Color color(String value) {
		if(value == null){
			return Color.BLACK;
		}
		return "none".equals(value) ? null : Color.decode(value);
	}

	/**
	 * @return 読み込んだItemのリスト
	 */
	public List getResult() {
		return result;
	}
}
