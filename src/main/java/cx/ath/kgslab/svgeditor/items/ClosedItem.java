/*
 * Base for closed shapes such as Rect and Ellipse, which fill and outline the box spanned by the
 * start and end points.
 */
package cx.ath.kgslab.svgeditor.items;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * 塗りつぶせる閉じた図形
 * 開始点と終了点を対角とする四角に収まる
 */
public abstract class ClosedItem extends StrokeItem {
	/** 塗りつぶしの色 (nullの場合は塗りつぶさない) */
	protected Color fill = null;

	public void paint(Graphics2D g) {
		// The fill goes first so the outline from super.paint stays on top.
		if(fill != null){
			g.setColor(fill);
			g.fill(getShape());
		}
		super.paint(g);
	}

	/**
	 * @return 開始点と終了点を対角とする四角
	 */
	protected Rectangle getBounds() {
		// Start (100,100) and end (60,80) give x 60, y 80, width 40, height 20.
		return new Rectangle(Math.min(x, endX), Math.min(y, endY), Math.abs(endX - x), Math.abs(endY - y));
	}

	/**
	 * @return stroke, stroke-width と fill の属性
	 */
	protected String strokeAttributes() {
		return new StringBuffer(super.strokeAttributes()).append(" fill=\"")
			.append(toSVGColor(fill)).append("\"").toString();
	}

	public void setFill(Color fill) {
		this.fill = fill;
	}
}
