package unnamed;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.thienbinh.photoeffects.effectprank.R;

import filter.makerpicapp.com.imagefilterapp.MainActivity;

/**
 * The menu of btFilter or btIcon holds the hide entry of its mode, which does what tvHide does.
 */
public final class FilterMenuClickListener implements PopupMenu.OnMenuItemClickListener {
    final MainActivity activity;

    public FilterMenuClickListener(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onMenuItemClick(final MenuItem item) {
        if (item.getItemId() == R.id.menuHide) {
            return activity.findViewById(R.id.tvHide).performClick();
        }
        return false;
    }
}
