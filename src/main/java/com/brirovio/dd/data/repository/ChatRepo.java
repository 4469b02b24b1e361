package com.brirovio.dd.data.repository;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brirovio.dd.MainApplication;
import com.brirovio.dd.data.model.ChatInfo;
import com.brirovio.dd.ui.msg.ChatListHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The private-chat messages kept on the device, in the table chat_msg of chat.db. Rows belong to
 * the signed-in user (owner_uid); uid is the other side of the conversation, where the fixed
 * negative uids are the system conversations (ChatListHelper). A message id is stored once.
 */
public class ChatRepo {
    private static final String DB_NAME = "chat.db";
    /** Version 2 files official broadcasts under the activity conversation (ChatListHelper). */
    private static final int DB_VERSION = 2;
    private static final String TABLE = "chat_msg";

    private static volatile ChatRepo sInstance;

    private final Helper helper = new Helper();

    public static ChatRepo getInstance() {
        if (sInstance == null) {
            synchronized (ChatRepo.class) {
                if (sInstance == null) {
                    sInstance = new ChatRepo();
                }
            }
        }
        return sInstance;
    }

    private ChatRepo() {
    }

    /**
     * Stores a message; returns false when a message with the same id was stored before.
     */
    public synchronized boolean save(ChatInfo info, String payloadJson, boolean read) {
        ContentValues values = new ContentValues();
        values.put("owner_uid", Prefs.currentUid());
        values.put("uid", info.getUid());
        values.put("msg_id", info.getMsgId());
        values.put("payload_type", info.getType());
        values.put("name", info.getName());
        values.put("avatar", info.getAvatar());
        values.put("text", info.getText());
        values.put("payload", payloadJson);
        values.put("time", info.getTime());
        values.put("self", info.isSelf() ? 1 : 0);
        values.put("read", read ? 1 : 0);
        return helper.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_IGNORE) != -1;
    }

    /**
     * The conversations of the signed-in user, newest first: the last message of each, with the
     * number of unread messages it has.
     */
    public synchronized List<ChatInfo> loadConversations() {
        List<ChatInfo> conversations = new ArrayList<>();
        String owner = String.valueOf(Prefs.currentUid());
        try (Cursor cursor = helper.getReadableDatabase().rawQuery(
                "SELECT m.uid, m.name, m.avatar, m.msg_id, m.payload_type, m.text, m.time, m.self,"
                        + " (SELECT COUNT(*) FROM chat_msg u WHERE u.owner_uid = m.owner_uid AND u.uid = m.uid"
                        + " AND u.read = 0 AND u.self = 0)"
                        + " FROM chat_msg m WHERE m.owner_uid = ? AND m._id = (SELECT MAX(l._id) FROM chat_msg l"
                        + " WHERE l.owner_uid = m.owner_uid AND l.uid = m.uid)"
                        + " ORDER BY m.time DESC",
                new String[]{owner})) {
            while (cursor.moveToNext()) {
                ChatInfo info = readMessage(cursor);
                info.setUnreadCount(cursor.getInt(8));
                conversations.add(info);
            }
        }
        return conversations;
    }

    /** The messages of one conversation of the signed-in user, oldest first. */
    public synchronized List<ChatInfo> loadMessages(long uid) {
        List<ChatInfo> messages = new ArrayList<>();
        try (Cursor cursor = helper.getReadableDatabase().rawQuery(
                "SELECT uid, name, avatar, msg_id, payload_type, text, time, self FROM chat_msg"
                        + " WHERE owner_uid = ? AND uid = ? ORDER BY time, _id",
                new String[]{String.valueOf(Prefs.currentUid()), String.valueOf(uid)})) {
            while (cursor.moveToNext()) {
                ChatInfo info = readMessage(cursor);
                messages.add(info);
            }
        }
        return messages;
    }

    /** Unread messages from others over all conversations of the signed-in user. */
    public synchronized int countUnread() {
        try (Cursor cursor = helper.getReadableDatabase().rawQuery(
                "SELECT COUNT(*) FROM chat_msg WHERE owner_uid = ? AND read = 0 AND self = 0",
                new String[]{String.valueOf(Prefs.currentUid())})) {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        }
    }

    /** Marks a conversation read (when it is opened). */
    public synchronized void markRead(long uid) {
        ContentValues values = new ContentValues();
        values.put("read", 1);
        helper.getWritableDatabase().update(TABLE, values, "owner_uid = ? AND uid = ? AND read = 0",
                new String[]{String.valueOf(Prefs.currentUid()), String.valueOf(uid)});
    }

    private static final class Helper extends SQLiteOpenHelper {
        Helper() {
            super(MainApplication.getInstance(), DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE chat_msg ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "owner_uid INTEGER NOT NULL,"
                    + "uid INTEGER NOT NULL,"
                    + "msg_id TEXT,"
                    + "payload_type TEXT,"
                    + "name TEXT,"
                    + "avatar TEXT,"
                    + "text TEXT,"
                    + "payload TEXT,"
                    + "time INTEGER NOT NULL DEFAULT 0,"
                    + "self INTEGER NOT NULL DEFAULT 0,"
                    + "read INTEGER NOT NULL DEFAULT 0,"
                    + "UNIQUE (owner_uid, msg_id))");
            db.execSQL("CREATE INDEX chat_msg_conversation ON chat_msg (owner_uid, uid)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            if (oldVersion < 2) {
                db.execSQL(ChatListHelper.INSTANCE.getMigrationSql());
            }
        }
    }

    /** A message row: uid, name, avatar, msg_id, payload_type, text, time, self (columns 0-7). */
    private static ChatInfo readMessage(Cursor cursor) {
        ChatInfo info = new ChatInfo();
        info.setUid(cursor.getLong(0));
        info.setName(cursor.getString(1));
        info.setAvatar(cursor.getString(2));
        info.setMsgId(cursor.getString(3));
        info.setType(cursor.getString(4));
        info.setText(cursor.getString(5));
        info.setTime(cursor.getLong(6));
        info.setSelf(cursor.getInt(7) != 0);
        return info;
    }
}
