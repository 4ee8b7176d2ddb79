package unnamed;

/**
 * Told when a gallery item is tapped. square is the item's keepRatio.
 */
public interface GalleryItemListener {
    void onItemSelected(int position, String path, String name, boolean square);
}
