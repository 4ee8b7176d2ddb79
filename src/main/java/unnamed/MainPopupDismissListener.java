package unnamed;

import android.widget.PopupMenu;

import filter.makerpicapp.com.imagefilterapp.MainActivity;

/**
 * Nothing is left to undo when the popup menu of btFilter or btIcon closes.
 */
public final class MainPopupDismissListener implements PopupMenu.OnDismissListener {
    final MainActivity activity;

    public MainPopupDismissListener(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(final PopupMenu menu) {
    }
}
