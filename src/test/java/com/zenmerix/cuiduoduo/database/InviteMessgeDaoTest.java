/*
 * Checks InviteMessgeDao against the ORMLite database that OpenHelperManager opens. Invitations
 * with a group id are counted and listed apart from those without one, and marking one kind read
 * leaves the other unread.
 */
package com.zenmerix.cuiduoduo.database;

import android.app.Application;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.zenmerix.cuiduoduo.module.InviteMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/** The database through DatabaseHelper and OpenHelperManager, as the DAOs' X_ classes open it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InviteMessgeDaoTest {

    @After
    public void tearDown() {
        // Gives back the helper the DAO took from OpenHelperManager, so it is not held past this
        // test.
        OpenHelperManager.releaseHelper();
    }

    @Test
    public void aSavedInvitationIsUnreadForItsGroupFlagUntilMarkedRead() throws Exception {
        InviteMessgeDao dao = InviteMessgeDao_.getInstance_(RuntimeEnvironment.getApplication());
        InviteMessage friend = new InviteMessage();
        friend.from = "13800000002";
        friend.time = 1L;
        dao.saveInviteMsg(friend);
        InviteMessage group = new InviteMessage();
        group.from = "13800000003";
        // A group id makes this the group invitation; the first one, which has none, counts as a
        // friend invitation.
        group.groupId = "g1";
        group.time = 2L;
        dao.saveInviteMsg(group);

        assertEquals(1, dao.countUnread(false));
        assertEquals(1, dao.countUnread(true));
        dao.updateUnread(false);
        assertEquals(0, dao.countUnread(false));
        assertEquals(1, dao.countUnread(true));
        assertEquals("g1", dao.getMessagesList(true).get(0).groupId);
    }
}
