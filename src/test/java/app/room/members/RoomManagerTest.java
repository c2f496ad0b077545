package app.room.members;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.auth.UserAuthInfo;
import app.conf.user.ConfUser;
import app.model.UserRole;

import com.valbetro.mvm.activity.A300_ConfRoomActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The permission rules of hasPermission(user, code): the user's own right, the right set of the
 * role held, the presenter set for a second presenter role, and the 부진행자 set for a group
 * speaker when the room has groups.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomManagerTest {

    private static final int CHAT = 16395;

    private RoomManager rooms;

    @Before
    public void setUp() {
        A300_ConfRoomActivity activity = Robolectric.buildActivity(A300_ConfRoomActivity.class).get();
        rooms = activity.roomManager = new RoomManager(activity);
    }

    private ConfUser member(int userIndex, int groupNo) {
        ConfUser user = new ConfUser();
        user.setUserIndex(userIndex);
        user.setGroupNo(groupNo);
        rooms.participants.addMember(user);
        return user;
    }

    private static UserAuthInfo chatRight() {
        UserAuthInfo auth = new UserAuthInfo();
        auth.setChatAuth(true);
        return auth;
    }

    @Test
    public void ownRightGrantsAndNothingElseRefuses() {
        ConfUser plain = member(1, 0);
        ConfUser granted = member(2, 0);
        granted.setBaseAuth(chatRight());

        assertFalse(rooms.hasPermission(plain, CHAT));
        assertTrue(rooms.hasPermission(granted, CHAT));
    }

    @Test
    public void roleSetGrantsItsHolderOnly() {
        ConfUser vip = member(1, 0);
        ConfUser presider = member(2, 0);
        rooms.participants.setRoleId(UserRole.VIP, 1);
        rooms.participants.setRoleId(UserRole.진행자, 2);
        rooms.putRolePermission(UserRole.VIP, chatRight());
        rooms.putRolePermission(UserRole.진행자, new UserAuthInfo());

        assertTrue(rooms.hasPermission(vip, CHAT));
        assertFalse(rooms.hasPermission(presider, CHAT));
    }

    @Test
    public void presenterAsSecondRoleUsesPresenterSet() {
        ConfUser presider = member(1, 0);
        rooms.participants.setRoleId(UserRole.진행자, 1);
        rooms.putRolePermission(UserRole.진행자, new UserAuthInfo());
        assertFalse(rooms.hasPermission(presider, CHAT));

        rooms.participants.setRoleId(UserRole.발표자, 1);
        rooms.putRolePermission(UserRole.발표자, chatRight());
        assertTrue(rooms.hasPermission(presider, CHAT));
    }

    @Test
    public void groupSpeakerUsesSubPresiderSetOnlyInRoomsWithGroups() {
        ConfUser speaker = member(1, 1);
        rooms.participants.speakerIds.put(1, 1);
        rooms.putRolePermission(UserRole.부진행자, chatRight());
        rooms.groupInfos.put(0, new MonitorGroup(0, "main"));
        assertFalse(rooms.hasPermission(speaker, CHAT));

        rooms.groupInfos.put(1, new MonitorGroup(1, "group 1"));
        assertTrue(rooms.hasPermission(speaker, CHAT));
    }
}
