/*
 * Exercises the settings screens opened from the me tab against the stub server. It covers the
 * bound phone display, the about links, the blacklist (empty state, unblock, paging), binding a
 * phone by SMS code and password, guest refusal, the notification switches, the language change
 * with restart, and the password change. Tests change shared RepoWorld state (blacks, guests,
 * Alice's phone and password), the default locale and the saved language. tearDown puts all of
 * these back, so every test starts with Alice bound to +1 5550100 with password secret123.
 * openSettings goes through MeTabTest's helpers: it opens the me tab, then taps its settings row.
 */
package com.brirovio.dd;

import static com.brirovio.dd.HomeTest.adapter;
import static com.brirovio.dd.HomeTest.click;
import static com.brirovio.dd.HomeTest.itemView;
import static com.brirovio.dd.MeTabTest.ALICE;
import static com.brirovio.dd.MeTabTest.BOB;
import static com.brirovio.dd.MeTabTest.open;
import static com.brirovio.dd.MeTabTest.openMe;
import static com.brirovio.dd.MeTabTest.text;
import static com.brirovio.dd.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brirovio.dd.data.model.Language;
import com.brirovio.dd.data.repository.LanguageRepo;
import com.brirovio.dd.data.repository.NewFunRepo;
import com.brirovio.dd.ui.MainActivity;
import com.brirovio.dd.ui.widget.LanguageDialog;
import com.brirovio.dd.ui.webview.WebViewActivity;
import com.brirovio.dd.ui.login.activity.PhoneSMSActivity;
import com.brirovio.dd.ui.login.activity.SetPwdActivity;
import com.brirovio.dd.ui.me.setting.activity.AboutActivity;
import com.brirovio.dd.ui.me.setting.activity.AccountSecurityActivity;
import com.brirovio.dd.ui.me.setting.activity.BlacklistActivity;
import com.brirovio.dd.ui.me.setting.activity.NotificationSettingActivity;
import com.brirovio.dd.ui.me.setting.activity.ResetPwdSmsCheckActivity;
import com.brirovio.dd.ui.me.setting.activity.SettingActivity;
import com.brirovio.stub.server.Accounts;
import com.brirovio.stub.server.ApiServer;
import com.brirovio.stub.server.RepoWorld;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Locale;

/** Settings from the me tab: the bound phone, blacklist, about, account security. */
@RunWith(AppTestRunner.class)
public class SettingsTest {
    private ApiServer server;
    /**
     * Kept from setUp so tests and tearDown change the same server state without looking it up
     * again.
     */
    private RepoWorld world;

    @Before
    public void setUp() throws Exception {
        server = AppHost.start();
        world = RepoWorld.of(server);
        EventBus.getDefault().removeAllStickyEvents();
    }

    @After
    public void tearDown() {
        TestSupport.reset();
        // Undoes the blacklist and guest entries that the tests add for Alice.
        world.blacks.remove(ALICE);
        world.guests.remove(ALICE);
        // The language test switches the app to Spanish, which changes the default locale.
        Locale.setDefault(Locale.US);
        // the repository outlives the test's app with its preferences: back to the system's language
        LanguageRepo.getInstance().saveSelectedLanguage(new Language("", "", "", false));
        Accounts.Account alice = world.requireAccount(ALICE);
        // Restores the values that the phone-binding test clears and the password test changes.
        // The other tests expect exactly these.
        alice.countryCode = "+1";
        alice.phone = "5550100";
        alice.password = "secret123";
    }

    private static SettingActivity openSettings(MainActivity main) throws Exception {
        return open(main, openMe(main).findViewById(R.id.settingLayout));
    }

    @Test
    public void settingsShowTheBoundPhoneAndOpenAboutPages() throws Exception {
        MainActivity main = TestSupport.startMain().get();
        SettingActivity settings = openSettings(main);
        // Country code and phone are shown joined by one space, matching the values set in
        // tearDown.
        idleUntil(() -> text(settings, R.id.bind_phone_tv).equals("+1 5550100"), 10_000);
        AboutActivity about = open(settings, settings.findViewById(R.id.aboutLL));
        click(about.findViewById(R.id.user_agreement_tv));
        // The user agreement link is checked by the end of the first started entry, and the
        // contact link by the activity it opens.
        assertTrue(HomeTest.started(about).get(0).endsWith("/h5/agreement/user.html"));
        click(about.findViewById(R.id.contact_us_tv));
        assertEquals(WebViewActivity.class.getName(), HomeTest.next(about).getComponent().getClassName());
    }

