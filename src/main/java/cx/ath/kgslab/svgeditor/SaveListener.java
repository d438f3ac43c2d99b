/*
 * Receives SVG text to store; any exception propagates to the caller of save.
 */
package cx.ath.kgslab.svgeditor;

public interface SaveListener {

	/**
	 * Save処理を行う
	 *
	 * @throws Exception
	 */
	public void save(String svg) throws Exception;

}
