package com.brirovio.dd;

import static com.brirovio.dd.TestSupport.idleUntil;
import static com.brirovio.dd.TestSupport.publishToUser;
import static com.brirovio.dd.TestSupport.startedBy;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirovio.dd.data.model.manager.UserManager;
import com.brirovio.dd.ui.MainActivity;
import com.brirovio.dd.ui.msg.activity.ChatActivity;
import com.brirovio.im.model.TopicInfo;
import com.brirovio.stub.server.ApiServer;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** The messages tab and a private chat between the signed-in user and Bob, through the IM broker. */
@RunWith(AppTestRunner.class)
public class ChatTest {
    private static final long BOB = 10002;

    private MqttClient bob;

    @Before
    public void setUp() throws Exception {
        AppHost.start();
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.reset();
        if (bob != null) {
            bob.disconnect();
            bob.close();
        }
    }

    @Test
    public void conversationsListAndChatWithAnotherUserThroughTheBroker() throws Exception {
        ActivityController<MainActivity> mainController = TestSupport.startMain();
        MainActivity main = mainController.get();
        long alice = UserManager.getInstance().getUser().getUid();
        List<String> bobInbox = new CopyOnWriteArrayList<>();
        bob = connectInbox(BOB, bobInbox);

        // Bob writes, and an official broadcast arrives: the messages tab shows the unread badge.
        publishToUser(alice, "USER_TEXT", BOB, "Bob", Map.of("text", "Hi Alice"));
        publishToUser(alice, "OFFICIAL_BROADCASTING", 1, "Official", Map.of("text", "Gala tonight"));
        View badge = main.findViewById(R.id.msg_unread_count_iv);
        idleUntil(badge::isShown, 5_000);

        // The list: the fixed entries first (assistant, activities with the broadcast, notifications), then Bob.
        main.findViewById(R.id.msg_lav).performClick();
        TestSupport.idleFor(50);
        RecyclerView list = main.findViewById(R.id.msg_rv);
        // the badge came with Bob's message; the broadcast shows once it has landed too
        idleUntil(() -> rows(list, R.id.msg_item_name_tv).size() >= 4
                && "Gala tonight".equals(rows(list, R.id.msg_item_content_tv).get(1)), 5_000);
        assertEquals(List.of(main.getString(R.string.chat_list_sdk), main.getString(R.string.chat_list_activity),
                main.getString(R.string.chat_list_notification), "Bob"), rows(list, R.id.msg_item_name_tv).subList(0, 4));
        List<String> lastTexts = rows(list, R.id.msg_item_content_tv);
        assertEquals("Gala tonight", lastTexts.get(1));
        assertEquals("Hi Alice", lastTexts.get(3));
        assertEquals("1", ((TextView) list.getChildAt(3).findViewById(R.id.msg_item_unread_tv)).getText().toString());

        // Bob's row opens the chat with him.
        list.getChildAt(3).performClick();
        Intent chatIntent = startedBy(main);
        assertEquals(ChatActivity.class.getName(), chatIntent.getComponent().getClassName());
        mainController.pause(); // covered by the chat
        ChatActivity chat = TestSupport.<ChatActivity>start(chatIntent).get();
        RecyclerView messages = chat.findViewById(R.id.chat_message_rv);
        // Bob writes again while the chat is open (read there), and then Carol
        publishToUser(alice, "USER_TEXT", BOB, "Bob", Map.of("text", "Still there?"));
        idleUntil(() -> endsWith(rows(messages, R.id.chat_item_text_tv), "Hi Alice", "Still there?"), 5_000);
        publishToUser(alice, "USER_TEXT", 10003, "Carol", Map.of("text", "Hi from Carol"));
        idleUntil(() -> rows(list, R.id.msg_item_name_tv).contains("Carol"), 5_000);

        // Alice answers: Bob gets it through the broker, and it is kept on the device.
        ((EditText) chat.findViewById(R.id.chat_input_et)).setText("Hello Bob");
        chat.findViewById(R.id.chat_send_tv).performClick();
        idleUntil(() -> endsWith(rows(messages, R.id.chat_item_text_tv), "Still there?", "Hello Bob"), 5_000);
        idleUntil(() -> !bobInbox.isEmpty(), 5_000);
        JSONObject received = new JSONObject(bobInbox.get(0));
        assertEquals("USER_TEXT", received.getString("type"));
        assertEquals(alice, received.getJSONObject("user").getLong("id"));
        assertEquals("Hello Bob", received.getJSONObject("payload").getString("text"));

        ActivityController<ChatActivity> reopened = TestSupport.start(chatIntent);
        RecyclerView stored = reopened.get().findViewById(R.id.chat_message_rv);
        idleUntil(() -> endsWith(rows(stored, R.id.chat_item_text_tv), "Still there?", "Hello Bob"), 5_000);

        // Back on the list: Bob's row has the answer as its last text, moves above Carol's and is read.
        mainController.resume();
        idleUntil(() -> {
            int bobRow = rows(list, R.id.msg_item_name_tv).indexOf("Bob");
            return bobRow >= 0 && bobRow < rows(list, R.id.msg_item_name_tv).indexOf("Carol")
                    && "Hello Bob".equals(rows(list, R.id.msg_item_content_tv).get(bobRow))
                    && !list.getChildAt(bobRow).findViewById(R.id.msg_item_unread_tv).isShown();
        }, 5_000);

        // With the broadcast still unread the badge stays; reading all clears it.
        assertTrue(badge.isShown());
        main.findViewById(R.id.msg_read_all_iv).performClick();
        idleUntil(() -> !badge.isShown(), 5_000);
    }

    /** Another user's phone: an MQTT client signed in as uid, its inbox's messages into the list. */
    static MqttClient connectInbox(long uid, List<String> inbox) throws Exception {
        MqttClient client = new MqttClient(System.getProperty("im.server.uri"), "test-" + uid, new MemoryPersistence());
        MqttConnectOptions options = new MqttConnectOptions();
        options.setUserName(String.valueOf(uid));
        options.setPassword(ApiServer.current().sessions().create(uid).toCharArray());
        client.connect(options);
        client.subscribe(TopicInfo.userTopic(uid), 1,
                (topic, message) -> inbox.add(new String(message.getPayload(), StandardCharsets.UTF_8)));
        return client;
    }

    /** Messages kept on the device outlive a test, so only the newest are checked. */
    private static boolean endsWith(List<String> texts, String... newest) {
        return texts.size() >= newest.length
                && texts.subList(texts.size() - newest.length, texts.size()).equals(List.of(newest));
    }

    /** The texts of one view in each row of a list, laid out as on a phone screen. */
    private static List<String> rows(RecyclerView list, int textId) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return texts;
    }
}
