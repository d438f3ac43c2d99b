/*
 * A string drawn from its baseline point in a plain Dialog font of the set size. Dragging moves
 * it, and its outline is measured with font metrics on the canvas's test image, so setCanvas must
 * come before getShape.
 */
package cx.ath.kgslab.svgeditor.items;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;

/**
 * 文字
 * (x, y) is the start of the baseline, as in SVG's text element.
 */
public class Text extends Item {
	/** 表示する文字 */
	protected String text = "";
	/** フォントサイズ */
	protected int fontSize = 16;

	public void paint(Graphics2D g) {
		g.setColor(color);
		g.setFont(getFont());
		g.drawString(text, x, y);
	}

	/**
	 * キャンバスのテスト用イメージで文字の大きさを測る
	 */
	public Shape getShape() {
		Graphics2D g = canvas.getTestArea().createGraphics();
		FontMetrics metrics = g.getFontMetrics(getFont());
		g.dispose();
		// The box starts at the ascent above the baseline and spans the full line height.
		return new Rectangle(x, y - metrics.getAscent(), metrics.stringWidth(text), metrics.getHeight());
	}

	/**
	 * 描画中のドラッグでは文字の位置が変わる
	 */
	public void form(int x, int y) {
		move(x, y);
	}

	public void initSample(int width, int height) {
		setText("文字");
		setX(width / 4);
		// Centers the baseline vertically: height 60 and size 16 give y 38.
		setY((height + fontSize) / 2);
	}

	public String toSVG() {
		// Ampersands are escaped before less-than signs so the ampersand of each new entity is not
		// escaped again.
		return new StringBuffer("<text x=\"").append(x).append("\" y=\"").append(y)
			.append("\" fill=\"").append(toSVGColor(color)).append("\" font-size=\"").append(fontSize).append("\">")
			.append(text.replace("&", "&amp;").replace("<", "&lt;"))
			.append("</text>").toString();
	}

	private Font getFont() {
		return new Font("Dialog", Font.PLAIN, fontSize);
	}

	public void setText(String text) {
		this.text = text;
	}
	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}
}
