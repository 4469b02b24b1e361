/*
 * Tests the user page and the profile editor, reached from the me tab, against the test server's
 * account world. Edits are made through the real screens and then checked twice: in UserManager's
 * cached user and in the ALICE account's profile on the server, which is read and written by
 * reflection. When a screen opened for a result finishes, its result is fed back to the opener by
 * hand through Robolectric's receiveResult. tearDown sets the ALICE profile fields back to the
 * values the tests expect, and clears follows, blocks and BOB's bean records so no state carries
 * over to the next test.
 */
package com.brirovio.dd;

import static com.brirovio.dd.HomeTest.click;
import static com.brirovio.dd.MeTabTest.ALICE;
import static com.brirovio.dd.MeTabTest.BOB;
import static com.brirovio.dd.MeTabTest.open;
import static com.brirovio.dd.MeTabTest.openMe;
import static com.brirovio.dd.MeTabTest.text;
import static com.brirovio.dd.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brirovio.date_picker.DatePickerDialog;
import com.brirovio.dd.data.model.manager.UserManager;
import com.brirovio.dd.ui.MainActivity;
import com.brirovio.dd.ui.login.activity.SelectCountryActivity;
import com.brirovio.dd.ui.msg.activity.ChatActivity;
import com.brirovio.dd.ui.me.info.activity.EditNameBioActivity;
import com.brirovio.dd.ui.me.info.activity.UserInfoActivity;
import com.brirovio.dd.ui.me.info.activity.UserInfoEditActivity;
import com.brirovio.stub.server.ApiServer;
import com.brirovio.stub.server.RepoWorld;
import com.brirovio.stub.server.ServerCalls;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.util.Calendar;

/** The user page and the profile editor, from the me tab. */
@RunWith(AppTestRunner.class)
public class ProfileTest {
    private ApiServer server;
    private RepoWorld world;

    @Before
    public void setUp() throws Exception {
        // Both the server and its world are fetched again for each test.
        server = AppHost.start();
        world = RepoWorld.of(server);
        EventBus.getDefault().removeAllStickyEvents();
    }

    @After
    public void tearDown() {
        TestSupport.reset();
        world.followsOf(ALICE).clear();
        world.blacks.remove(ALICE);
        // These restored values are the ones the tests start from; the birthday test asserts that
        // exactly 946684800000L survives a refused pick.
        setProfile("name", "Alice");
        setProfile("bio", "Singing every night");
        setProfile("birthday", 946684800000L);
        setProfile("head", "");
        setProfile("country", "United States");
        world.beanRecords.remove(BOB);
    }

    /** The stand-in runs outside the sandbox with its own Gson: its profile is reached reflectively. */
    private Object profile() {
        // The account's private profile field is read by reflection; the helpers below call
        // addProperty, get and getAsString on it by name.
        return ReflectionHelpers.getField(world.requireAccount(ALICE), "profile");
    }

    private void setProfile(String name, Object value) {
        Object profile = profile();
        // The overload is chosen by the declared parameter class: a String value goes to the
        // String overload and anything else goes as a Number, so a long birthday uses the Number
        // one.
        ReflectionHelpers.callInstanceMethod(profile, "addProperty", ReflectionHelpers.ClassParameter.from(String.class, name),
                ReflectionHelpers.ClassParameter.from(value instanceof String ? String.class : Number.class, value));
    }

    private String profileText(String name) {
        Object value = ReflectionHelpers.callInstanceMethod(profile(), "get", ReflectionHelpers.ClassParameter.from(String.class, name));
        return ReflectionHelpers.callInstanceMethod(value, "getAsString");
    }

    private long birthday() {
        Object value = ReflectionHelpers.callInstanceMethod(profile(), "get", ReflectionHelpers.ClassParameter.from(String.class, "birthday"));
        // The birthday is stored as epoch milliseconds.
        return ReflectionHelpers.<Long>callInstanceMethod(value, "getAsLong");
    }

    /** Chooses a time in the date picker a screen (or fragment) holds in its field datePicker, and taps OK. */
    static void pickDate(Object owner, long time) {
        // The screen keeps its picker in a private field named datePicker, which is read by
        // reflection; after the time is set, the OK button of the latest dialog is found by its
        // text and tapped.
        DatePickerDialog picker = ReflectionHelpers.getField(owner, "datePicker");
        picker.setSelectedTime(time);
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(find(dialog.getWindow().getDecorView(), dialog.getContext().getString(android.R.string.ok)));
    }

