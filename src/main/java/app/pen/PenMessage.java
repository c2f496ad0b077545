package app.pen;

import org.json.JSONObject;

/**
 * A message from the pen layer to the app: its type and, for most types, a JSON body.
 */
public class PenMessage {
    public final int penMsgType;
    public final JSONObject content;

    public PenMessage(int penMsgType) {
        // Messages without a body keep content null, so readers must check it before use.
        this(penMsgType, null);
    }

    public PenMessage(int penMsgType, JSONObject content) {
        this.penMsgType = penMsgType;
        this.content = content;
    }
}
