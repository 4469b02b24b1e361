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
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirovio.dd.ui.MainActivity;
import com.brirovio.dd.ui.webview.WebViewActivity;
import com.brirovio.dd.ui.login.activity.PhoneSMSActivity;
import com.brirovio.dd.ui.login.activity.SetPwdActivity;
import com.brirovio.dd.ui.me.setting.activity.AboutActivity;
import com.brirovio.dd.ui.me.setting.activity.AccountSecurityActivity;
import com.brirovio.dd.ui.me.setting.activity.BlacklistActivity;
import com.brirovio.dd.ui.me.setting.activity.SettingActivity;
import com.brirovio.stub.server.Accounts;
import com.brirovio.stub.server.ApiServer;
import com.brirovio.stub.server.RepoWorld;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** Settings from the me tab: the bound phone, blacklist, about, account security. */
@RunWith(AppTestRunner.class)
public class SettingsTest {
    private ApiServer server;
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
        world.blacks.remove(ALICE);
        world.guests.remove(ALICE);
        Accounts.Account alice = world.requireAccount(ALICE);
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
        idleUntil(() -> text(settings, R.id.bind_phone_tv).equals("+1 5550100"), 10_000);
        AboutActivity about = open(settings, settings.findViewById(R.id.aboutLL));
        click(about.findViewById(R.id.user_agreement_tv));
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
        idleUntil(() -> adapter(rv).getEmptyViewCount() == 1, 10_000);
        assertTrue(adapter(rv).getData().isEmpty());

        world.blacks.computeIfAbsent(ALICE, k -> new java.util.HashSet<>()).add(BOB);
        BlacklistActivity list = open(settings, settings.findViewById(R.id.blacklistLL));
        RecyclerView rows = list.findViewById(R.id.contact_rv);
        idleUntil(() -> adapter(rows).getData().size() == 1, 10_000);
        click(itemView(rows, 0).findViewById(R.id.remove_from_black_tv));
        idleUntil(() -> !world.isBlack(ALICE, BOB) && adapter(rows).getData().isEmpty(), 10_000);
    }

    @Test
    public void accountSecurityBindsAPhoneAndAGuestCannot() throws Exception {
        MainActivity main = TestSupport.startMain().get();
        Accounts.Account alice = world.requireAccount(ALICE);
        alice.phone = null;
        SettingActivity settings = openSettings(main);
        idleUntil(() -> text(settings, R.id.bind_phone_tv).equals(settings.getString(R.string.un_bound)), 10_000);
        AccountSecurityActivity security = open(settings, settings.findViewById(R.id.account_security_ll));
        idleUntil(() -> security.findViewById(R.id.tv_bind).getVisibility() == View.VISIBLE, 10_000);
        PhoneSMSActivity sms = open(security, security.findViewById(R.id.tv_bind));
        ((TextView) sms.findViewById(R.id.phone_sms_phone_edt)).setText("5550100");
        TextView send = sms.findViewById(R.id.phone_sms_send_tv);
        click(send);
        idleUntil(() -> !send.isEnabled(), 10_000);
        ((TextView) sms.findViewById(R.id.phone_sms_code_edt)).setText(server.sms().lastCode("+1", "5550100"));
        click(sms.findViewById(R.id.phone_sms_next_tv));
        android.content.Intent[] next = new android.content.Intent[1];
        idleUntil(() -> (next[0] = TestSupport.startedBy(sms, SetPwdActivity.class)) != null, 10_000);
        SetPwdActivity setPwd = TestSupport.<SetPwdActivity>start(next[0]).get();
        ((TextView) setPwd.findViewById(R.id.set_pwd_pwd_edt)).setText("secret123");
        ((TextView) setPwd.findViewById(R.id.set_pwd_confirm_edt)).setText("secret123");
        click(setPwd.findViewById(R.id.set_pwd_done_tv));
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
}
