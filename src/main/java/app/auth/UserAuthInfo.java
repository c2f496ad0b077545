/*
 * Holds one boolean per conference permission, filled by Gson from the JSON auth keys, and answers
 * permission checks against them. The nested AuthBit table pairs each permission's bitmask with
 * its numeric auth code, so hasAuthBits can turn a combined mask into per-code hasAuthFlag
 * lookups. toMvLibAuthInfo maps the flags onto the library's MvLibAuthInfo, and copyAuthFrom lets
 * subclasses such as the user-type variant start from another object's flags. A few flags can also
 * be changed through setters after parsing.
 */
package app.auth;

import com.google.gson.annotations.SerializedName;
import com.valbetro.mvlib.model.MvLibAuthInfo;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class UserAuthInfo {

    /**
     * Each constant pairs a one-bit mask with an auth code equal to 16384 plus that bit's
     * position, so both numbers must stay in step with the switch in hasAuthFlag; for example
     * AUDIO is 0x0400, bit 10, and code 16394.
     */
    public enum AuthBit {
        eUSER_AUTH_BIT_HOST(0x0001, 16384),
        eUSER_AUTH_BIT_GRANT(0x0002,  16385 ),
        eUSER_AUTH_BIT_CONTROL(0x0004,  16386 ),
        eUSER_AUTH_BIT_INVITE(0x0008, 16387),
        eUSER_AUTH_BIT_OUT(0x0010,  16388 ),

        // 0x0020
        eUSER_AUTH_BIT_CLOSE(0x0020,  16389 ),
        eUSER_AUTH_BIT_MODE(0x0040,  16390 ),
        eUSER_AUTH_BIT_SHARE(0x0080,  16391 ),
        eUSER_AUTH_BIT_DRAW(0x0100,  16392 ),

        // 0x0200
        eUSER_AUTH_BIT_ERASEALL(0x0200,  16393),
        eUSER_AUTH_BIT_AUDIO(0x0400,  16394 ),
        eUSER_AUTH_BIT_CHAT(0x0800,  16395 ),
        eUSER_AUTH_BIT_MESSAGE(0x1000,  16396 ),

        // 0x2000
        eUSER_AUTH_BIT_RECORD(0x2000,  16397 ),
        eUSER_AUTH_BIT_SAVE(0x4000,  16398 ),
        eUSER_AUTH_BIT_CHANNEL(0x8000,  16399 ),
        eUSER_AUTH_BIT_LAYOUT(0x10000,  16400 ),

        // 0x20000
        eUSER_AUTH_BIT_VIDEO_FLOAT(0x20000,  16401 ),
        eUSER_AUTH_BIT_ONE_VIDEO(0x40000,  16402 ),
        eUSER_AUTH_BIT_LEFT_WINDOW(0x80000,  16403 ),
        eUSER_AUTH_BIT_FILE(0x100000,  16404 ),

        // 0x200000
        eUSER_AUTH_BIT_SCORE(0x200000,  16405 ),
        eUSER_AUTH_BIT_END_ALARM(0x400000,  16406 ),
        eUSER_AUTH_BIT_DESKTOP_CONTROL(0x800000,  16407 ),

        ;

        /**
         * Package-private so hasAuthBits reads them directly: m_bit is tested against a caller's
         * mask and m_auth is passed to hasAuthFlag.
         */
        int m_bit;
        int m_auth;

        AuthBit( int bit, int auth ) {
            m_bit = bit;
            m_auth = auth;
        }
    }

    /**
     * Each flag stays false when its key is absent from the JSON, since nothing here gives the
     * booleans another starting value.
     */
    @SerializedName( "authHost" )
    private boolean hostAuth;
    @SerializedName( "authGrant" )
    private boolean grantAuth;
    @SerializedName( "authControl" )
    private boolean controlAuth;
    @SerializedName( "authInvite" )
    private boolean inviteAuth;
    @SerializedName( "authOut" )
    private boolean outAuth;
    @SerializedName( "authClose" )
    private boolean closeAuth;
    @SerializedName( "authMode" )
    private boolean modeAuth;
    @SerializedName( "authShare" )
    private boolean shareAuth;
    @SerializedName( "authDraw" )
    private boolean drawAuth;
    @SerializedName( "authEraseAll" )
    private boolean eraseAllAuth;
    @SerializedName( "authAudio" )
    private boolean audioAuth;
    @SerializedName( "authChat" )
    private boolean chatAuth;
    @SerializedName( "authMessage" )
    private boolean messageAuth;
    @SerializedName( "authRecord" )
    private boolean recordAuth;
    @SerializedName( "authSave" )
    private boolean saveAuth;
    @SerializedName( "authChannel" )
    private boolean channelAuth;
    @SerializedName( "authLayout" )
    private boolean layoutAuth;
    @SerializedName( "authVideoFloat" )
    private boolean videoFloatAuth;
    @SerializedName( "authOneVideo" )
    private boolean oneVideoAuth;
    @SerializedName( "authLeftWindow" )
    private boolean leftWindowAuth;
    @SerializedName( "authFile" )
    private boolean fileAuth;
    @SerializedName( "authScore" )
    private boolean scoreAuth;
    @SerializedName( "authEndAlarm" )
    private boolean endAlarmAuth;
    @SerializedName( "authDesktopControl" )
    private boolean desktopControlAuth;

    /**
     * Builds a new MvLibAuthInfo and copies the flags from hostAuth through endAlarmAuth into its
     * matching mAuth fields; this object is not changed, and later edits to it do not reach the
     * returned object.
     */
    public MvLibAuthInfo toMvLibAuthInfo() {
        MvLibAuthInfo mvLibAuthInfo = new MvLibAuthInfo();

        mvLibAuthInfo.mAuthHost = this.hostAuth;
        mvLibAuthInfo.mAuthGrant = this.grantAuth;
        mvLibAuthInfo.mAuthControl = this.controlAuth;
        mvLibAuthInfo.mAuthInvite = this.inviteAuth;
        mvLibAuthInfo.mAuthOut = this.outAuth;
        mvLibAuthInfo.mAuthClose = this.closeAuth;
        mvLibAuthInfo.mAuthMode = this.modeAuth;
        mvLibAuthInfo.mAuthShare = this.shareAuth;
        mvLibAuthInfo.mAuthDraw = this.drawAuth;
        mvLibAuthInfo.mAuthEraseAll = this.eraseAllAuth;
        mvLibAuthInfo.mAuthAudio = this.audioAuth;
        mvLibAuthInfo.mAuthChat = this.chatAuth;
        mvLibAuthInfo.mAuthMessage = this.messageAuth;
        mvLibAuthInfo.mAuthRecord = this.recordAuth;
        mvLibAuthInfo.mAuthSave = this.saveAuth;
        mvLibAuthInfo.mAuthChannel = this.channelAuth;
        mvLibAuthInfo.mAuthLayout = this.layoutAuth;
        mvLibAuthInfo.mAuthVideoFloat = this.videoFloatAuth;
        mvLibAuthInfo.mAuthOneVideo = this.oneVideoAuth;
        mvLibAuthInfo.mAuthLeftWindow = this.leftWindowAuth;
        mvLibAuthInfo.mAuthFile = this.fileAuth;
        mvLibAuthInfo.mAuthScore = this.scoreAuth;
        mvLibAuthInfo.mAuthEndAlarm = this.endAlarmAuth;

        return mvLibAuthInfo;
    }

    /**
     * Maps an auth code, as held in AuthBit.m_auth, to its flag through the switch; codes outside
     * 16384 to 16407 match no case and yield false. For example hasAuthFlag(16392) returns
     * drawAuth.
     */
    public boolean hasAuthFlag( int auth ) {
        boolean bResult = false;
        switch( auth ) {
            case 16384:
                bResult = hostAuth;
                break;
            case 16385:
                bResult = grantAuth;
                break;
            case 16386:
                bResult = controlAuth;
                break;
            case 16387:
                bResult = inviteAuth;
                break;
            case 16388:
                bResult = outAuth;
                break;
            case 16389:
                bResult = closeAuth;
                break;
            case 16390:
                bResult = modeAuth;
                break;
            case 16391:
                bResult = shareAuth;
                break;
            case 16392:
                bResult = drawAuth;
                break;
            case 16393:
                bResult = eraseAllAuth;
                break;
            case 16394:
                bResult = audioAuth;
                break;
            case 16395:
                bResult = chatAuth;
                break;
            case 16396:
                bResult = messageAuth;
                break;
            case 16397:
                bResult = recordAuth;
                break;
            case 16398:
                bResult = saveAuth;
                break;
            case 16399:
                bResult = channelAuth;
                break;
            case 16400:
                bResult = layoutAuth;
                break;
            case 16401:
                bResult = videoFloatAuth;
                break;
            case 16402:
                bResult = oneVideoAuth;
                break;
            case 16403:
                bResult = leftWindowAuth;
                break;
            case 16404:
                bResult = fileAuth;
                break;
            case 16405:
                bResult = scoreAuth;
                break;
            case 16406:
                bResult = endAlarmAuth;
                break;
            case 16407:
                bResult = desktopControlAuth;
                break;
        }

        return bResult;
    }

    /**
     * Returns true only if every AuthBit whose mask is wholly set in authBits has its flag on,
     * stopping at the first one that is off. Mask bits that match no AuthBit are ignored, and a
     * mask of 0 returns true. For example 0x0401 checks hostAuth and audioAuth and is true only
     * when both are set.
     */
    public boolean hasAuthBits( int authBits ) {
        boolean bResult = true;
        AuthBit[] authBitList = AuthBit.values();

        for( int i = 0; i < authBitList.length; i++ ) {
            // A constant counts only when its bit is present, so the AND with the caller's mask
            // must give that bit back.
            if( ( authBitList[i].m_bit & authBits ) == authBitList[i].m_bit ) {
                if( !hasAuthFlag( authBitList[i].m_auth )) {
                    bResult = false;
                    break;
                }
            }
        }

        return bResult;
    }

    /**
     * Audio, draw, chat and desktop control are the four flags with public setters; the others are
     * filled by Gson or copyAuthFrom.
     */
    public void setAudioAuth(boolean auth) {
        this.audioAuth = auth;
    }

    /**
     * Package-private copy of all 24 flags from srcAuthInfo, overwriting this object's; a null
     * source throws NullPointerException on the first read. Subclass-specific fields are left
     * untouched.
     */
    void copyAuthFrom( UserAuthInfo srcAuthInfo ) {
        this.hostAuth = srcAuthInfo.hostAuth;
        this.grantAuth = srcAuthInfo.grantAuth;
        this.controlAuth = srcAuthInfo.controlAuth;
        this.inviteAuth = srcAuthInfo.inviteAuth;
        this.outAuth = srcAuthInfo.outAuth;
        this.closeAuth = srcAuthInfo.closeAuth;
        this.modeAuth = srcAuthInfo.modeAuth;
        this.shareAuth = srcAuthInfo.shareAuth;
        this.drawAuth = srcAuthInfo.drawAuth;
        this.eraseAllAuth = srcAuthInfo.eraseAllAuth;
        this.audioAuth = srcAuthInfo.audioAuth;
        this.chatAuth = srcAuthInfo.chatAuth;
        this.messageAuth = srcAuthInfo.messageAuth;
        this.recordAuth = srcAuthInfo.recordAuth;
        this.saveAuth = srcAuthInfo.saveAuth;
        this.channelAuth = srcAuthInfo.channelAuth;
        this.layoutAuth = srcAuthInfo.layoutAuth;
        this.videoFloatAuth = srcAuthInfo.videoFloatAuth;
        this.oneVideoAuth = srcAuthInfo.oneVideoAuth;
        this.leftWindowAuth = srcAuthInfo.leftWindowAuth;
        this.fileAuth = srcAuthInfo.fileAuth;
        this.scoreAuth = srcAuthInfo.scoreAuth;
        this.endAlarmAuth = srcAuthInfo.endAlarmAuth;
        this.desktopControlAuth = srcAuthInfo.desktopControlAuth;
    }

    public void setDrawAuth(boolean auth) {
        this.drawAuth = auth;
    }

    public void setChatAuth(boolean auth) {
        this.chatAuth = auth;
    }

    public void setDesktopControlAuth(boolean auth) {
        this.desktopControlAuth = auth;
    }

    @Override
    public String toString() {
        // Reflection reads every field, subclass fields included, and writes them as JSON-style
        // text.
        return ToStringBuilder.reflectionToString( this, ToStringStyle.JSON_STYLE );
    }
}
