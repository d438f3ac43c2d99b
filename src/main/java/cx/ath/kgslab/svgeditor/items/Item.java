package cx.ath.kgslab.svgeditor.items;

import cx.ath.kgslab.svgeditor.CanvasPanel;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;

/**
 * キャンバスに描画される図形の基底クラス
 * (x, y) is the point where the item was started, and the point that move() puts at the pointer.
 */
public abstract class Item {
	/** 開始点のX座標 */
	protected int x = 0;
	/** 開始点のY座標 */
	protected int y = 0;
	/** 線の色 (文字の場合は文字の色) */
	protected Color color = Color.BLACK;
	/** 描画先のキャンバス */
	protected CanvasPanel canvas = null;

	/**
	 * 図形を描画する
	 */
	public abstract void paint(Graphics2D g);

	/**
	 * @return 当たり判定と選択表示に使う図形
	 */
	public abstract Shape getShape();

	/**
	 * 描画中のドラッグで図形を形作る
	 */
	public abstract void form(int x, int y);

	/**
	 * サンプル表示用に width x height の領域へ図形を置く
	 */
	public abstract void initSample(int width, int height);

	/**
	 * @return この図形のSVG要素
	 */
	public abstract String toSVG();

	/**
	 * 開始点が (x, y) に来るよう図形を移動する
	 */
	public void move(int x, int y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * 選択中の印として図形を囲む破線の四角を描く
	 */
	public void selectingPaint(Graphics2D g) {
		Rectangle bounds = getShape().getBounds();
		g.setColor(Color.BLUE);
		g.setStroke(new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1, new float[]{3, 3}, 0));
		g.drawRect(bounds.x - 2, bounds.y - 2, bounds.width + 4, bounds.height + 4);
	}

	/**
	 * @return 色のSVG表記 (#rrggbb)、nullの場合は none
	 */
	protected static String toSVGColor(Color color) {
		if(color == null){
			return "none";
		}
		return "#" + Integer.toHexString(color.getRGB() | 0xFF000000).substring(2);
	}

	/**
	 * @return 整数ならば小数点なしの数値表記
	 */
	protected static String toSVGNumber(double value) {
		return value == (int)value ? String.valueOf((int)value) : String.valueOf(value);
	}

	public void setColor(Color color) {
		this.color = color;
	}
	public void setX(int x) {
		this.x = x;
	}
	public void setY(int y) {
		this.y = y;
	}
	public void setCanvas(CanvasPanel canvas) {
		this.canvas = canvas;
	}
}
