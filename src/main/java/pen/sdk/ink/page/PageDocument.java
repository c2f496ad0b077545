package pen.sdk.ink.page;

/**
 * The paper the pen writes on, by paper kind (index): its description, page size and printed crop
 * margins in millimetres, and how its dot coordinates map to millimetres. The project writes on
 * one kind, its note paper (A4 portrait, no margins), whatever the index.
 */
public class PageDocument {
    /** Length of one pen dot unit in millimetres. */
    public static final float DOT_UNIT_MM = 2.371f;

    private static PageDocument instance;

    private final Paper notePaper = new Paper("Note", 210.0f, 297.0f, 0.0f, 0.0f, 0.0f, 0.0f);

    /** Page size and crop margins of one paper kind, in millimetres. */
    private static class Paper {
        final String description;
        final float width;
        final float height;
        final float cropLeft;
        final float cropTop;
        final float cropRight;
        final float cropBottom;

        Paper(String description, float width, float height, float cropLeft, float cropTop, float cropRight, float cropBottom) {
            this.description = description;
            this.width = width;
            this.height = height;
            this.cropLeft = cropLeft;
            this.cropTop = cropTop;
            this.cropRight = cropRight;
            this.cropBottom = cropBottom;
        }
    }

    public static synchronized PageDocument getInstance() {
        if (instance == null) {
            instance = new PageDocument();
        }
        return instance;
    }

    private Paper paper(int index) {
        return notePaper;
    }

    public String getDescription(int index) {
        return paper(index).description;
    }

    public float getPageWidth(int index, int pageNumber) {
        return paper(index).width;
    }

    public float getPageHeight(int index, int pageNumber) {
        return paper(index).height;
    }

    public float getCropLeft(int index, int pageNumber) {
        return paper(index).cropLeft;
    }

    public float getCropTop(int index, int pageNumber) {
        return paper(index).cropTop;
    }

    public float getCropRight(int index, int pageNumber) {
        return paper(index).cropRight;
    }

    public float getCropBottom(int index, int pageNumber) {
        return paper(index).cropBottom;
    }

    public float getCroppedWidth(int index, int pageNumber) {
        Paper p = paper(index);
        return p.width - p.cropLeft - p.cropRight;
    }

    public float getCroppedHeight(int index, int pageNumber) {
        Paper p = paper(index);
        return p.height - p.cropTop - p.cropBottom;
    }

    /** Millimetres per dot unit across the cropped page: the page's cropped width over its full width. */
    public float getScaleX(int index, int pageNumber) {
        return DOT_UNIT_MM * getCroppedWidth(index, pageNumber) / getPageWidth(index, pageNumber);
    }

    public float getScaleY(int index, int pageNumber) {
        return DOT_UNIT_MM * getCroppedHeight(index, pageNumber) / getPageHeight(index, pageNumber);
    }

    /** Shift of the page origin in dot units, by the left crop margin. */
    public float getTranslateX(int index, int pageNumber) {
        return -getCropLeft(index, pageNumber) / DOT_UNIT_MM;
    }

    public float getTranslateY(int index, int pageNumber) {
        return -getCropTop(index, pageNumber) / DOT_UNIT_MM;
    }
}
