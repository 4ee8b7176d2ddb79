/*
 * Empty TaskCallback base: subclasses may override onStart and onSuccess, but onFinish is final.
 */
package unnamed;

public class NoOpCallback implements TaskCallback {

	@Override
	public void onStart() {
	}

	@Override
	public final void onFinish() {
	}

	@Override
	public void onSuccess() {

	}

}
