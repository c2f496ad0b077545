/*
 * Turns an '&'-separated launch string into a WebParam. It splits key=value pairs into a map of
 * '|'-separated value lists, then reads fields from that map by key and position. It validates the
 * command, the server address and the conference codes, and returns a WebParam that holds either
 * the parsed fields or an error message. The parser is a shared singleton: its map is rebuilt on
 * each parseRequest call, and the result of the last completed call is kept for getLastRequest and
 * getWebParam. Parsing also writes global state: the raw string goes to AppSettings, and the site
 * id, color pack and app mode go to AppConfig, ThemeManager and StateHolder.
 */
package com.valbetro.mvm.activity.web.params;

import android.util.Base64;

import app.ui.theme.Logger;
import app.core.AppConfig;
import app.core.AppContext;
import c.d.b.dialog.StateHolder;
import app.media.ShmvUtil;
import app.conf.quality.AppSettings;
import app.theme.ThemeManager;
import app.logging.AppLogger;

import com.valbetro.mvm.model.e.EncryptMethodCd;
import com.valbetro.mvm.model.e.EncryptMethodType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.bodanote.R;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ReqParamParser {

    /**
     * Created lazily by getInstance; every caller shares this one parser, and with it the map and
     * the last result.
     */
    private static ReqParamParser _instance;
    private WebParam lastRequest;

    /**
     * Keys are raw parameter names; each list holds that parameter's '|'-separated parts in order,
     * read back by index.
     */
    private Map<String, List<String>> paramMap = new HashMap<>();
    private AppSettings configStore;

    private ReqParamParser() {
    }

    public static ReqParamParser getInstance() {
        if (_instance == null) {
            _instance = new ReqParamParser();
        }

        return _instance;
    }
    /**
     * Constant names are used verbatim through name() as map keys, so each one must match the
     * parameter name exactly as spelled in the request string.
     */
    private enum RequestKey{
        redirecUrl,
        command,
        serverInfo,
        tcpsInfo,
        companyInfo,
        clientInfo,
        confInfo,
        joinInfo,
        userInfo,
        confOption,
        webInfo,
        confInfoEx,
        directWebInfo
    }

    // region [private methods]

    private int getIntParam(RequestKey reqKey, int idx, int defVal){
        // A missing key or index gives "" from getStringParam, so defVal is returned without
        // conversion; otherwise the text goes to Logger.toIntOrDefault with defVal as its
        // fallback. Example: clientInfo=a|2 gives 2 for index 1 and the default for index 3.
        int result = defVal;
        String strVal =  getStringParam(reqKey, idx);
        if (!strVal.isEmpty()) {
            result = Logger.toIntOrDefault(strVal, defVal);
        }
        return result;
    }

    private String getStringParam(RequestKey reqKey, int idx){
        // Returns "" rather than null when the key is absent or idx is past the end of its list;
        // found values pass through ShmvUtil.decodeSpecialChars.
        String result = "";
        if (paramMap.containsKey(reqKey.name()) ) {
            List<String> values = paramMap.get(reqKey.name());
            if (idx < values.size()) {
                result = ShmvUtil.decodeSpecialChars(values.get(idx));
            }
        }
        return result;
    }

    // endregion

    public WebParam getLastRequest() {
        // Null until a parseRequest call reaches its final assignment; getWebParam returns the
        // same object.
        return lastRequest;
    }

    public WebParam getWebParam() {
        return lastRequest;
    }

    public WebParam parseRequest(String url) {

        if (configStore == null) {
            configStore = AppSettings.getInstance(AppContext.getContext());
        }

        String[] arrVal;

        // Cleared first so keys from an earlier request cannot carry into this one.
        paramMap.clear();

        StringBuilder sbError = new StringBuilder();
        // Errors are appended after this localized prefix; a later length comparison tells whether
        // anything was appended.
        String errPrefix = AppContext.getContext().getString(R.string.LANG_ERROR_LOGIN_SCHEME_VALIDATION);
        sbError.append(errPrefix);
        WebParam result = new WebParam();

        try {
            // The raw string is stored and saved before any validation, so a rejected request is
            // saved too.
            configStore.entryInfo = url;
            configStore.saveAll();

            // 파라미터 분석
            arrVal = url.split("[&]", -1);

            // Limit -1 keeps empty pieces. A piece without '=' is skipped, and only the text
            // between the first and second '=' becomes the value, so "a=b=c" stores key a with
            // value b. A repeated key replaces the earlier list.
            for (String spChar : arrVal) {
                String[] kVal = spChar.split("[=]", -1);
                if (kVal.length >= 2) {
                    String key = kVal[0];
                    String val = kVal[1];
                    if (StringUtils.isNotEmpty(val)) val = val.trim();

                    // Splitting without a limit drops trailing empty parts: "h|80|" gives [h, 80],
                    // while "k=" gives a single empty string.
                    String[] vVal = val.split("[|]");
                    paramMap.put(key, new ArrayList<>(Arrays.asList(vVal)));
                }
            }

            // ext 정보 가져오기
            // method - 암호화 종류
            if (paramMap.containsKey("confInfoEx")) {
                // When the EXT_EXECUTE entry exists, encryption is on only if method equals
                // SEED_BYTE's value, and a missing or null methodType falls back to BASE. If
                // method is absent, getInt throws JSONException, which ends parsing through the
                // catch below.
                String confInfoEx = paramMap.get("confInfoEx").get(0);

                if (StringUtils.isNotEmpty(confInfoEx)) {
                    HashMap<String, JSONObject> confInfoExMap = ShmvUtil.parseConfInfo(confInfoEx);
                    if (confInfoExMap.containsKey("EXT_EXECUTE")) {
                        JSONObject obj = confInfoExMap.get("EXT_EXECUTE");

                        result.setEncryption(obj.getInt("method") == EncryptMethodCd.SEED_BYTE.getValue());

                        if (obj.isNull("methodType")) {
                            result.encryptionConfInfo = EncryptMethodType.BASE.getValue();
                        } else {
                            result.encryptionConfInfo = obj.getInt("methodType");
                        }
                    }
                }
            }



            String cpsIp = "";
            String cpsPort = "";
            String secondIp = "";


            // 외부 아이피가 정의된 경우 tcpsInfo 를 사용 (serverInfo 삭제)
            if (paramMap.containsKey("tcpsInfo")) {
                paramMap.remove("serverInfo");
            }

            String directWeb = getStringParam(RequestKey.redirecUrl, 0);
            // redirecUrl sets command webLoad, but the command check below still runs: an empty
            // command returns an error, and a non-empty one replaces webLoad.
            if (StringUtils.isNotEmpty(directWeb)) {
                result.setCommand("webLoad");
                result.setDirectWebInfo(directWeb);
            }

            String command = getStringParam(RequestKey.command, 0);
            if (command.isEmpty()) {
                sbError.append("(command:null)");
                result.setErrMsg(sbError.toString());
                // Early returns skip the assignment to lastRequest at the end, so it keeps the
                // previous result.
                return result;
            }

            result.setCommand(command);

            if (paramMap.containsKey("tcpsInfo")) {
                // The first tcpsInfo value is Base64 of "ip:port"; invalid Base64 throws
                // IllegalArgumentException into the catch. If the decoded text has no ':', ip and
                // port stay empty and fail the checks below; parts after a second ':' are ignored.
                String tcpsInfo = new String(Base64.decode(getStringParam(RequestKey.tcpsInfo, 0), Base64.DEFAULT));
                secondIp = getStringParam(RequestKey.tcpsInfo, 1);
                arrVal = tcpsInfo.split("[:]", -1);
                if (arrVal.length >= 2) {
                    cpsIp = arrVal[0];
                    cpsPort = arrVal[1];
                }
            } else {
                // Without tcpsInfo, serverInfo supplies ip, port and second ip at indexes 0, 1 and
                // 2.
                cpsIp = getStringParam(RequestKey.serverInfo, 0);
                cpsPort = getStringParam(RequestKey.serverInfo, 1);
                secondIp = getStringParam(RequestKey.serverInfo, 2);
            }

            // Both checks run before the return, so the message can name both missing parts.
            if (cpsIp.isEmpty()) sbError.append("(tcpsInfo/serverInfo cpsIp:null)");
            if (cpsPort.isEmpty()) sbError.append("(tcpsInfo/serverInfo cpsPort:null)");

            // 오류가 추가된 경우 반환
            if (sbError.toString().length() > errPrefix.length()) {
                result.setErrMsg(sbError.toString());
                return result;
            }

            // CPS 접속정보 저장
            result.setCpsIp(cpsIp);
            result.setCpsPort(cpsPort);
            result.setSecondIp(secondIp);

            // company 정보
            AppConfig.applySiteId(getIntParam(RequestKey.companyInfo, 2, AppConfig.getSiteId()));

            // 클라이언트 정보
            int theme = getIntParam(RequestKey.clientInfo, 1, 1);
            // Only indexes 1 to 3 of clientInfo are read: theme and button type default to 1 and
            // app mode to 0. The companyInfo line above takes its index 2 as site id and falls
            // back to the current one.
            int btnType = getIntParam(RequestKey.clientInfo, 2, 1);
            int appMode = getIntParam(RequestKey.clientInfo, 3, 0);
            result.setTheme(theme);
            // Site id, color pack and app mode are applied globally before the confInfo and
            // joinInfo checks, so they stay applied even when those checks return an error.
            ThemeManager.getInstance().setColorPack(theme);
            result.setButtonType(btnType);
            result.setAppMode(appMode);
            StateHolder.value = appMode;

            if (paramMap.containsKey("confInfo")) {
                // 회의 개설 정보
                String confCode = getStringParam(RequestKey.confInfo, 0);
                String confTemplateNm = getStringParam(RequestKey.confInfo, 1);
                String confTitle = getStringParam(RequestKey.confInfo, 2);
                int confSameOpenJoin = getIntParam(RequestKey.confInfo, 3, 0);
                String isStaticVal = getStringParam(RequestKey.confInfo, 4);
                // Static only when the fifth value is present and converts to non-zero; an empty
                // value or 0 gives false.
                boolean isConfStatic = isStaticVal.isEmpty() || Logger.toInt(isStaticVal) == 0 ? false : true;

                // An absent confInfo is allowed, but a present one with an empty first value is
                // rejected.
                if (confCode.isEmpty()) {
                    sbError.append("(confInfo confCode:null)");
                    result.setErrMsg(sbError.toString());
                    return result;
                }

                result.setConfcode(confCode);
                result.setTemplateNm(confTemplateNm);
                result.setConftitle(confTitle);
                result.setConfSameOpenJoin(confSameOpenJoin);
                result.setConfStatic(isConfStatic);
            }

            if (paramMap.containsKey("joinInfo")) {
                // 회의 참여 정보
                String joinConfCode = getStringParam(RequestKey.joinInfo, 0);
                int joinUserType = getIntParam(RequestKey.joinInfo, 1, 0);
                int joinCpsIndex = getIntParam(RequestKey.joinInfo, 2, 0);
                String joinCpsExtension = getStringParam(RequestKey.joinInfo, 3);

                if (joinConfCode.isEmpty()) {
                    sbError.append("(joinInfo confCode:null)");
                    result.setErrMsg(sbError.toString());
                    return result;
                }
                // When both confInfo and joinInfo are present, this join code overwrites the code
                // set from confInfo.
                result.setConfcode(joinConfCode);
                result.setUserType(joinUserType);
                result.setCpsIndex(joinCpsIndex);
                result.setCpsExtension(joinCpsExtension);
            }

            // 사용자 정보
            String groupcode = getStringParam(RequestKey.userInfo, 0);
            int companyAuthKey = getIntParam(RequestKey.userInfo, 1, 0);
            String dbStatus = getStringParam(RequestKey.userInfo, 2);
            String userId = getStringParam(RequestKey.userInfo, 3);
            String userPwd = getStringParam(RequestKey.userInfo, 4);
            String userNm = getStringParam(RequestKey.userInfo, 5);
            String companyId = getStringParam(RequestKey.userInfo, 6);

            // The user name is kept only when dbStatus is exactly "0"; any other value, including
            // a missing one, blanks it.
            if ("0".equals(dbStatus)) {
                userNm = userNm;
            } else {
                userNm = "";
            }

            result.setGroupcode(groupcode);
            result.setCompanyAuthKey(companyAuthKey);
            result.setDbStatus(dbStatus);
            result.setUserId(userId);
            result.setUserPwd(userPwd);
            result.setUserName(userNm);
            result.setCompanyId(companyId);

            // 사용자 옵션 체크
            String confOptionVal = getStringParam(RequestKey.confOption, 0);
            // Options without text after '=' are skipped, which includes an empty confOption. An
            // option containing "8208" anywhere supplies confPwd from its second '='-separated
            // part, so "8208=xyz" sets xyz, and a later match overwrites an earlier one.
            String[] arrConfOption = confOptionVal.split("&");
            for (String option : arrConfOption) {
                if (option.split("=").length == 1) continue;
                if (option.contains(String.valueOf(8208)))
                    result.setConfPwd(option.split("=")[1]);
            }
            result.setConfOption(confOptionVal);
            result.setWebURL(getStringParam(RequestKey.webInfo, 0));

            result.setConfInfoEx(getStringParam(RequestKey.confInfoEx, 0));
            // A present directWebInfo replaces the redirecUrl value set earlier.
            if (paramMap.containsKey("directWebInfo")) {
                result.setDirectWebInfo(getStringParam(RequestKey.directWebInfo, 0));
            }

        } catch (JSONException | IllegalArgumentException e) {
            // Only these two exception types are caught; the result keeps the fields set before
            // the failure, plus "(parse error)".
            AppLogger.log("REQ_CONF_PARAM", e);
            Logger.logThrow(ReqParamParser.class.getName(), "getCommonReqParams", e);

            sbError.append("(parse error)");
            result.setErrMsg(sbError.toString());
        }


        // Reached after a full parse or a caught exception, never after the validation returns
        // above.
        lastRequest = result;
        return result;
    }
}