    @Test
    public void blacklistShowsEmptyThenListsAndUnblocks() throws Exception {
        MainActivity main = TestSupport.startMain().get();
        SettingActivity settings = openSettings(main);
        BlacklistActivity empty = open(settings, settings.findViewById(R.id.blacklistLL));
        RecyclerView rv = empty.findViewById(R.id.contact_rv);
        // One empty view and no data is how the adapter shows an empty blacklist.
        idleUntil(() -> adapter(rv).getEmptyViewCount() == 1, 10_000);
        assertTrue(adapter(rv).getData().isEmpty());

        // computeIfAbsent creates Alice's set if it is missing. Bob is added on the server before
        // a fresh BlacklistActivity is opened, so its first load includes him.
        world.blacks.computeIfAbsent(ALICE, k -> new java.util.HashSet<>()).add(BOB);
        BlacklistActivity list = open(settings, settings.findViewById(R.id.blacklistLL));
        RecyclerView rows = list.findViewById(R.id.contact_rv);
        idleUntil(() -> adapter(rows).getData().size() == 1, 10_000);
        click(itemView(rows, 0).findViewById(R.id.remove_from_black_tv));
        // Unblocking must remove Bob both on the server and from the list.
        idleUntil(() -> !world.isBlack(ALICE, BOB) && adapter(rows).getData().isEmpty(), 10_000);
    }

    @Test
    public void accountSecurityBindsAPhoneAndAGuestCannot() throws Exception {
        MainActivity main = TestSupport.startMain().get();
        Accounts.Account alice = world.requireAccount(ALICE);
        // With no phone, settings shows the un_bound text and account security offers the bind
        // button.
        alice.phone = null;
        SettingActivity settings = openSettings(main);
        idleUntil(() -> text(settings, R.id.bind_phone_tv).equals(settings.getString(R.string.un_bound)), 10_000);
        AccountSecurityActivity security = open(settings, settings.findViewById(R.id.account_security_ll));
        idleUntil(() -> security.findViewById(R.id.tv_bind).getVisibility() == View.VISIBLE, 10_000);
        PhoneSMSActivity sms = open(security, security.findViewById(R.id.tv_bind));
        ((TextView) sms.findViewById(R.id.phone_sms_phone_edt)).setText("5550100");
        TextView send = sms.findViewById(R.id.phone_sms_send_tv);
        click(send);
        // The send button turning disabled is taken as the sign that the code request went out.
        idleUntil(() -> !send.isEnabled(), 10_000);
        ((TextView) sms.findViewById(R.id.phone_sms_code_edt)).setText(server.sms().lastCode("+1", "5550100"));
        click(sms.findViewById(R.id.phone_sms_next_tv));
        // A one-element array lets the lambda store the intent it finds, since a lambda can only
        // capture effectively final locals.
        android.content.Intent[] next = new android.content.Intent[1];
        idleUntil(() -> (next[0] = TestSupport.startedBy(sms, SetPwdActivity.class)) != null, 10_000);
        SetPwdActivity setPwd = TestSupport.<SetPwdActivity>start(next[0]).get();
        ((TextView) setPwd.findViewById(R.id.set_pwd_pwd_edt)).setText("secret123");
        ((TextView) setPwd.findViewById(R.id.set_pwd_confirm_edt)).setText("secret123");
        click(setPwd.findViewById(R.id.set_pwd_done_tv));
        // Waits for the server account to hold the new phone, then for the security screen to show
        // it.
        idleUntil(() -> "5550100".equals(alice.phone), 10_000);
        idleUntil(() -> "+1 5550100".equals(text(security, R.id.tv_phone)), 10_000);
        assertEquals(View.GONE, security.findViewById(R.id.tv_bind).getVisibility());

        // a guest account: binding is refused
        world.guests.add(ALICE);
        AccountSecurityActivity guest = open(settings, settings.findViewById(R.id.account_security_ll));
        idleUntil(() -> !guest.findViewById(R.id.tv_bind).isEnabled()
                && guest.findViewById(R.id.tv_bind).getVisibility() == View.VISIBLE, 10_000);
        assertEquals(guest.getString(R.string.bind_phone_guest_tips), text(guest, R.id.tv_tips));
    }

