/*
 * Draws an ellipse inside the item's box and writes it as an SVG ellipse element.
 */
package cx.ath.kgslab.svgeditor.items;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;

/**
 * 楕円
 */
public class Ellipse extends ClosedItem {
	public Shape getShape() {
		Ellipse2D ellipse = new Ellipse2D.Float();
		ellipse.setFrame(getBounds());
		return ellipse;
	}

	public String toSVG() {
		Rectangle bounds = getBounds();
		// Center and radii come from the box: x 10, y 20, width 41, height 30 gives cx 30.5, cy
		// 35, rx 20.5, ry 15.
		return new StringBuffer("<ellipse cx=\"").append(toSVGNumber(bounds.getCenterX()))
			.append("\" cy=\"").append(toSVGNumber(bounds.getCenterY()))
			.append("\" rx=\"").append(toSVGNumber(bounds.width / 2.0))
			.append("\" ry=\"").append(toSVGNumber(bounds.height / 2.0)).append("\"")
			.append(strokeAttributes()).append("/>").toString();
	}
}
