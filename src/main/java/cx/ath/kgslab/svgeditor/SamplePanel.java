package cx.ath.kgslab.svgeditor;

import cx.ath.kgslab.svgeditor.items.ClosedItem;
import cx.ath.kgslab.svgeditor.items.StrokeItem;
import cx.ath.kgslab.svgeditor.items.Text;

import java.awt.Color;
import java.lang.reflect.InvocationTargetException;

/**
 * Preview panel that shows one sample item with the current color, fill and size.
 */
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
			// Uses the panel's current size, which Swing reports as zero before layout.
			item.initSample(getWidth(), getHeight());
		}
	}

	/**
	 * 線の色をセットする
	 * @param color The color to set.
	 */
	protected void setColor(Color color) {
		// The base class only stores the value for the next createItem. This also updates the item
		// already shown.
		super.setColor(color);
		if(item != null){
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
	/**
	 * 文字の場合はフォントサイズ
	 * それ以外の場合は線の太さ
	 * を設定する
	 * @param size
	 */
	protected void setSize(int size) {
		super.setSize(size);
	    if(item != null){
			if(item instanceof StrokeItem){
				((StrokeItem)item).setLineWidth(size);
			}else if(item instanceof Text){
				((Text)item).setFontSize(size);
			}
		}
	}
}