    @Test
    public void versionRowShowsTheBuildAndNotificationSettingsFollowTheSystemAndSaveTheLiveReminder() throws Exception {
        MainActivity main = TestSupport.startMain().get();
        SettingActivity settings = openSettings(main);
        // The version row shows the build's version name.
        assertEquals("2.1.0", text(settings, R.id.version_tv));
        // System notifications are turned off before the screen opens, so the first switch must
        // read unchecked.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        NotificationSettingActivity notification = open(settings, settings.findViewById(R.id.notificationLL));
        assertFalse(((Switch) notification.findViewById(R.id.sw_notification)).isChecked());
        Switch remind = notification.findViewById(R.id.sw_live_setting);
        // The live reminder starts on. Tapping its row turns the switch off and saves the value,
        // which a new NewFunRepo reads back as false.
        assertTrue(remind.isChecked());
        click(notification.findViewById(R.id.ll_live_setting));
        assertFalse(remind.isChecked());
        assertFalse(new NewFunRepo().liveNotificationRemind());
        click(notification.findViewById(R.id.btn_notification));
        // The button leads to the system's per-app notification settings.
        assertEquals(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS, TestSupport.startedBy(notification).getAction());
    }

    @Test
    public void languageIsSavedAppliedAndTheAppRestartsInIt() throws Exception {
        MainActivity main = TestSupport.startMain().get();
        SettingActivity settings = openSettings(main);
        click(settings.findViewById(R.id.language_ll));
        DialogFragment dialog = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag(LanguageDialog.class.getName());
        RecyclerView rows = dialog.requireView().findViewById(R.id.select_language_rv);
        click(itemView(rows, 3)); // Español
        click(dialog.requireDialog().findViewById(R.id.tvSure));
        // The choice is saved, applied to the application's configuration as es_ES, and both
        // activities finish.
        assertEquals("es", LanguageRepo.getInstance().getSelectedLanguage().getLanguage());
        assertEquals(new Locale("es", "ES"), MainApplication.getInstance().getResources().getConfiguration().locale);
        assertTrue(settings.isFinishing() && main.isFinishing());
        Intent restart = HomeTest.next(settings);
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // The restart intent must carry exactly these two flags and no others, so MainActivity
        // starts in a fresh task.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, restart.getFlags());
    }

    @Test
    public void changePasswordChecksACodeSentToTheBoundPhoneThenSetsTheNewOne() throws Exception {
        MainActivity main = TestSupport.startMain().get();
        SettingActivity settings = openSettings(main);
        AccountSecurityActivity security = open(settings, settings.findViewById(R.id.account_security_ll));
        idleUntil(() -> security.findViewById(R.id.tv_change_pwd).getVisibility() == View.VISIBLE, 10_000);
        ResetPwdSmsCheckActivity check = open(security, security.findViewById(R.id.tv_change_pwd));
        // The country code is filled in from the bound phone.
        assertEquals("+1", text(check, R.id.tv_country_code));
        click(check.findViewById(R.id.tv_send));
        idleUntil(() -> !check.findViewById(R.id.tv_send).isEnabled(), 10_000);
        ((TextView) check.findViewById(R.id.edt_verify_code)).setText("000000");
        click(check.findViewById(R.id.tv_next));
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 10_000);
        assertNull(TestSupport.startedBy(check, SetPwdActivity.class));
        ((TextView) check.findViewById(R.id.edt_verify_code)).setText(server.sms().lastCode("+1", "5550100"));
        click(check.findViewById(R.id.tv_next));
        android.content.Intent[] next = new android.content.Intent[1];
        idleUntil(() -> (next[0] = TestSupport.startedBy(check, SetPwdActivity.class)) != null, 10_000);
        SetPwdActivity setPwd = TestSupport.<SetPwdActivity>start(next[0]).get();
        ((TextView) setPwd.findViewById(R.id.set_pwd_pwd_edt)).setText("newpass456");
        ((TextView) setPwd.findViewById(R.id.set_pwd_confirm_edt)).setText("newpass456");
        click(setPwd.findViewById(R.id.set_pwd_done_tv));
        idleUntil(() -> "newpass456".equals(world.requireAccount(ALICE).password), 10_000);
    }

    @Test
    public void blacklistLoadsTheNextPageAtTheEnd() throws Exception {
        // LinkedHashSet keeps the insertion order of the blocked accounts.
        java.util.Set<Long> blocked = world.blacks.computeIfAbsent(ALICE, k -> new java.util.LinkedHashSet<>());
        for (int i = 0; i < 31; i++) {
            blocked.add(server.accounts().create("Blocked " + i, "", "Egypt").uid);
        }
        MainActivity main = TestSupport.startMain().get();
        SettingActivity settings = openSettings(main);
        BlacklistActivity list = open(settings, settings.findViewById(R.id.blacklistLL));
        RecyclerView rows = list.findViewById(R.id.contact_rv);
        idleUntil(() -> adapter(rows).getData().size() == 30, 10_000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the adapter's full-page check
        // Scrolling to the last row makes the list request the next page, which brings the size to
        // 31.
        rows.scrollToPosition(adapter(rows).getItemCount() - 1);
        idleUntil(() -> adapter(rows).getData().size() == 31, 10_000);
    }
}
