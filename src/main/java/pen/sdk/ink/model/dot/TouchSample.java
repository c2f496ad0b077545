package pen.sdk.ink.model.dot;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * One pen dot: its position on the paper (in paper dot units), pressure, PenAction value and the
 * paper it was written on (section, owner, note, page).
 */
public class TouchSample {
    /** Bytes one dot takes in a stored stroke: x, y (float), pressure (short), type (byte), time (int). */
    public static final int RECORD_SIZE = 16;

    public float x;
    public float y;
    public int pressure;
    public int dotType;
    public int sectionId;
    public int ownerId;
    public int noteId;
    public int pageId;

    /**
     * The blob constructor leaves the section, owner, note and page ids at 0.
     */
    public TouchSample(int sectionId, int ownerId, int noteId, int pageId, float x, float y, int pressure, int dotType) {
        this.sectionId = sectionId;
        this.ownerId = ownerId;
        this.noteId = noteId;
        this.pageId = pageId;
        this.x = x;
        this.y = y;
        this.pressure = pressure;
        this.dotType = dotType;
    }

    /**
     * Reads a dot stored in a stroke's dot blob (little endian): x and y as floats, pressure as an
     * unsigned short and the dot type as a byte; the trailing time offset is not kept. A record
     * shorter than length is read as far as it goes, the rest counting as 0.
     */
    public TouchSample(int length, byte[] record) {
        // The buffer holds at least RECORD_SIZE bytes, so the reads at offsets 0 to 10 never run
        // past its end.
        ByteBuffer buf = ByteBuffer.allocate(Math.max(length, RECORD_SIZE)).order(ByteOrder.LITTLE_ENDIAN);
        // Copies no more than record.length bytes; a length of 6 keeps x and half of y, and the
        // rest reads as 0.
        buf.put(record, 0, Math.min(length, record.length));
        buf.rewind();
        this.x = buf.getFloat(0);
        this.y = buf.getFloat(4);
        // The mask keeps pressure unsigned: 0xFFFF reads as 65535, not -1.
        this.pressure = buf.getShort(8) & 0xFFFF;
        // The byte is sign-extended: a stored 0xFF reads as -1.
        this.dotType = buf.get(10);
    }
}
