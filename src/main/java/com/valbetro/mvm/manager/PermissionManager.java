/*
 * Decides whether the local user may act on another user, from a table of (my type, target type,
 * permission bits) triples. parseCastOptions fills castOptions from a '|'-separated string, and
 * hasPermission reads it; hasCastFlag simply forwards to it. When the board's castOptionEnabled
 * flag is off, every check passes.
 */
package com.valbetro.mvm.manager;

import app.model.IndexTriple;
import app.conf.user.ConfUser;

import com.valbetro.mvm.activity.A300_ConfRoomActivity;

import java.util.ArrayList;
import java.util.List;

public class PermissionManager {

    private A300_ConfRoomActivity activity;

    /**
     * parseCastOptions only appends here, so parsing twice keeps the earlier entries as well.
     */
    public List<IndexTriple> castOptions = new ArrayList<>();

    public PermissionManager(A300_ConfRoomActivity activity) {
        this.activity = activity;
    }

    /**
     * 내 사용자 유형이 대상 사용자에 대해 주어진 권한을 가지는지 확인합니다.
     * 캐스트 옵션을 사용하지 않으면 항상 허용합니다.
     *
     * @param user 작업 대상 사용자
     * @param permission 확인할 권한 비트
     * @return true 작업 수행 권한 있음, false 그렇지 않음
     */
    public boolean hasPermission(ConfUser user, int permission)
    {
        if (!activity.settings.board.castOptionEnabled)
            return true;

        if (activity.getMyUser() == null)
            return false;

        int userType = activity.getMyUser().getUserType();

        ArrayList<IndexTriple> allowedUsers = new ArrayList<IndexTriple>();

        if (activity.getMyUser() != null)
        {
            for ( IndexTriple t : castOptions )
                if (t.firstIndex == activity.getMyUser().getUserType())
                    allowedUsers.add(t);
        }

        // No rows for my user type means no permission for any target.
        if (allowedUsers.size() == 0)
            return false;

        for ( IndexTriple t : allowedUsers )
        {
            // Every requested bit must be present. With thirdIndex 6 (binary 110), permission 2
            // passes but permission 3 fails because bit 1 is missing.
            if ( t.firstIndex == activity.getMyUser().getUserType()
                    && t.secondIndex == user.getUserType()
                    && (t.thirdIndex & permission) == permission ) {
                return true;
            }
        }
        return false;
    }

    public boolean hasCastFlag(ConfUser user, int permission) {
        return hasPermission(user, permission);
    }

    public void parseCastOptions(String input)
    {
        String [] castOptionStr = input.split("\\|");

        for ( String str : castOptionStr )
        {
            String [] indexArray = str.split(",");
            IndexTriple dta = new IndexTriple();
            // An entry with fewer than three fields is still added, as a fresh IndexTriple with
            // none of its fields set here.
            if ( indexArray.length >= 3 )
            {
                try
                {
                    // Fields are read in the order target type, my type, permission bits. So
                    // "2,1,6" lets user type 1 use bits 6 on type 2 users.
                    dta.secondIndex = Integer.parseInt(indexArray[0]);

                    dta.firstIndex = Integer.parseInt(indexArray[1]);

                    dta.thirdIndex = Integer.parseInt(indexArray[2]);
                }
                catch ( NumberFormatException e )
                {
                    activity.logError("Cast Option parsing error : " + str);
                    continue;
                }
            }
            castOptions.add(dta);
        }
    }
}
