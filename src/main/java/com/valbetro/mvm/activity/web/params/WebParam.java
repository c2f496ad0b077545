/*
 * Holds the values parsed from a launch command for entering a room, whether from a scheme link or
 * the web lobby. Setters for the room code, user id and name, and in one mode the title, options
 * and web URL, decide at set time whether to decrypt their input with SeedCipher, based on the
 * encryption flag, encryptionConfInfo and the site id, so those must be in place before the fields
 * are set. Getters return the stored values, many under several alias names; getWebURL adds an
 * https prefix when needed, and toQueryString turns appMode, siteId and theme into request
 * parameters.
 */
package com.valbetro.mvm.activity.web.params;

import app.logging.AppLogger;
import app.core.AppConfig;
import app.crypto.seed.SeedCipher;
import app.media.ShmvUtil;

import app.util.TextBuilder;

import com.loopj.android.http.RequestParams;
import com.valbetro.mvm.model.e.EncryptMethodType;

import org.apache.commons.lang3.StringUtils;

public class WebParam {

    /**
     * When true, setConfcode, setUserId and setUserName decrypt their input.
     */
    private boolean encryption;

    /**
     * Compared with EncryptMethodType values: BASE decrypts the room code, user id and name;
     * EXTEND also decrypts the title, options and web URL. It has no setter here, is
     * package-private and defaults to 0.
     */
    int encryptionConfInfo;

    private String command;
    private String cpsIp;
    private String cpsExtension;
    private String cpsPort;
    private String secondIp;

    private int cpsIndex = 0;
    /**
     * Starts at -100 and no method here changes it, so toQueryString sends -100.
     */
    private int siteId = -100;
    private int theme;
    private int buttonType;
    private int appMode;

    private String confcode;
    private String templateNm;
    private String conftitle;
    private int confSameOpenJoin;
    private String confPwd;
    private boolean confStatic;
    private int userType;
    private String companyId;
    private String groupcode;
    private int companyAuthKey;
    private String dbStatus;
    private String userId;
    private String userPwd;
    private String userName;
    private String webURL;
    /**
     * Starts at 0 and no method here changes it.
     */
    private int ssoType = 0;
    /**
     * Start as empty strings, so getOptions and getConfInfoEx return "" rather than null until
     * set.
     */
    private String confOption = "";
    private String confInfoEx = "";
    private String directWebInfo;

    private int joinCheck;
    private int departNo;

    private boolean isScheme = false;
    private int isGuest;

    private String errMsg;

    /**
     * Every field starts at its default: numbers 0 except siteId (-100), strings null except
     * confOption and confInfoEx (""), flags false.
     */
    public WebParam() { }

    public int getEncryptionConfInfo() {
        return encryptionConfInfo;
    }

    public int getIsGuest() {
        return isGuest;
    }

    public boolean isConfStatic() {
        return confStatic;
    }

    public boolean isScheme() {
        return isScheme;
    }

    public void setAppMode(int appMode) {
        this.appMode = appMode;
    }

