package filter.makerpicapp.com.imagefilterapp;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * Activity with one progress dialog that long steps (downloads, video processing) show and hide.
 */
public class BaseActivity extends Activity {
    private ProgressDialog mProgressDialog;

    protected void showProgress(String message) {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setCancelable(false);
        }
        mProgressDialog.setMessage(message);
        mProgressDialog.show();
    }

    public void hideProgress() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
}
