package app.model;

import java.util.Arrays;

/**
 * toString always returns the same fixed text.
 */
public class UsiResult {

    /** Whether the server sent the invitation. */
    public boolean success;

    @Override
    public String toString() {
        return "UsiResult [success=false, groupcode=0, inviteResult=" + Arrays.toString((Object[]) null) + "]";
    }

}
