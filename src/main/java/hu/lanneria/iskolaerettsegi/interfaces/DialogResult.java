/*
 * Callback with a single ok method, passed to a confirm dialog to run the confirmed action.
 */
package hu.lanneria.iskolaerettsegi.interfaces;

public interface DialogResult {

	public abstract void ok();

}
