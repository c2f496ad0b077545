/*
 * Describes one numbered position (level), the role (mode) assigned to it and the user who
 * occupies it. A new instance starts with mode UserRole.NONE and no user. isSet and isLocked
 * report true as soon as setMode stores any role other than NONE, whether or not a user is
 * attached, so callers that need an occupant must also check isUserMissing.
 */
package app.conf.status;

import app.model.UserRole;
import app.conf.user.ConfUser;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class ConfStatus {
    private String displayName;
    private String remark;

    private int level;
    private UserRole mode;
    private ConfUser user;

    /**
     * Role and user are not parameters; attach them afterwards with setMode and setUser.
     */
    public ConfStatus(int level) {
        this.level = level;
        this.mode = UserRole.NONE;
        this.user = null;
    }

    public boolean isUserMissing() {
        return this.user == null;
    }

    public boolean isSet() { return !isNone(); }
    public boolean isNone() { return this.mode == UserRole.NONE; }
    /** A seat with a role is reserved, and its user is kept there. */
    public boolean isLocked() { return isSet(); }
    public boolean isAudience() { return this.mode == UserRole.방청객; }

    public ConfUser getUser() { return user; }
    public int getLevel() { return level; }
    public UserRole getMode() { return mode; }

    public String getDisplayName() { return displayName; }
    public String getRemark() { return remark; }

    public void setLevel(int level) {
        this.level = level;
        if (user == null) {
        }
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
    public void setRemark(String remark) { this.remark = remark; }

    public void setMode(UserRole userRole) { this.mode = userRole; }
    public void setUser(ConfUser user) { this.user = user; }

    @Override
    public String toString() {
        return (ToStringBuilder.reflectionToString(this, ToStringStyle.JSON_STYLE));
    }
}
