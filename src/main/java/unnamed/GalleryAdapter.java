/*
 * Binds a list of FilterItem to a RecyclerView of square thumbnail ImageViews that are built in
 * code rather than inflated. Each thumb is decoded from the assets whenever a row is bound. A tap
 * looks up the item at the holder's current position and hands its path, name and keepRatio to
 * clickListener.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import filter.makerpicapp.com.imagefilterapp.MainActivity;

import java.util.List;

/**
 * Shows the thumb of each item in a row. A tap hands the item to clickListener.
 */
public final class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ThumbHolder> {
    final MainActivity activity;
    final List<FilterItem> items;
    public GalleryItemListener clickListener;

    public GalleryAdapter(final MainActivity activity, final List<FilterItem> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public ThumbHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // Turns 64 dp into pixels and rounds; at density 2.0 a cell is 128 x 128 px, and at 1.5 it
        // is 96 x 96.
        final int size = Math.round(64 * parent.getResources().getDisplayMetrics().density);
        final ImageView view = new ImageView(activity);
        view.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return new ThumbHolder(view);
    }

    @Override
    public void onBindViewHolder(final ThumbHolder holder, final int position) {
        // The thumb is read as an asset path on the main thread each time a holder is bound; an
        // empty or unreadable thumb clears the view.
        ImageLoader.loadFromStorage(activity, holder.thumbView, items.get(position).thumb);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    final class ThumbHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final ImageView thumbView;

        ThumbHolder(final ImageView view) {
            super(view);
            thumbView = view;
            // The holder is its own click listener, so the item is looked up when the tap happens
            // rather than when the row was bound.
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(final View v) {
            // getAdapterPosition gives NO_POSITION while the row is being removed or a layout is
            // pending; such taps, and taps before clickListener is set, are ignored.
            final int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION && clickListener != null) {
                final FilterItem item = items.get(position);
                clickListener.onItemSelected(position, item.path, item.name, item.keepRatio);
            }
        }
    }
}
