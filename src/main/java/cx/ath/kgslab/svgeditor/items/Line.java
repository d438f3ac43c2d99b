/*
 * Draws a straight line from the start to the end point, and writes both points as given, so the
 * SVG keeps the drag direction.
 */
package cx.ath.kgslab.svgeditor.items;

import java.awt.Shape;
import java.awt.geom.Line2D;

/**
 * 直線
 */
public class Line extends StrokeItem {
	public Shape getShape() {
		return new Line2D.Float(x, y, endX, endY);
	}

	public String toSVG() {
		return new StringBuffer("<line x1=\"").append(x).append("\" y1=\"").append(y)
			.append("\" x2=\"").append(endX).append("\" y2=\"").append(endY).append("\"")
			.append(strokeAttributes()).append("/>").toString();
	}
}
