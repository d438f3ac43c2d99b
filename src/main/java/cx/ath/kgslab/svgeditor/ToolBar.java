/*
 * Lets the user pick a drawing tool, the line and fill colors and a size, and passes each choice
 * to both the canvas and the sample panel. It also turns the canvas items into one SVG document
 * for the save listeners. Each tool button carries its Item class as a client property, so
 * actionPerformed reads the chosen class from the event source. The line width and the font size
 * are kept apart and swapped into the one spinner as the tool changes. setCanvas must come before
 * any button or spinner event, since both handlers use the canvas.
 */
package cx.ath.kgslab.svgeditor;

import cx.ath.kgslab.svgeditor.items.Ellipse;
import cx.ath.kgslab.svgeditor.items.Item;
import cx.ath.kgslab.svgeditor.items.Line;
import cx.ath.kgslab.svgeditor.items.Rect;
import cx.ath.kgslab.svgeditor.items.Text;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Chooses the tool, the colors and the size for the canvas and the sample, and saves the canvas as
 * SVG to its save listeners.
 */
public class ToolBar extends JToolBar implements ActionListener, ChangeListener {
	/** 描画先のキャンバス */
	CanvasPanel canvas = null;
	/** 選んだ道具の見本 */
	SamplePanel sample = new SamplePanel();
	/** 保存を受け取るリスナーのリスト */
	List saveListeners = new ArrayList();

	/** 道具のボタンのグループ */
	ButtonGroup tools = new ButtonGroup();
	/** 線の色のボタン */
	JButton colorButton = new JButton("線の色");
	/** 塗りつぶしの色のボタン */
	JButton fillButton = new JButton("塗りの色");
	/** 選択中は塗りつぶさない */
	JCheckBox noFillBox = new JCheckBox("塗りなし", true);
	/** 線の太さ、文字の場合はフォントサイズ */
	JSpinner sizeSpinner = new JSpinner(new SpinnerNumberModel(1, 1, 99, 1));
	/** 保存のボタン */
	JButton saveButton = new JButton("保存");

	/** 最後に選んだ塗りつぶしの色 */
	Color fill = Color.WHITE;
	/** 線の太さ */
	int lineWidth = 1;
	/** フォントサイズ */
	int fontSize = 16;

	public ToolBar() {
		super(JToolBar.VERTICAL);
		setFloatable(false);
		addTool("選択", null).setSelected(true);
		addTool("線", Line.class);
		addTool("四角", Rect.class);
		addTool("楕円", Ellipse.class);
		addTool("文字", Text.class);
		addSeparator();
		add(colorButton);
		add(fillButton);
		add(noFillBox);
		add(new JLabel("サイズ"));
		// Capping the spinner at its preferred size keeps the vertical bar from stretching it.
		sizeSpinner.setMaximumSize(sizeSpinner.getPreferredSize());
		add(sizeSpinner);
		sample.setPreferredSize(new Dimension(80, 60));
		sample.setMaximumSize(new Dimension(80, 60));
		add(sample);
		addSeparator();
		add(saveButton);
		colorButton.addActionListener(this);
		fillButton.addActionListener(this);
		noFillBox.addActionListener(this);
		saveButton.addActionListener(this);
		sizeSpinner.addChangeListener(this);
	}

	/**
	 * 道具のボタンを追加する
	 * @param clazz 描くItemクラス、選択の場合はnull
	 */
	private AbstractButton addTool(String label, Class clazz) {
		JToggleButton button = new JToggleButton(label);
		// Keyed by Item.class; a null value marks the select tool.
		button.putClientProperty(Item.class, clazz);
		button.addActionListener(this);
		// The group keeps one tool pressed at a time.
		tools.add(button);
		add(button);
		return button;
	}

	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		if(source == saveButton){
			save();
			// Returns before updateSample, since saving changes no setting.
			return;
		}
		if(source == colorButton){
			Color color = JColorChooser.showDialog(this, "線の色", canvas.color);
			// A cancelled chooser returns null and leaves the color as it was.
			if(color != null){
				canvas.setColor(color);
				sample.setColor(color);
			}
		}else if(source == fillButton || source == noFillBox){
			if(source == fillButton){
				Color color = JColorChooser.showDialog(this, "塗りの色", fill);
				if(color != null){
					fill = color;
					noFillBox.setSelected(false);
				}
			}
			// The box decides over the last chosen color: ticked gives a null fill, unticked uses
			// fill, and choosing a color unticks the box so the new color applies at once.
			Color color = noFillBox.isSelected() ? null : fill;
			canvas.setFillColor(color);
			sample.setFillColor(color);
		}else{
			// Any other source is one of the tool buttons.
			Class clazz = (Class)((AbstractButton)source).getClientProperty(Item.class);
			canvas.setSelecting(clazz == null);
			// setClazz runs before the spinner is set, so stateChanged files the size under the
			// new tool: going from a width-3 line to text sets the spinner to 16, and stateChanged
			// stores 16 in fontSize and passes it to the canvas.
			canvas.setClazz(clazz);
			sample.setClazz(clazz);
			// Shows the size kept for the tool's kind; the change is given on by stateChanged.
			sizeSpinner.setValue(Integer.valueOf(clazz == Text.class ? fontSize : lineWidth));
			canvas.update();
			canvas.repaint();
		}
		updateSample();
	}

	public void stateChanged(ChangeEvent e) {
		int size = ((Integer)sizeSpinner.getValue()).intValue();
		// The select tool has a null class and so stores its size as the line width.
		if(canvas.getClazz() == Text.class){
			fontSize = size;
		}else{
			lineWidth = size;
		}
		canvas.setSize(size);
		sample.setSize(size);
		updateSample();
	}

	/**
	 * 見本を今の道具と設定で描き直す
	 */
	private void updateSample() {
		try {
			// A failure to build the sample item is printed, and the panel is still updated and
			// repainted.
			sample.initItem();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		sample.update();
		sample.repaint();
	}

	/**
	 * キャンバスのItemをSVG文書にして保存のリスナーに渡す
	 * A listener's exception stops the rest and is shown to the user.
	 */
	void save() {
		// The root's size is the canvas's current size in pixels; each item's element then follows
		// on its own line, in the canvas's list order.
		StringBuffer svg = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n")
			.append("<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"").append(canvas.getWidth())
			.append("\" height=\"").append(canvas.getHeight()).append("\">\n");
		Iterator ite = canvas.getStrokes().iterator();
		while(ite.hasNext()){
			svg.append(((Item)ite.next()).toSVG()).append("\n");
		}
		svg.append("</svg>\n");
		try {
			// With no listeners the document is built and dropped.
			Iterator listeners = saveListeners.iterator();
			while(listeners.hasNext()){
				((SaveListener)listeners.next()).save(svg.toString());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			JOptionPane.showMessageDialog(this, "保存できませんでした\n" + ex, "保存", JOptionPane.ERROR_MESSAGE);
		}
	}

	public void setCanvas(CanvasPanel canvas) {
		this.canvas = canvas;
		// The select tool is chosen at start.
		canvas.setSelecting(true);
	}

	public void addSaveListener(SaveListener listener) {
		// A listener added twice is called twice per save.
		saveListeners.add(listener);
	}
}
