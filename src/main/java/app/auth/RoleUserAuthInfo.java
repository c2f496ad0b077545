/*
 * Auth flags together with the user's roleType, both read from JSON by Gson.
 */
package app.auth;

import app.model.UserRole;

import com.google.gson.annotations.SerializedName;

public class RoleUserAuthInfo extends UserAuthInfo{
    @SerializedName( "roleType" )
    private UserRole roleType;

    public UserRole getRoleType() { return roleType; }
}
