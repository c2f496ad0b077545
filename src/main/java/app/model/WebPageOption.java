package app.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped web page request. Besides the commented fields it carries a window width and height
 * and four need flags. Each flag is a boolean read from the JSON key of the same name and is false
 * when that key is missing.
 */
public class WebPageOption {

    @SerializedName("url")
    public String url;           // 페이지 URL

    @SerializedName("webPageType")
    public int webPageType;     // 웹페이지 표시 형태

    @SerializedName("recvUserIndex")
    public int recvUserIndex;   // 수신 대상 사용자

    @SerializedName("windowWidth")
    public int windowWidth;

    @SerializedName("windowHeight")
    public int windowHeight;

    @SerializedName("needUserID")
    public boolean needUserID;

    @SerializedName("needUserName")
    public boolean needUserName;

    @SerializedName("needConfCode")
    public boolean needConfCode;

    @SerializedName("needTitle")
    public boolean needTitle;
}
