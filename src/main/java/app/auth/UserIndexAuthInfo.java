/*
 * Auth flags together with a userIndex, both read from JSON by Gson.
 */
package app.auth;

import com.google.gson.annotations.SerializedName;

public class UserIndexAuthInfo extends UserAuthInfo{
    @SerializedName( "userIndex" )
    private int userIndex;

    public int getUserIndex() { return userIndex; }
}
