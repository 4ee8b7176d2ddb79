/*
 * Task callback for the main screen. It overrides onStart and onSuccess to call
 * MainActivity.getClassName and inherits the empty final onFinish.
 */
package unnamed;

import filter.makerpicapp.com.imagefilterapp.MainActivity;

public final class MainStepCallback extends NoOpCallback{
	final MainActivity activity;

	public MainStepCallback(final MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onStart() {
		MainActivity.getClassName();
	}

	@Override
	public final void onSuccess() {
		MainActivity.getClassName();
	}

}
