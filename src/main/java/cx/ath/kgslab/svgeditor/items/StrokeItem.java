/*
 * Base for items built by a drag from a start to an end point and outlined at a set width: form
 * sets the end, move shifts both points, and the width goes into the stroke and into the SVG
 * stroke-width.
 */
package cx.ath.kgslab.svgeditor.items;

import java.awt.BasicStroke;
import java.awt.Graphics2D;

/**
 * 開始点から終了点までドラッグで形作る、線の太さを持つ図形
 */
public abstract class StrokeItem extends Item {
	/** 終了点のX座標 */
	protected int endX = 0;
	/** 終了点のY座標 */
	protected int endY = 0;
	/** 線の太さ */
	protected int lineWidth = 1;

	public void paint(Graphics2D g) {
		g.setColor(color);
		g.setStroke(new BasicStroke(lineWidth));
		g.draw(getShape());
	}

	public void form(int x, int y) {
		endX = x;
		endY = y;
	}

	/**
	 * 終了点も同じだけ移動する
	 */
	public void move(int x, int y) {
		// Start (10,10) and end (50,40) moved to (30,250) shift by (20,240), so the end becomes
		// (70,280).
		endX += x - this.x;
		endY += y - this.y;
		super.move(x, y);
	}

	public void initSample(int width, int height) {
		setX(width / 4);
		setY(height / 4);
		form(width * 3 / 4, height * 3 / 4);
	}

	/**
	 * @return stroke と stroke-width の属性
	 */
	protected String strokeAttributes() {
		return new StringBuffer(" stroke=\"").append(toSVGColor(color))
			.append("\" stroke-width=\"").append(lineWidth).append("\"").toString();
	}

	public void setLineWidth(int lineWidth) {
		this.lineWidth = lineWidth;
	}
}
