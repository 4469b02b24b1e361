package com.brirovio.dd;

import static com.brirovio.dd.TestSupport.idleUntil;
import static com.brirovio.dd.TestSupport.publishToUser;
import static com.brirovio.dd.TestSupport.startedBy;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.brirovio.dd.core.im.ImManager;
import com.brirovio.dd.data.model.manager.UserManager;
import com.brirovio.dd.ui.MainActivity;
import com.brirovio.dd.ui.login.activity.LoginActivity;
import com.brirovio.dd.ui.me.wallet.activity.WalletActivity;
import com.brirovio.stub.server.ApiServer;
import com.brirovio.stub.server.ImPublisher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** The IM of a signed-in user: the server's notices reach the main screen; a refused sign-in ends the session. */
@RunWith(AppTestRunner.class)
public class ImNoticeTest {

    @Before
    public void setUp() throws Exception {
        AppHost.start();
    }

    @After
    public void tearDown() {
        TestSupport.reset();
    }

    @Test
    public void noticesFromTheServerReachTheUser() throws Exception {
        MainActivity main = TestSupport.startMain().get();
        long uid = UserManager.getInstance().getUser().getUid();
        ImPublisher server = ImPublisher.current();

        // Level up: the dialog with the new level, and the notice is marked read on the server.
        String levelUp = publishToUser(uid, "USER_LEVEL_UP", 0, null, Map.of("level", 13));
        idleUntil(() -> dialog(main, "levelUpgradeDialog") != null, 5_000);
        TextView level = dialog(main, "levelUpgradeDialog").requireDialog().findViewById(R.id.level_upgrade_level_tv);
        assertEquals("13", level.getText().toString());
        idleUntil(() -> server.isRead(uid, levelUp), 5_000);

        // Noble upgrade: the dialog, and the user's tier is updated.
        publishToUser(uid, "USER_NOBLE_LEVEL_UP", 0, null, Map.of("level", 3));
        idleUntil(() -> dialog(main, "nobleUpgradeDialog") != null, 5_000);
        assertEquals("noble3", UserManager.getInstance().getUser().getNobleLevel());

        // Open-page: the page opens over the screen on top.
        publishToUser(uid, "OTHER_OPEN_PAGE", 0, null, Map.of("jumpUrl", "dreamcast://wallet"));
        idleUntil(() -> startedBy(main, WalletActivity.class) != null, 5_000);

        // The task red point of the "me" tab shows the server's count.
        TextView redPoint = main.findViewById(R.id.me_unread_count_tv);
        idleUntil(() -> redPoint.isShown() && "3".contentEquals(redPoint.getText()), 5_000);
    }

    @Test
    public void refusedImSignInAtTheStartSendsTheUserToLogin() throws Exception {
        // The server ended the session (signed in elsewhere) while the app was closed.
        TestSupport.signIn();
        ApiServer.current().sessions().kick(UserManager.getInstance().getUser().getUid());
        ImManager.disconnect();
        // The next start: a new process with the stored session, from the launcher to main.
        RuntimeEnvironment.getApplication().onCreate();
        Activity splash = TestSupport.start(TestSupport.launcherIntent()).get();
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = startedBy(splash, MainActivity.class)) != null, 5_000);
        TestSupport.idleFor(1_000); // the splash's seconds on screen: what the IM answered at the start lands
        MainActivity main = TestSupport.<MainActivity>start(next[0]).get();

        Intent[] login = new Intent[1];
        idleUntil(() -> (login[0] = startedBy(main, LoginActivity.class)) != null, 10_000);
        assertTrue(main.isFinishing());
        LoginActivity screen = TestSupport.<LoginActivity>start(login[0]).get();
        assertFalse(UserManager.getInstance().isLoggedIn());
        assertFalse(ImManager.isConnected());
        assertTrue(((TextView) screen.findViewById(R.id.login_notice_tv)).getText().toString()
                .contains(screen.getString(R.string.kickToLogin)));
    }

    private static DialogFragment dialog(FragmentActivity activity, String tag) {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }
}
