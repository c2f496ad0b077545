/*
 * Gson-mapped record pairing a user index with an alias, read-only after parsing; toString prints
 * both under their JSON key names.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class ChangedUserNameInfo {

    @SerializedName("user_index")
    private int userIndex;

    @SerializedName("alias")
    private String alias;

    public int getUserIndex() {
        return userIndex;
    }

    public String getAlias() {
        return alias;
    }

    @Override
    public String toString() {
        return "ChangedUserNameInfo [user_index=" + userIndex + ", alias=" + alias +
                "]";
    }

}
