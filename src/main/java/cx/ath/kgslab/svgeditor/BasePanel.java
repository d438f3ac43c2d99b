package cx.ath.kgslab.svgeditor;

import cx.ath.kgslab.svgeditor.items.ClosedItem;
import cx.ath.kgslab.svgeditor.items.Item;
import cx.ath.kgslab.svgeditor.items.StrokeItem;
import cx.ath.kgslab.svgeditor.items.Text;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.image.VolatileImage;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JComponent;

/**
 * Shows one Item through an off-screen VolatileImage. update() renders into the buffer and paint()
 * copies it to the screen.
 */
public class BasePanel extends JComponent implements ComponentListener{
	/** フォーカス中のItemクラス */
	protected Item item = null;
	/** バッファイメージ */
	protected VolatileImage buffer = null;
	/** 塗りつぶしの色 */
	protected Color fillcolor;
	/** 利用されているItemクラス */
	protected Class clazz = null;
	/** 線の色 */
	protected Color color = Color.BLACK;
	/** 線の太さ */
	protected int size = 1;

	public BasePanel() {
		super();
		addComponentListener(this);
		setOpaque(true);
	}

	public void update() {
		// The buffer is rebuilt only when missing or no longer compatible with the current screen.
		// Otherwise it is reused and cleared to white below.
		if(buffer == null || buffer.validate(getGraphicsConfiguration()) == VolatileImage.IMAGE_INCOMPATIBLE){
			buffer = createVolatileImage(getWidth(), getHeight());
		}
		Graphics2D g = buffer.createGraphics();
		g.setPaint(Color.WHITE);
		g.fillRect(0, 0, getWidth(), getHeight());
		if(item != null){
			item.setColor(color);
			if(item instanceof ClosedItem){
				((ClosedItem)item).setFill(fillcolor);
			}
			item.paint(g);
		}
		g.dispose();
	}

	/**
	 * Uses the buffer as last rendered; renders it when missing, and re-renders if the image was
	 * restored or became incompatible. The copy repeats while the contents were lost during drawing.
	 */
	public void paint(Graphics g) {
		if(buffer == null){
			update();
		}
		do{
			int returnCode = buffer.validate(getGraphicsConfiguration());
			if(returnCode == VolatileImage.IMAGE_RESTORED || returnCode == VolatileImage.IMAGE_INCOMPATIBLE){
				update();
			}
			g.drawImage(buffer, 0, 0, this);
		}while(buffer.contentsLost());
	}

	public void addNotify() {
		super.addNotify();
		repaint();
	}

	public void componentHidden(ComponentEvent e) {
		// NOP
	}

	public void componentMoved(ComponentEvent e) {
		// NOP
	}

	/**
	 * The buffer has the old size, so it is dropped and paint() renders a new one at the new size.
	 * Nothing happens before the first buffer exists.
	 */
	public void componentResized(ComponentEvent e) {
		if(buffer != null){
			buffer.flush();
			buffer = null;
			repaint();
	    }
	}

	public void componentShown(ComponentEvent e) {
		// NOP
	}

	/**
	 * Itemを作成する
	 * @throws java.lang.reflect.InvocationTargetException
	 */
	protected void createItem() throws InstantiationException,
		IllegalAccessException, IllegalArgumentException,
	    InvocationTargetException, NoSuchMethodException,
	    SecurityException
	{
		if(clazz != null){
	        // The Item class needs a public no-argument constructor. Anything else makes this
	        // throw to the caller.
	        item = (Item)clazz.getConstructor(null).newInstance(null);
	        item.setColor(color);
	        // Called after the item exists so that setSize applies the size to the new item.
	        setSize(size);
	        if(item instanceof ClosedItem){
	        	((ClosedItem)item).setFill(fillcolor);
	        }
		}else{
			item = null;
		}
	}

	/**
	 * 線の色をセットする
	 * @param color The color to set.
	 */
	protected void setColor(Color color) {
		this.color = color;
	}
	/**
	 * 塗りつぶしの色をセットする
	 * @param color The color to set.
	 */
	protected void setFillColor(Color color) {
		this.fillcolor = color;
	}
	/**
	 * 文字の場合はフォントサイズ
	 * それ以外の場合は線の太さ
	 * を設定する
	 * @param size
	 */
	protected void setSize(int size) {
		this.size = size;
		if(item instanceof StrokeItem){
			((StrokeItem)item).setLineWidth(size);
		}else if(item instanceof Text){
			((Text)item).setFontSize(size);
		}
	}
	/**
	 * @return Returns the clazz.
	 */
	public Class getClazz() {
		return clazz;
	}
	/**
	 * @param clazz The clazz to set.
	 */
	public void setClazz(Class clazz) {
		this.clazz = clazz;
		// Drops the current item, so the next createItem builds one of the new class.
		item = null;
	}
}
