/*
 * A rectangle whose shape is the item's box itself, so its inside belongs to the shape; the SVG
 * uses the box's top-left corner and positive size.
 */
package cx.ath.kgslab.svgeditor.items;

import java.awt.Rectangle;
import java.awt.Shape;

/**
 * 四角形
 */
public class Rect extends ClosedItem {
	public Shape getShape() {
		return getBounds();
	}

	public String toSVG() {
		Rectangle bounds = getBounds();
		return new StringBuffer("<rect x=\"").append(bounds.x).append("\" y=\"").append(bounds.y)
			.append("\" width=\"").append(bounds.width).append("\" height=\"").append(bounds.height).append("\"")
			.append(strokeAttributes()).append("/>").toString();
	}
}