    /**
     * Searches depth first in child order for a Button whose text equals the given text, and
     * returns the first match or null.
     */
    static View find(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Today minus the given years plus one day: for yearsAgo(18), the person turns 18 tomorrow, so
     * that date is still under 18.
     */
    private static long yearsAgo(int years) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.YEAR, -years);
        c.add(Calendar.DAY_OF_MONTH, 1);
        return c.getTimeInMillis();
    }

    /** Types into the name/bio editor the edit screen opened and hands its result back. */
    private static EditNameBioActivity typeIn(UserInfoEditActivity edit, int row, String content) throws Exception {
        // Tapping the row starts the editor, which is returned for typing.
        EditNameBioActivity editor = open(edit, edit.findViewById(row));
        ((TextView) editor.findViewById(R.id.content_et)).setText(content);
        return editor;
    }

    private static void done(UserInfoEditActivity edit, EditNameBioActivity editor) {
        click(editor.findViewById(R.id.done_tv));
        assertTrue(editor.isFinishing());
        // The editor's result code and intent are delivered to the edit screen as the answer to
        // the request it started; the test delivers them by hand.
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent,
                shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
    }

    @Test
    public void editProfileSavesNameBioAndBirthdayAndTheMeTabShowsThem() throws Exception {
        ActivityController<MainActivity> mainScreen = TestSupport.startMain();
        MainActivity main = mainScreen.get();
        View me = openMe(main);
        UserInfoActivity page = open(main, me.findViewById(R.id.mUsernameTv));
        idleUntil(() -> "Alice".equals(text(page, R.id.tv_name_top)), 10_000);
        UserInfoEditActivity edit = open(page, page.findViewById(R.id.more_img));

        // name: a blank one can't be sent, at most 16 characters
        EditNameBioActivity editor = typeIn(edit, R.id.name_rl, "   ");
        // A name of only spaces leaves the done button disabled.
        assertFalse(editor.findViewById(R.id.done_tv).isEnabled());
        ((TextView) editor.findViewById(R.id.content_et)).setText("Alice in Wonderland!!");
        // The typed text is 21 characters long; the field keeps only the first 16.
        assertEquals(16, text(editor, R.id.content_et).length());
        ((TextView) editor.findViewById(R.id.content_et)).setText("Alicia");
        done(edit, editor);
        // The test waits until both the server account and the cached user hold the new name.
        idleUntil(() -> "Alicia".equals(world.requireAccount(ALICE).getName())
                && "Alicia".equals(UserManager.getInstance().getUser().getName()), 10_000);
        assertEquals("Alicia", text(edit, R.id.name_tv));

        // bio
        editor = typeIn(edit, R.id.bio_rl, "Dancing now");
        done(edit, editor);
        idleUntil(() -> "Dancing now".equals(UserManager.getInstance().getUser().getBio()), 10_000);

        // birthday: under 18 refused, nothing sent
        click(edit.findViewById(R.id.birthday_rl));
        pickDate(edit, yearsAgo(18));
        // An under-18 date brings up a dialog tagged confirmDialog and sends nothing, so the
        // server birthday keeps its start value.
        assertNotNull(edit.getSupportFragmentManager().findFragmentByTag("confirmDialog"));
        assertEquals(946684800000L, birthday());
        long adult = yearsAgo(30);
        click(edit.findViewById(R.id.birthday_rl));
        pickDate(edit, adult);
        // An adult date is accepted and sent, which changes the server birthday.
        idleUntil(() -> birthday() != 946684800000L, 10_000);

        // back on the me tab, it shows the new name
        mainScreen.pause().resume();
        idleUntil(() -> "Alicia".equals(text(me, R.id.mUsernameTv)), 10_000);
    }

    @Test
    public void userPageFollowsUnfollowsChatsAndBlocks() throws Exception {
        TestSupport.startMain();
        UserInfoActivity page = TestSupport.<UserInfoActivity>start(
                UserInfoActivity.newIntent(org.robolectric.RuntimeEnvironment.getApplication(), BOB)).get();
        idleUntil(() -> "Bob".equals(text(page, R.id.tv_name_top)), 10_000);
        TextView follow = page.findViewById(R.id.follow_tv);
        click(follow);
        // The follow shows both on the server and as the button's selected state.
        idleUntil(() -> world.isFollowing(ALICE, BOB) && follow.isSelected(), 10_000);
        TestSupport.idleFor(1_100);
        click(follow);
        idleUntil(() -> !world.isFollowing(ALICE, BOB) && !follow.isSelected(), 10_000);

        click(page.findViewById(R.id.chat_tv));
        // Chat opens ChatActivity, which the test checks through the next started intent.
        assertEquals(ChatActivity.class.getName(), HomeTest.next(page).getComponent().getClassName());

        TestSupport.idleFor(1_100);
        click(page.findViewById(R.id.more_img));
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = menu.getListView();
        // The second entry of the more menu blocks the user, which shows up on the server as ALICE
        // blocking BOB.
        items.performItemClick(items.getChildAt(1), 1, 1);
        idleUntil(() -> world.isBlack(ALICE, BOB), 10_000);
    }

    /** Taps the photo chooser's album entry; the system picker hands back a picture. */
    private static void pickFromAlbum(UserInfoEditActivity edit, int row, boolean askPermission) {
        click(edit.findViewById(row));
        DialogFragment chooser = (DialogFragment) edit.getSupportFragmentManager().findFragmentByTag("choosePhotoDialog");
        click(chooser.requireDialog().findViewById(R.id.tv_from_album));
        // Only the first pick asks for storage permission; once it is granted, later picks go
        // straight to the chooser.
        if (askPermission) {
            PhotoAndUpdateTest.answerPermission(edit, PackageManager.PERMISSION_GRANTED);
        }
        ShadowActivity.IntentForResult picker = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, picker.intent.getAction());
        // Each row gets its own content URI, built from its view id, and the shadow content
        // resolver serves three bytes from it as the picked picture.
        Uri picked = Uri.parse("content://media/external/images/media/" + row);
        shadowOf(edit.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(new byte[]{1, 2, 3}));
        shadowOf(edit).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(picked));
    }

    @Test
    public void editProfileUploadsTheAvatarAndCoversAndSetsTheCountry() throws Exception {
        // Clears any covers so the first cover slot starts empty.
        ServerCalls.call("/user/update", ALICE, "{\"edit\":{\"covers\":[]}}"); // none left by another test
        MainActivity main = TestSupport.startMain().get();
        UserInfoActivity page = open(main, openMe(main).findViewById(R.id.headImg));
        idleUntil(() -> "Alice".equals(text(page, R.id.tv_name_top)), 10_000);
        UserInfoEditActivity edit = open(page, page.findViewById(R.id.more_img));

        // avatar: storage asked for, the picked image uploaded and saved
        pickFromAlbum(edit, R.id.avatar_rl, true);
        // After the upload, the avatar URL points under /files/, and the same value is saved in
        // the server profile's head field.
        idleUntil(() -> UserManager.getInstance().getUser().getAvatar().contains("/files/"), 10_000);
        assertEquals(UserManager.getInstance().getUser().getAvatar(), profileText("head"));

        // covers: the first slot gets one and the next slot opens, then it is removed
        assertEquals(View.GONE, ((View) edit.findViewById(R.id.photo_img2).getParent()).getVisibility());
        pickFromAlbum(edit, R.id.photo_img1, false);
        idleUntil(() -> UserManager.getInstance().getUser().getCovers().size() == 1, 10_000);
        assertEquals(View.VISIBLE, edit.findViewById(R.id.photo_del_img1).getVisibility());
        assertEquals(View.VISIBLE, ((View) edit.findViewById(R.id.photo_img2).getParent()).getVisibility());
        click(edit.findViewById(R.id.photo_del_img1));
        idleUntil(() -> UserManager.getInstance().getUser().getCovers().isEmpty(), 10_000);
        // After removal, the delete icon becomes INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, edit.findViewById(R.id.photo_del_img1).getVisibility());

        // country
        click(edit.findViewById(R.id.country_rl));
        ShadowActivity.IntentForResult request = shadowOf(edit).getNextStartedActivityForResult();
        SelectCountryActivity countries = TestSupport.<SelectCountryActivity>start(request.intent).get();
        ((TextView) countries.findViewById(R.id.select_country_search_edt)).setText("Brazil");
        // Searching narrows the country list, and its first row is tapped.
        click(HomeTest.itemView(countries.findViewById(R.id.select_country_rv), 0));
        // The country screen's result is fed back to the edit screen as the answer to its request.
        shadowOf(edit).receiveResult(request.intent, shadowOf(countries).getResultCode(), shadowOf(countries).getResultIntent());
        assertEquals("Brazil", text(edit, R.id.country_tv));
        idleUntil(() -> "Brazil".equals(UserManager.getInstance().getUser().getCountry()), 10_000);
        assertEquals("Brazil", profileText("country"));
    }

    @Test
    public void userPageShowsReceivedGiftsAndReportsTheUser() throws Exception {
        // BOB is given 30 Rose gifts to show on his page; the current report count is saved so a
        // new report shows up as growth.
        world.earn(BOB, 30, "Rose");
        int reports = world.reports.size();
        TestSupport.startMain();
        UserInfoActivity page = TestSupport.<UserInfoActivity>start(
                UserInfoActivity.newIntent(org.robolectric.RuntimeEnvironment.getApplication(), BOB)).get();
        RecyclerView gifts = page.findViewById(R.id.rv);
        idleUntil(() -> HomeTest.adapter(gifts).getData().size() == 1, 10_000);
        // Adapter position 1 holds the single gift row.
        View row = HomeTest.itemView(gifts, 1);
        assertEquals("Rose", text(row, R.id.gift_name_tv));
        assertEquals(View.GONE, page.findViewById(R.id.empty_gift_tv).getVisibility());

        click(page.findViewById(R.id.more_img));
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The first entry of the more menu opens the report dialog.
        items.performItemClick(items.getChildAt(0), 0, 0);
        // The main looper is idled so the report dialog fragment is added before it is looked up.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        DialogFragment report = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("reportDialog");
        click(report.requireDialog().findViewById(R.id.violent_rb));
        click(report.requireDialog().findViewById(R.id.mSubmitTv));
        idleUntil(() -> world.reports.size() > reports, 10_000);
    }
}
