/*
 * Inserts mentions as spans and deletes them whole. addAtUser writes "@name " at the cursor and
 * covers it with an AtSpan that carries the user and colours the text. onKeyDown sends a delete
 * key to deleteAtBlock, which removes a span ending exactly at a collapsed cursor together with
 * its text. getAtUsers reads the users back from the spans still present in the text. The atUsers
 * list is changed alongside by add, block delete and clear.
 */
package com.brirovio.dd.ui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

import com.brirovio.dd.data.model.AtUser;

import java.util.ArrayList;
import java.util.List;

/**
 * Chat input that can mention users: addAtUser inserts "@name " as one highlighted block, and a
 * backspace right after a mention deletes the whole block. getAtUsers returns the users still
 * mentioned in the text.
 */
public class AtEditText extends AppCompatEditText {

    static final int AT_COLOR = 0xFFFFE878;

    private final List<AtUser> atUsers = new ArrayList<>();

    public AtEditText(@NonNull Context context) {
        this(context, null);
    }

    public AtEditText(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public AtEditText(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addAtUser(AtUser user) {
        if (null == user || null == getText()) {
            return;
        }
        String block = "@" + user.getName() + " ";
        Editable text = getText();
        // getSelectionStart is -1 when there is no selection, so the insert then falls back to the
        // start of the text.
        int start = Math.max(0, getSelectionStart());
        text.insert(start, block);
        // EXCLUSIVE_EXCLUSIVE keeps text typed right before or after the block outside the span.
        // For example, "@Ann " inserted at 3 is spanned from 3 to 8.
        text.setSpan(new AtSpan(user), start, start + block.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        atUsers.add(user);
        setSelection(start + block.length());
    }

    public List<AtUser> getAtUsers() {
        List<AtUser> users = new ArrayList<>();
        Editable text = getText();
        if (null == text) {
            return users;
        }
        for (AtSpan span : text.getSpans(0, text.length(), AtSpan.class)) {
            users.add(span.user);
        }
        return users;
    }

    public void clear() {
        atUsers.clear();
        setText("");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL && deleteAtBlock()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private boolean deleteAtBlock() {
        Editable text = getText();
        int cursor = getSelectionStart();
        if (null == text || cursor != getSelectionEnd() || cursor <= 0) {
            return false;
        }
        // getSpans(cursor, cursor) also returns spans the cursor sits inside or at the start of,
        // so only one whose end equals the cursor is taken.
        for (AtSpan span : text.getSpans(cursor, cursor, AtSpan.class)) {
            int end = text.getSpanEnd(span);
            if (end == cursor) {
                int start = text.getSpanStart(span);
                text.removeSpan(span);
                text.delete(start, end);
                atUsers.remove(span.user);
                return true;
            }
        }
        return false;
    }

    /**
     * A colour span that also records the mentioned user, so the user can be recovered from the
     * text itself.
     */
    static class AtSpan extends ForegroundColorSpan {
        final AtUser user;

        AtSpan(AtUser user) {
            super(AT_COLOR);
            this.user = user;
        }
    }
}
