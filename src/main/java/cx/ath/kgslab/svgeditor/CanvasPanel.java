/*
 * Keeps an ordered list of drawn items and turns mouse and key events into edits of that list,
 * redrawing through the buffer inherited from the base panel. A left press with an item class
 * chosen creates an item at the pointer and appends it; a drag reshapes it while drawing or moves
 * the selected item while selecting; the release keeps it or drops it. The drawing, selecting and
 * dragging flags, together with the shared item field, decide which branch each event takes.
 */
package cx.ath.kgslab.svgeditor;

import cx.ath.kgslab.svgeditor.items.Item;
import cx.ath.kgslab.svgeditor.items.Text;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Line2D;
import java.awt.image.VolatileImage;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import javax.swing.JOptionPane;

public class CanvasPanel extends BasePanel implements MouseListener, MouseMotionListener, KeyListener{
	/** 現在までに登録されたItemクラスのリスト */
	List strokes = new ArrayList();

	/** 描画中の場合true */
	boolean drawing = false;
	/** 選択中の場合true */
	boolean selecting = false;
	/** ドラッグ中の場合true */
	boolean dragging = false;

	/** キャンバスと同じ大きさのテスト用イメージ */
	protected VolatileImage testArea = null;

	public CanvasPanel() {
		super();
		addMouseListener(this);
		addMouseMotionListener(this);
		addKeyListener(this);
		setFocusable(true);
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
	 */
	public void mouseClicked(MouseEvent e) {
		if(selecting){
			item = null;
			// Walks from the end because later items are painted over earlier ones, so the first
			// hit is the one visible on top. If nothing is hit, item stays null and the selection
			// is cleared.
			ListIterator ite = strokes.listIterator(strokes.size());
			while(ite.hasPrevious()){
				Item element = (Item)ite.previous();
				Shape shape = element.getShape();
				if(shape instanceof Line2D){
					// A line has no interior, so contains would never find it. Instead a 3 by 3
					// box around the pointer is tested: a click at (10,20) tests x 9 to 11 and y
					// 19 to 21.
					if(shape.intersects( e.getX() - 1, e.getY() - 1, 3, 3 )){
						item = element;
						break;
					}
				}else if(shape.contains(e.getX(), e.getY() )){
					item = element;
					break;
				}
			}
			update();
			repaint();
			// Focus is taken so that the Delete key reaches keyReleased.
			grabFocus();
		}
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
	 */
	public void mouseEntered(MouseEvent e) {
		// NOP
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
	 */
	public void mouseExited(MouseEvent e) {
		// NOP
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
	 */
	public void mousePressed(MouseEvent e) {
		// Reset on every press, so a release with no drag in between counts as a plain click.
		dragging = false;
		if(e.getButton() == MouseEvent.BUTTON1){
			if(clazz != null){
		        try {
		        	// Cleared before creation so that a failing constructor leaves no half-built
		        	// item current and drawing stays false.
		        	item = null;
		        	drawing = false;
		        	createItem();
					item.setX(e.getX());
			        item.setY(e.getY());
			        item.setCanvas(this);
			        // The item joins the list at once so it is painted while being formed. A
			        // release or another button can take it back out.
			        strokes.add(item);
			        drawing = true;
				} catch (IllegalArgumentException ex) {
					ex.printStackTrace();
				} catch (SecurityException ex) {
					ex.printStackTrace();
				} catch (InstantiationException ex) {
					ex.printStackTrace();
				} catch (IllegalAccessException ex) {
					ex.printStackTrace();
				} catch (InvocationTargetException ex) {
					ex.printStackTrace();
				} catch (NoSuchMethodException ex) {
					ex.printStackTrace();
				}
			}
		}else{
			// Any other button during a draw cancels it: the new item is removed and the canvas is
			// redrawn.
			if(drawing){
		    	drawing = false;
		    	strokes.remove(item);
		    	item = null;
		    	update();
		    	repaint();
			}
		}
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
	 */
	public void mouseReleased(MouseEvent e) {
		if(drawing && item != null){
			if(item instanceof Text){
				Text text = (Text)item;
				// The dialog blocks until answered. Cancel returns null and discards the text
				// item, while any string, even an empty one, is kept.
				String input = JOptionPane.showInputDialog(this, "挿入する文字を入力してください");
				if(input != null){
					text.setText(input);
					update();
					repaint();
				}else{
					strokes.remove(item);
				}
			}
			else if(!dragging){
				strokes.remove(item);
			}
	    	item = null;
	    	drawing = false;
	    	dragging = false;
		}
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseMotionListener#mouseDragged(java.awt.event.MouseEvent)
	 */
	public void mouseDragged(MouseEvent e) {
	    // Set even when no item is current; only drags with an item change or redraw anything.
	    dragging = true;
		if(item != null){
			if(drawing){
				item.form(e.getX(), e.getY());
			}else if(selecting){
				item.move(e.getX(), e.getY());
			}
			update();
			repaint();
		}
	}


	/* (non-Javadoc)
	 * @see java.awt.event.MouseMotionListener#mouseMoved(java.awt.event.MouseEvent)
	 */
	public void mouseMoved(MouseEvent e) {
		// NOP
	}

	/* (non-Javadoc)
	 * @see java.awt.event.KeyListener#keyPressed(java.awt.event.KeyEvent)
	 */
	public void keyPressed(KeyEvent e) {
		// NOP
	}

	/* (non-Javadoc)
	 * @see java.awt.event.KeyListener#keyReleased(java.awt.event.KeyEvent)
	 */
	public void keyReleased(KeyEvent e) {
		// Acts only in selecting mode with a selection, and only when Delete is released.
		if(selecting && item != null && e.getKeyCode() == KeyEvent.VK_DELETE){
			strokes.remove(item);
			item = null;
			update();
			repaint();
		}
	}

	/* (non-Javadoc)
	 * @see java.awt.event.KeyListener#keyTyped(java.awt.event.KeyEvent)
	 */
	public void keyTyped(KeyEvent e) {
		// NOP
	}

	/**
	 * バッファを更新する
	 */
	public void update(){
		if(buffer == null || buffer.validate(getGraphicsConfiguration()) == VolatileImage.IMAGE_INCOMPATIBLE){
			buffer = createVolatileImage(getWidth(), getHeight());
		}
		Graphics2D g = buffer.createGraphics();
		g.setPaint(Color.WHITE);
		g.fillRect(0, 0, getWidth(), getHeight());
		// List order is paint order, so later items cover earlier ones. The selection mark is
		// drawn after all of them so it stays visible.
		Iterator ite = strokes.iterator();
		while(ite.hasNext()){
			Item element = (Item)ite.next();
			element.paint(g);
		}
		if(selecting && item != null){
			item.selectingPaint(g);
		}
		g.dispose();
	}

	/***********************************************************************************************
	 * Getter and Setter
	 **********************************************************************************************/
	/**
	 * @return Returns the strokes.
	 */
	public List getStrokes() {
		return strokes;
	}
	/**
	 * @param strokes The strokes to set.
	 */
	public void setStrokes(List strokes) {
		// The list is held, not copied: later canvas edits change the caller's list, and
		// getStrokes returns this same list.
		this.strokes = strokes;
		// Items read from a file measure themselves (Text) on this canvas, like drawn ones.
		Iterator ite = strokes.iterator();
		while(ite.hasNext()){
			((Item)ite.next()).setCanvas(this);
		}
	}

	public boolean isSelecting() {
		return selecting;
	}
	public void setSelecting(boolean selecting) {
		this.selecting = selecting;
	}
	public VolatileImage getTestArea() {
		// Created at the canvas size on first use, and recreated only when it no longer suits the
		// current graphics configuration.
		if(testArea == null || testArea.validate(getGraphicsConfiguration()) == VolatileImage.IMAGE_INCOMPATIBLE){
			testArea = createVolatileImage(getWidth(), getHeight());
		}
		return testArea;
	}

}
