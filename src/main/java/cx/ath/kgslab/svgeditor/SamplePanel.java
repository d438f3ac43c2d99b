/*
 * Shows a single sample item built from the chosen item class and sized to the panel. Color
 * changes are applied to that item at once.
 */
package cx.ath.kgslab.svgeditor;

import cx.ath.kgslab.svgeditor.items.ClosedItem;

import java.awt.Color;
import java.lang.reflect.InvocationTargetException;

public class SamplePanel extends BasePanel {
	public SamplePanel() {
		super();
	}

	/**
	 * サンプル表示用のItemを作成する
	 * @throws java.lang.reflect.InvocationTargetException
	 */
	public void initItem() throws IllegalArgumentException,
	SecurityException, InstantiationException,
	IllegalAccessException, InvocationTargetException,
	NoSuchMethodException {
		createItem();
		if(item != null){
			// With a null class, createItem leaves item null and nothing is sized.
			item.initSample(getWidth(), getHeight());
		}
	}

	/**
	 * 線の色をセットする
	 * @param color The color to set.
	 */
	protected void setColor(Color color) {
		super.setColor(color);
		if(item != null){
    		// Pushed straight to the existing item so the sample reflects the change before the
    		// next createItem.
    		item.setColor(color);
    	}
	}
	/**
	 * 塗りつぶしの色をセットする
	 * @param color The color to set.
	 */
	protected void setFillColor(Color color) {
		super.setFillColor(color);
		if(item != null && item instanceof ClosedItem){
    		((ClosedItem)item).setFill(color);
    	}
	}
}
