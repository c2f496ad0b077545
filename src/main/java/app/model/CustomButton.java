/*
 * Gson-mapped custom button entry; index has no annotation, so Gson uses its field name as the
 * key.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class CustomButton{
    @SerializedName("customButtonID")
    public int customButtonID;

    @SerializedName("static")
    public boolean isStatic;

    @SerializedName("show")
    public boolean show;

    public int index;
}
