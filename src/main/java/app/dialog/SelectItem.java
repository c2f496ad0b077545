/*
 * Holds one choice for the image select grid. type chooses how ImageSelectAdapter draws it, and id
 * picks the page bitmap for the image types. resourceKey names the drawable for the other types,
 * label is the overlay text, and selected switches the border color.
 */
package app.dialog;

public class SelectItem {
    public enum Type { NONE, ADD, HIDE_BACKGROUND, IMAGE, CUSTOM_IMAGE };

    public Type type;
    public long id;
    public String resourceKey;
    public String label;
    public boolean selected;

    public SelectItem(Type type, long id, String resourceKey, String label, boolean selected) {
        this.type       = type;
        this.id          = id;
        this.resourceKey = resourceKey;
        this.label       = label;
        this.selected    = selected;
    }

    /**
     * id is set to 0; the adapter reads id only for IMAGE and CUSTOM_IMAGE.
     */
    public SelectItem(Type type, String resourceKey, String label, boolean selected) {
        this.type        = type;
        this.id          = 0;
        this.resourceKey = resourceKey;
        this.label       = label;
        this.selected    = selected;
    }

    public SelectItem(Type type, long id, String resourceKey, String label, boolean selected, boolean disabled) {
        this.type       = type;
        this.id         = id;
        this.resourceKey = resourceKey;
        this.label      = label;
        this.selected   = selected;
    }

    /**
     * label becomes an empty string, so any overlay shown for this item displays no text.
     */
    public SelectItem(Type type, long id, String resourceKey, boolean selected) {
        this.type = type;
        this.id = id;
        this.resourceKey = resourceKey;
        this.label = "";
        this.selected = selected;
    }
}
