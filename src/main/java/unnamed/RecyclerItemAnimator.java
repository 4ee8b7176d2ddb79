package unnamed;

import android.support.v7.widget.DefaultItemAnimator;

/**
 * The item animator of the gallery.
 */
public final class RecyclerItemAnimator extends DefaultItemAnimator {
}
