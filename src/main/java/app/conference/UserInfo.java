/*
 * Gson model of a user's id, name, role, channel and set index.
 */
package app.conference;

import app.model.UserRole;

import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class UserInfo {

    @SerializedName( "userID" )
    public String userId;

    @SerializedName( "userName" )
    public String userName;

    @SerializedName( "type" )
    private UserRole type;

    @SerializedName( "channel" )
    public int channel;

    @SerializedName( "set" )
    public int setIndex;

    /**
     * Gives UNKNOWN rather than null when the JSON carried no type.
     */
    public UserRole getType() {
        return type == null ? UserRole.UNKNOWN : type;
    }

    @Override
    public String toString() {
        // Prints the raw type field, so a missing role shows null, not UNKNOWN.
        return ToStringBuilder.reflectionToString( this, ToStringStyle.JSON_STYLE );
    }
}
