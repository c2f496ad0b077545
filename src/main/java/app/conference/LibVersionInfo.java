/*
 * Gson model of the lib and cps spec and revision version numbers, plus a success flag and error
 * code.
 */
package app.conference;

import com.google.gson.annotations.SerializedName;

public class LibVersionInfo {

    /**
     * Each component reports spec and revision as separate ints, not as one version string.
     */
    @SerializedName("libSpecVersion")
    public int libSpecVersion;

    @SerializedName("libRevisionVersion")
    public int libRevisionVersion;

    @SerializedName("cpsSpecVersion")
    public int cpsSpecVersion;

    @SerializedName("cpsRevisionVersion")
    public int cpsRevisionVersion;

    @SerializedName("isSuccess")
    public boolean isSuccess;

    @SerializedName("errorCode")
    public int errorCode;
}
