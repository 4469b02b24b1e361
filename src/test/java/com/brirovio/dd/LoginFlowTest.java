/*
 * Drives sign-in and sign-out through the real screens under Robolectric, against the ApiServer
 * that AppHost starts, and checks views, toasts, started intents, UserManager state and the
 * server's own records. Robolectric only records the activities an activity starts, so each step
 * starts the next screen itself from the intent its predecessor launched (startedBy). It then
 * fills and clicks views and idles the main looper so asynchronous replies land. The private
 * helpers chain into one walk: openLogin, then openPhoneLogin, then openSms, submitCode and
 * setPassword. tearDown clears the Google id property and calls TestSupport.reset after every
 * test.
 */
package com.brirovio.dd;

import static com.brirovio.dd.TestSupport.idleUntil;
import static com.brirovio.dd.TestSupport.launcherIntent;
import static com.brirovio.dd.TestSupport.startedBy;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.brirovio.dd.data.model.manager.UserManager;
import com.brirovio.dd.ui.MainActivity;
import com.brirovio.dd.ui.login.activity.LoginActivity;
import com.brirovio.dd.ui.login.activity.PhonePwdLoginActivity;
import com.brirovio.dd.ui.login.activity.PhoneSMSActivity;
import com.brirovio.dd.ui.login.activity.SelectCountryActivity;
import com.brirovio.dd.ui.login.activity.SetPwdActivity;
import com.brirovio.dd.ui.me.setting.activity.SettingActivity;
import com.brirovio.stub.server.ApiServer;
import com.brirovio.stub.server.RepoWorld;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Signing in and out through the app's own screens, against the API server stand-in. */
@RunWith(AppTestRunner.class)
public class LoginFlowTest {
    /**
     * Kept so tests can read accounts, sessions and sent SMS codes straight from the server and
     * compare them with what the screens did.
     */
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        // Started before each test so that every screen the test opens has a server to call.
        server = AppHost.start();
    }

    @After
    public void tearDown() {
        // Only the Google test sets this property. Clearing it here, even when that test fails,
        // keeps it from reaching later tests in the same JVM.
        System.clearProperty("stub.signin.google.id");
        TestSupport.reset();
    }

    @Test
    public void phoneAndPassword_opensMain_andNextStartGoesStraightToMain() throws Exception {
        PhonePwdLoginActivity login = openPhoneLogin();
        TextView countryTv = login.findViewById(R.id.tv_country_code_phone_pwd_login);
        assertEquals("+1", countryTv.getText().toString()); // 127.0.0.1 is US on the IP lookup

        // the picker: India
        countryTv.performClick();
        Intent pick = shadowOf(login).getNextStartedActivityForResult().intent;
        // The recorded intent is started explicitly, because Robolectric does not launch it.
        SelectCountryActivity picker = start(pick);
        ((TextView) picker.findViewById(R.id.select_country_search_edt)).setText("India");
        // Idling lets the search filter apply before the list rows are read.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup list = picker.findViewById(R.id.select_country_rv);
        // Every visible row whose view tree holds a TextView reading exactly "India" is clicked;
        // hasText searches the row's whole subtree.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (hasText(list.getChildAt(i), "India")) {
                list.getChildAt(i).performClick();
            }
        }
        // The picker's result is handed back to login as onActivityResult would receive it; the
        // code changes to +91 only after this.
        shadowOf(login).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals("+91", countryTv.getText().toString());

        TextView phone = login.findViewById(R.id.edt_phone_pwd_login);
        TextView pwd = login.findViewById(R.id.edt_pwd_phone_pwd_login);
        View button = login.findViewById(R.id.tv_login_phone_pwd_login);
        phone.setText("9876543210");
        // The enabled state gives the accepted password length: 5 characters ("12345") and 17
        // characters both leave the button off, while 6 characters ("wrong1") turn it on.
        pwd.setText("12345");
        assertFalse(button.isEnabled());
        pwd.setText("12345678901234567");
        assertFalse(button.isEnabled());
        pwd.setText("wrong1");
        assertTrue(button.isEnabled());
        click(button);
        // A rejected password shows the server's error as a toast, and UserManager must stay
        // signed out.
        idleUntil(() -> "Wrong phone number or password".equals(ShadowToast.getTextOfLatestToast()), 10_000);
        assertFalse(UserManager.getInstance().isLoggedIn());

        // With the correct password, login finishes itself and starts MainActivity, and the user
        // is uid 10002.
        pwd.setText("hostpass1");
        click(button);
        idleUntil(login::isFinishing, 10_000);
        assertEquals(MainActivity.class.getName(), startedBy(login).getComponent().getClassName());
        assertEquals(10002, UserManager.getInstance().getUser().getUid());

        // the next start (a new process: no activity, the stored session read again) skips the login
        TestSupport.closeAll();
        // restore reads the stored session back into UserManager, as a cold start would, so the
        // splash screen must route to MainActivity instead of login.
        UserManager.getInstance().restore(RuntimeEnvironment.getApplication());
        Activity splash = start(launcherIntent());
        assertEquals(MainActivity.class.getName(), startedBy(splash).getComponent().getClassName());
    }

    @Test
    public void smsCode_registers_logsIn_andResetsPassword() throws Exception {
        // One number serves all three flows. submitCode reads the code sent to it under "+1", the
        // code the phone screen gets from the IP lookup.
        String number = "5550177";
        // register: code (with its 60 s countdown), then the password
        PhoneSMSActivity sms = openSms(R.id.tv_register_phone_pwd_login, number);
        TextView send = sms.findViewById(R.id.phone_sms_send_tv);
        // openSms has already sent a code, so the button shows the 60 s countdown and is disabled.
        // Advancing the looper clock by 61 s runs the countdown out and enables it again.
        assertEquals("Resend (60s)", send.getText().toString());
        assertFalse(send.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(send.isEnabled());
        ((TextView) sms.findViewById(R.id.phone_sms_code_edt)).setText("000000");
        click(sms.findViewById(R.id.phone_sms_next_tv));
        idleUntil(() -> "Wrong or expired verification code".equals(ShadowToast.getTextOfLatestToast()), 10_000);
        // After registration, the real code leads to SetPwdActivity.
        SetPwdActivity setPwd = start(submitCode(sms, number));
        Activity done = setPassword(setPwd, "newpass1");
        assertEquals(MainActivity.class.getName(), startedBy(done).getComponent().getClassName());
        // The server's account for the new uid holds the number, which shows registration reached
        // the server.
        assertEquals("5550177", server.accounts().byUid(UserManager.getInstance().getUser().getUid()).phone);
        // Signing out between flows lets each flow start again from the launcher.
        TestSupport.reset();

        // code login
        sms = openSms(R.id.tv_code_phone_pwd_login, number);
        // Code login goes straight to MainActivity, with no password step.
        Intent main = submitCode(sms, number);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(UserManager.getInstance().isLoggedIn());
        TestSupport.reset();

        // forgotten password: back to the phone login with the new one
        sms = openSms(R.id.tv_forget_pwd_phone_pwd_login, number);
        done = setPassword(start(submitCode(sms, number)), "newpass2");
        // The reset flow returns to the phone login and passes the number in the "phone" extra so
        // it is filled in.
        Intent back = startedBy(done);
        assertEquals(PhonePwdLoginActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(number, back.getStringExtra("phone"));
        // The new password is then used to sign in through TestSupport.signIn.
        TestSupport.signIn("+1", number, "newpass2");
    }

    @Test
    public void loginScreenPages_andFacebookAndGoogle_signInOnTheServer() throws Exception {
        // Set before the login screen opens so the Google sign-in path can read it.
        System.setProperty("stub.signin.google.id", "stub-0001");
        LoginActivity login = openLogin();
        // Only the tail of the url extra is checked, so the assertions hold whatever base url the
        // server has.
        click(login.findViewById(R.id.login_action_one));
        assertTrue(startedBy(login).getStringExtra("url").endsWith("agreement/user.html"));
        click(login.findViewById(R.id.login_action_two));
        assertTrue(startedBy(login).getStringExtra("url").endsWith("contact/index.html"));

        click(login.findViewById(R.id.google_fl));
        idleUntil(login::isFinishing, 10_000);
        assertEquals(MainActivity.class.getName(), startedBy(login).getComponent().getClassName());
        assertEquals(10003, UserManager.getInstance().getUser().getUid()); // the seeded Google account
        TestSupport.reset();

        login = openLogin();
        click(login.findViewById(R.id.facebook_fl));
        idleUntil(login::isFinishing, 10_000);
        // The Facebook account's uid is not fixed, so it is read from UserManager and looked up in
        // the server's records.
        long uid = UserManager.getInstance().getUser().getUid();
        assertEquals("facebook", server.accounts().byUid(uid).platform);
        assertEquals("United States", RepoWorld.of(server).country(uid)); // the IP lookup's, for discover
    }

    @Test
    public void logoutFromSettings_returnsToLogin_andEndsTheSession() throws Exception {
        ActivityController<MainActivity> mainController = TestSupport.startMain();
        MainActivity main = mainController.get();
        // Read before logout, which signs the user out, so the test can later ask the server about
        // this same token.
        String token = UserManager.getInstance().getToken();
        click(main.findViewById(R.id.me_lav));
        click(main.findViewById(R.id.settingLayout));
        mainController.pause().stop(); // covered by the settings screen, as on a device
        SettingActivity setting = start(startedBy(main, SettingActivity.class));
        click(setting.findViewById(R.id.logoutLL));
        // Logout asks for confirmation in a DialogFragment tagged "confirmDialog"; its tv_ok
        // button confirms.
        DialogFragment dialog = (DialogFragment) setting.getSupportFragmentManager().findFragmentByTag("confirmDialog");
        click(dialog.getDialog().findViewById(R.id.tv_ok));
        // login on a cleared task: the signed-out main screen is not left under it
        int newTask = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // Masking checks only that both flags are set; any other flags on the intent don't matter.
        assertEquals(newTask, startedBy(setting, LoginActivity.class).getFlags() & newTask);
        assertTrue(setting.isFinishing());
        assertFalse(UserManager.getInstance().isLoggedIn());
        // Ending the session on the server is asynchronous; the test waits until the token no
        // longer maps to a positive uid.
        idleUntil(() -> server.sessions().uidOf(token) <= 0, 10_000);
    }

    /** Launcher -> splash -> login screen (signed out). */
    private static LoginActivity openLogin() throws Exception {
        // The splash screen decides from the session; when signed out, it starts the login screen
        // that is opened here.
        Activity splash = start(launcherIntent());
        return start(startedBy(splash));
    }

    /** ... -> the phone entry, once the IP lookup has set the country. */
    private static PhonePwdLoginActivity openPhoneLogin() throws Exception {
        LoginActivity login = openLogin();
        click(login.findViewById(R.id.phone_fl));
        PhonePwdLoginActivity phone = start(startedBy(login));
        TextView countryTv = phone.findViewById(R.id.tv_country_code_phone_pwd_login);
        // The country code is filled asynchronously from the IP lookup; waiting keeps callers from
        // reading an empty code.
        idleUntil(() -> countryTv.getText().length() > 0, 10_000);
        return phone;
    }

    /** ... -> the SMS screen by one of the phone screen's links, with a code sent to the number. */
    private PhoneSMSActivity openSms(int link, String number) throws Exception {
        PhonePwdLoginActivity phone = openPhoneLogin();
        ((TextView) phone.findViewById(R.id.edt_phone_pwd_login)).setText(number);
        // The link chooses the flow (register, code login or forgotten password); each flow opens
        // PhoneSMSActivity.
        click(phone.findViewById(link));
        PhoneSMSActivity sms = start(startedBy(phone));
        TextView send = sms.findViewById(R.id.phone_sms_send_tv);
        click(send);
        // The button turns disabled once the send request succeeds and the countdown starts, which
        // shows the server now holds a code.
        idleUntil(() -> !send.isEnabled(), 10_000);
        return sms;
    }

    /** Types the code the server sent and submits it; returns the screen it opens. */
    private Intent submitCode(PhoneSMSActivity sms, String number) throws Exception {
        ((TextView) sms.findViewById(R.id.phone_sms_code_edt)).setText(server.sms().lastCode("+1", number));
        click(sms.findViewById(R.id.phone_sms_next_tv));
        // A one-element array lets the lambda store the intent it finds, since a captured local
        // must be effectively final.
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = startedBy(sms)) != null, 10_000);
        return next[0];
    }

    /**
     * Returns setPwd itself rather than the next screen, so callers can read what it started
     * through startedBy.
     */
    private static Activity setPassword(SetPwdActivity setPwd, String pwd) throws Exception {
        ((TextView) setPwd.findViewById(R.id.set_pwd_pwd_edt)).setText(pwd);
        ((TextView) setPwd.findViewById(R.id.set_pwd_confirm_edt)).setText(pwd);
        click(setPwd.findViewById(R.id.set_pwd_done_tv));
        idleUntil(setPwd::isFinishing, 10_000);
        return setPwd;
    }

    private static void click(View view) {
        // A missing view id fails here with an assertion instead of a NullPointerException. Idling
        // afterwards runs the work the click posted.
        assertNotNull(view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean hasText(View view, String text) {
        // Depth-first search. contentEquals compares the CharSequence content, so styled text
        // still matches.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static <T extends Activity> T start(Intent intent) throws Exception {
        // TestSupport.start returns a controller; the activity type is inferred from the caller's
        // assignment target.
        return TestSupport.<T>start(intent).get();
    }
}