    public void setButtonType(int buttonType) {
        this.buttonType = buttonType;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public void setCompanyAuthKey(int companyAuthKey) {
        this.companyAuthKey = companyAuthKey;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public void setConfInfoEx(String confInfoEx) {
        this.confInfoEx = confInfoEx;
    }

    /**
     * Decrypted only when encryptionConfInfo equals EXTEND; under BASE the value is stored as
     * given.
     */
    public void setConfOption(String confOption) {
        if(encryptionConfInfo == EncryptMethodType.EXTEND.getValue()) {
            this.confOption = SeedCipher.decryptString(confOption);
        }else {
            this.confOption = confOption;
        }
    }

    public void setConfPwd(String confPwd) {
        this.confPwd = confPwd;
    }

    public void setConfSameOpenJoin(int confSameOpenJoin) {
        this.confSameOpenJoin = confSameOpenJoin;
    }

    /**
     * Decrypted if any of four holds: the encryption flag, site id 11, or encryptionConfInfo equal
     * to BASE or EXTEND. With encryption false but AppConfig.getSiteId() returning 11, the value
     * is still decrypted.
     */
    public void setConfcode(String confcode) {
        if(encryption || AppConfig.getSiteId() == 11 || encryptionConfInfo == EncryptMethodType.BASE.getValue() || encryptionConfInfo == EncryptMethodType.EXTEND.getValue()) {
            this.confcode = SeedCipher.decryptString(confcode);
        }else {
            this.confcode = confcode;
        }
    }

    public void setConftitle(String conftitle) {
        if(encryptionConfInfo == EncryptMethodType.EXTEND.getValue()) {
            this.conftitle = SeedCipher.decryptString(conftitle);
        }else {
            this.conftitle = conftitle;
        }
    }

    public void setCpsExtension(String cpsExtension) {
        this.cpsExtension = cpsExtension;
    }

    public void setCpsIndex(int cpsIndex) {
        this.cpsIndex = cpsIndex;
    }

    public void setCpsIp(String cpsIp) {
        this.cpsIp = cpsIp;
    }

    public void setCpsPort(String cpsPort) {
        this.cpsPort = cpsPort;
    }

    public void setDbStatus(String dbStatus) {
        this.dbStatus = dbStatus;
    }

    public void setDirectWebInfo(String directWebInfo) {
        this.directWebInfo = directWebInfo;
    }

    public void setEncryption(boolean encryption) {
        this.encryption = encryption;
    }

    /**
     * Each call also logs the message as a scheme parse error.
     */
    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
        AppLogger.logErrorMessage("scheme parse Error. msg = " + errMsg);
    }

    public void setGroupcode(String groupcode) {
        this.groupcode = groupcode;
    }

    public void setIsGuest(int isGuest) {
        this.isGuest = isGuest;
    }

    public void setJoinCheck(int joinCheck) {
        this.joinCheck = joinCheck;
    }

    /**
     * Each value goes under a key that is the decimal string of a fixed number, e.g. appMode under
     * "24592"; the result is whatever RequestParams.toString builds from those three entries.
     */
    public String toQueryString() {
        RequestParams requestParams = new RequestParams();
        requestParams.put(String.valueOf(24592), appMode);
        requestParams.put(String.valueOf(24608), siteId);
        requestParams.put(String.valueOf(24624), theme);

        return requestParams.toString();
    }

    public void setConfStatic(boolean confStatic) {
        this.confStatic = confStatic;
    }

    public String getCommand() {
        return command;
    }

    /**
     * isWebLaunch returns the inverse of this flag.
     */
    public void setScheme(boolean scheme) {
        isScheme = scheme;
    }

    public int getCompanyAuthKey() {
        return companyAuthKey;
    }

    public void setSecondIp(String secondIp) {
        this.secondIp = secondIp;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setTemplateNm(String templateNm) {
        this.templateNm = templateNm;
    }

    public String getConfInfoEx() {
        return confInfoEx;
    }

    public void setTheme(int theme) {
        this.theme = theme;
    }

    public String getConfOption() {
        return confOption;
    }

    /**
     * Same four-way decrypt rule as setConfcode, so the flags must be set first.
     */
    public void setUserName(String userName) {
        if(encryption || AppConfig.getSiteId() == 11 || encryptionConfInfo == EncryptMethodType.BASE.getValue() || encryptionConfInfo == EncryptMethodType.EXTEND.getValue()) {
            this.userName = SeedCipher.decryptString(userName);
        }else {
            this.userName = userName;
        }
    }

    /**
     * Same rule as setUserName; getReqUserId returns the stored result.
     */
    public void setUserId(String userId) {
        if(encryption || AppConfig.getSiteId() == 11 || encryptionConfInfo == EncryptMethodType.BASE.getValue() || encryptionConfInfo == EncryptMethodType.EXTEND.getValue()) {
            this.userId = SeedCipher.decryptString(userId);
        }else {
            this.userId = userId;
        }
    }

    public String getConfPwd() {
        return confPwd;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getConfcode() {
        return confcode;
    }

    public void setUserPwd(String userPwd) {
        this.userPwd = userPwd;
    }

    public String getConftitle() {
        return conftitle;
    }

    /**
     * Only EXTEND decrypts here; the https prefix is added later, on read.
     */
    public void setWebURL(String webURL) {
        if(encryptionConfInfo == EncryptMethodType.EXTEND.getValue()) {
            this.webURL = SeedCipher.decryptString(webURL);
        }else {
            this.webURL = webURL;
        }
    }

    public String getCpsExtension() {
        return cpsExtension;
    }

    public int getCpsIndex() {
        return cpsIndex;
    }

    public String getCpsIp() {
        return cpsIp;
    }

    public String getCpsPort() {
        return cpsPort;
    }

    public int getSsoType() {
        return ssoType;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public String getGroupcode() {
        return groupcode;
    }

    public int getJoinCheck() {
        return joinCheck;
    }

    public String getSecondIp() {
        return secondIp;
    }

    public String getTemplateNm() {
        return templateNm;
    }

    public int getTheme() {
        return theme;
    }

    public String getUserName() {
        return userName;
    }

    public int getUserType() {
        return userType;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserPwd() {
        return userPwd;
    }

    public String getWebURL() {

        // https 추가
        if (StringUtils.isNotEmpty(webURL)) {
            if (!ShmvUtil.isHttpUrl(webURL)) {
                webURL = TextBuilder.begin("https://")
                        .append(webURL).toString();
            }
        }

        return webURL;
    }

    public boolean isEncryption() {
        return encryption;
    }

    // The names the room's code reads these values under.

    public String getAction() {
        return command;
    }

    /**
     * getConfCode, getRoomCode, getRoomId and getEvaluationNo all return confcode, already
     * decrypted when it was set.
     */
    public String getConfCode() {
        return confcode;
    }

    public String getRoomCode() {
        return confcode;
    }

    public String getRoomId() {
        return confcode;
    }

    public String getTitle() {
        return conftitle;
    }

    public String getRoomTitle() {
        return conftitle;
    }

    public String getRoomName() {
        return conftitle;
    }

    public String getTemplateNumber() {
        return templateNm;
    }

    public int getJoinFlag() {
        return joinCheck;
    }

    public String getGroupCode() {
        return groupcode;
    }

    /** The numeric company code, sent as the group code. */
    public String getCompanyCode() {
        return groupcode;
    }

    /**
     * getAuthenticode and getAuthCode both return companyAuthKey, and getAuthId returns companyId.
     */
    public int getAuthenticode() {
        return companyAuthKey;
    }

    public int getAuthCode() {
        return companyAuthKey;
    }

    public String getAuthId() {
        return companyId;
    }

    /**
     * The user's password (userPwd), not the room's confPwd.
     */
    public String getPassword() {
        return userPwd;
    }

    public String getReqUserId() {
        return userId;
    }

    /** The evaluation (exam) held in the room. */
    public String getEvaluationNo() {
        return confcode;
    }

    /** The user's department: the scheme command carries none, so it stays 0 (none). */
    public int getDepartNo() {
        return departNo;
    }

    /**
     * Returns the secondIp string, not a flag; it is null until setSecondIp runs.
     */
    public String getUseSecondIp() {
        return secondIp;
    }

    public String getExtension() {
        return cpsExtension;
    }

    public String getOptions() {
        return confOption;
    }

    public String getOpenOptions() {
        return confOption;
    }

    /**
     * Same value as getEncryptionConfInfo.
     */
    public int getEncryptMethod() {
        return encryptionConfInfo;
    }

    public int getLaunchMode() {
        return appMode;
    }

    /**
     * Goes through getWebURL, so it also adds and stores the https prefix; getBaseUrl does the
     * same.
     */
    public String getServerUrl() {
        return getWebURL();
    }

    public String getBaseUrl() {
        return getWebURL();
    }

    /** Entered from the web lobby rather than from a link (scheme). */
    public boolean isWebLaunch() {
        return !isScheme;
    }
    /**
     * webURL is read from the field, not through getWebURL, so it shows an https prefix only if a
     * getter added one earlier.
     */
    @Override
    public String toString() {
        String string = TextBuilder.begin("#WebParam {")
                .append("command=").append(command)
                .append(", encryption=").append(encryption)
                .append(", encryptionConfInfo=").append(encryptionConfInfo)
                .append(", cpsIp=").append(cpsIp)
                .append(", cpsExtension=").append(cpsExtension)
                .append(", cpsPort=").append(cpsPort)
                .append(", cpsIndex=").append(cpsIndex)
                .append(", secondip=").append(secondIp)
                .append(", siteId=").append(siteId)
                .append(", theme=").append(theme)
                .append(", buttonType=").append(buttonType)
                .append(", appMode=").append(appMode)
                .append(", confcode=").append(confcode)
                .append(", templateNm=").append(templateNm)
                .append(", conftitle=").append(conftitle)
                .append(", confSameOpenJoin=").append(confSameOpenJoin)
                .append(", confPwd=").append(confPwd)
                .append(", confStatic=").append(confStatic)
                .append(", userType=").append(userType)
                .append(", companyId=").append(companyId)
                .append(", groupcode=").append(groupcode)
                .append(", companyAuthKey=").append(companyAuthKey)
                .append(", dbStatus=").append(dbStatus)
                .append(", userid=").append(userId)
                .append(", userpwd=").append(userPwd)
                .append(", userName=").append(userName)
                .append(", webURL=").append(webURL)
                .append(", confOption=").append(confOption)
                .append(", confInfoEx=").append(confInfoEx)
                .append(", joinCheck=").append(joinCheck)
                .append(", isScheme=").append(isScheme)
                .append(", isGuest=").append(isGuest)
                .append(", mSsoType=").append((String) null)
                .append(", errMsg=").append(errMsg)
                .append(", directWebInfo=").append(directWebInfo).toString() + "}";
        return string;
    }
}
