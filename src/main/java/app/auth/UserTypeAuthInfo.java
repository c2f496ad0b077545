/*
 * Auth flags tagged with an int user type; the constructor copies every flag from another
 * UserAuthInfo.
 */
package app.auth;

import com.google.gson.annotations.SerializedName;

public class UserTypeAuthInfo extends UserAuthInfo{
    @SerializedName( "userType" )
    private int userType;

    public UserTypeAuthInfo( int userType, UserAuthInfo srcInfo ) {
        this.userType = userType;
        copyAuthFrom( srcInfo );
    }

    public int getUserType() { return userType; }
}
