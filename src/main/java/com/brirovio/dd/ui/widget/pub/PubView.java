/*
 * Shows a live room's public chat in a RecyclerView stacked from the end, fed one PayloadWrapper
 * at a time through addMessage. MessageAdapter turns each item into one line of HTML chosen by
 * payload type: prompt types show fixed prompt strings, LiveHtml shows its own markup, and
 * LiveChat kinds show the escaped sender name and a body for each subclass. A click goes first to
 * the prompt listener for the item's type, then to the system-text listener when the payload has a
 * jump link, and last to the username listener. A long click reaches only the username long-click
 * listener, and only for a chat with a user.
 */
package com.brirovio.dd.ui.widget.pub;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirovio.dd.R;
import com.brirovio.dd.data.im.payload.PayloadType;
import com.brirovio.dd.data.im.payload.PayloadWrapper;
import com.brirovio.dd.data.im.payload.live.LiveChat;
import com.brirovio.dd.data.im.payload.live.LiveEntry;
import com.brirovio.dd.data.im.payload.live.LiveFollow;
import com.brirovio.dd.data.im.payload.live.LiveGift;
import com.brirovio.dd.data.im.payload.live.LiveHtml;
import com.brirovio.dd.data.im.payload.live.LiveText;
import com.brirovio.dd.data.im.payload.live.LiveUser;
import com.brirovio.dd.data.repository.I18nRepo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * The public chat of a live room: chat lines, gifts, entries, follows, system notices and the
 * room's own prompts (say hi, send a gift, open VIP, follow, wish). The newest line is at the
 * bottom and the list follows it unless the user has scrolled up. At most MAX_MESSAGES lines are
 * kept. Taps on a line go to the listener of its kind: a user's line to the username listeners,
 * a prompt to its action, a system notice with a link to the system-text listener.
 */
public class PubView extends FrameLayout {

    static final int MAX_MESSAGES = 200;

    public interface OnUsernameClickListener {
        void onUsernameClick(LiveUser user);
    }

    public interface OnUsernameLongClickListener {
        void onUsernameLongClick(LiveUser user);
    }

    public interface OnSystemTextClickListener {
        void onSystemTextClick(String link);
    }

    private final RecyclerView messageRv;
    private final LinearLayoutManager layoutManager;
    private final MessageAdapter adapter = new MessageAdapter();

    private OnUsernameClickListener onUsernameClickListener;
    private OnUsernameLongClickListener onUsernameLongClickListener;
    private OnSystemTextClickListener onSystemTextClickListener;
    private View.OnClickListener onSendTextTipsClickListener;
    private View.OnClickListener onOpenVipTipsClickListener;
    private View.OnClickListener onSendGiftTipsClickListener;
    private View.OnClickListener onFollowClickListener;
    private View.OnClickListener onWishClickListener;

    public PubView(@NonNull Context context) {
        this(context, null);
    }

    public PubView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PubView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        messageRv = new RecyclerView(context);
        layoutManager = new LinearLayoutManager(context);
        // Stacking from the end keeps a short list against the bottom of the view rather than the
        // top.
        layoutManager.setStackFromEnd(true);
        messageRv.setLayoutManager(layoutManager);
        messageRv.setAdapter(adapter);
        messageRv.setVerticalFadingEdgeEnabled(true);
        addView(messageRv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The position is an index into the adapter data, which onMessageClick reads back through
        // getItem.
        adapter.setOnItemClickListener((a, view, position) -> onMessageClick(view, position));
        adapter.setOnItemLongClickListener((a, view, position) -> onMessageLongClick(position));
    }

    /**
     * A live text's translation, when the app has one for its key, replaces the text sent.
     */
    public static void showLiveText(LiveText text) {
        // Only texts that carry an i18n key are looked up; the rest keep the text as sent.
        if (null == text || TextUtils.isEmpty(text.getTextI18n())) {
            return;
        }
        String translated = I18nRepo.getInstance().getResource(text.getTextI18n());
        // An empty lookup result keeps the original text, so a missing key never blanks a line.
        if (!TextUtils.isEmpty(translated)) {
            // Writes into the payload itself, so the adapter renders the translation from the
            // first bind.
            text.setText(translated);
        }
    }

    public void addMessage(PayloadWrapper<?> wrapper) {
        if (null == wrapper) {
            return;
        }
        if (wrapper.getPayload() instanceof LiveText) {
            showLiveText((LiveText) wrapper.getPayload());
        }
        // Read before the add: canScrollVertically(1) is false when nothing lies below, meaning
        // the newest line is in view. After the add, the new line would lie below and the check
        // would fail.
        boolean atBottom = !messageRv.canScrollVertically(1);
        adapter.addData(wrapper);
        // One line is dropped per add, and each add adds one, so the size never goes past
        // MAX_MESSAGES.
        if (adapter.getData().size() > MAX_MESSAGES) {
            adapter.remove(0);
        }
        if (atBottom) {
            // When the user has scrolled up, the position is left alone so older lines stay in
            // view.
            messageRv.scrollToPosition(adapter.getData().size() - 1);
        }
    }

    public void clearMessages() {
        adapter.setNewData(null);
    }

    /**
     * Called after the view's size changed: keeps the newest line in sight.
     */
    public void refreshLayout() {
        // Posted so the scroll runs after the RecyclerView has laid out at its new size.
        messageRv.post(() -> {
            if (!adapter.getData().isEmpty()) {
                messageRv.scrollToPosition(adapter.getData().size() - 1);
            }
        });
    }

    /**
     * The user followed the host: the follow prompts are no longer offered.
     */
    public void refreshFollowState() {
        // Walks backwards so removing at i does not shift the indexes still to be checked; every
        // follow prompt goes, not only the latest.
        for (int i = adapter.getData().size() - 1; i >= 0; i--) {
            if (adapter.getData().get(i).getPayloadType() == PayloadType.LIVE_FOLLOW_TIPS) {
                adapter.remove(i);
            }
        }
    }

    public void release() {
        clearMessages();
        // Every listener is dropped, so no tap reaches the host after release.
        onUsernameClickListener = null;
        onUsernameLongClickListener = null;
        onSystemTextClickListener = null;
        onSendTextTipsClickListener = null;
        onOpenVipTipsClickListener = null;
        onSendGiftTipsClickListener = null;
        onFollowClickListener = null;
        onWishClickListener = null;
    }

    public void setOnUsernameClickListener(OnUsernameClickListener listener) {
        this.onUsernameClickListener = listener;
    }

    public void setOnUsernameLongClickListener(OnUsernameLongClickListener listener) {
        this.onUsernameLongClickListener = listener;
    }

    public void setOnSystemTextClickListener(OnSystemTextClickListener listener) {
        this.onSystemTextClickListener = listener;
    }

    public void setOnSendTextTipsClickListener(View.OnClickListener listener) {
        this.onSendTextTipsClickListener = listener;
    }

    public void setOnOpenVipTipsClickListener(View.OnClickListener listener) {
        this.onOpenVipTipsClickListener = listener;
    }

    public void setOnSendGiftTipsClickListener(View.OnClickListener listener) {
        this.onSendGiftTipsClickListener = listener;
    }

    public void setOnFollowClickListener(View.OnClickListener listener) {
        this.onFollowClickListener = listener;
    }

    public void setOnWishClickListener(View.OnClickListener listener) {
        this.onWishClickListener = listener;
    }

    private void onMessageClick(View view, int position) {
        PayloadWrapper<?> wrapper = adapter.getItem(position);
        // A null item ends the click with no listener called.
        if (null == wrapper) {
            return;
        }
        View.OnClickListener tipsListener = tipsListenerFor(wrapper.getPayloadType());
        // A prompt with a registered listener goes only there; a prompt without one falls through
        // to the link and user checks.
        if (null != tipsListener) {
            tipsListener.onClick(view);
            return;
        }
        Object payload = wrapper.getPayload();
        String link = linkOf(payload);
        // The link is used only when a system-text listener is set; otherwise a chat with a link
        // can still reach the username listener.
        if (!TextUtils.isEmpty(link) && null != onSystemTextClickListener) {
            onSystemTextClickListener.onSystemTextClick(link);
            return;
        }
        // Any LiveChat payload with a user qualifies, whatever kind htmlOf shows it as.
        if (payload instanceof LiveChat && null != ((LiveChat) payload).getUser() && null != onUsernameClickListener) {
            onUsernameClickListener.onUsernameClick(((LiveChat) payload).getUser());
        }
    }

    private boolean onMessageLongClick(int position) {
        PayloadWrapper<?> wrapper = adapter.getItem(position);
        if (null == wrapper || !(wrapper.getPayload() instanceof LiveChat) || null == onUsernameLongClickListener) {
            // False reports the long press as not handled.
            return false;
        }
        LiveUser user = ((LiveChat) wrapper.getPayload()).getUser();
        if (null == user) {
            return false;
        }
        onUsernameLongClickListener.onUsernameLongClick(user);
        return true;
    }

    @Nullable
    private View.OnClickListener tipsListenerFor(@Nullable PayloadType type) {
        // A null type or a non-prompt type returns null, so the click falls through to the link
        // and user handling.
        if (null == type) {
            return null;
        }
        switch (type) {
            case LIVE_SEND_TEXT_TIPS:
                return onSendTextTipsClickListener;
            case LIVE_SEND_GIFT_TIPS:
                return onSendGiftTipsClickListener;
            case LIVE_OPEN_VIP_TIPS:
                return onOpenVipTipsClickListener;
            case LIVE_FOLLOW_TIPS:
                return onFollowClickListener;
            case LIVE_WISH_TIPS:
                return onWishClickListener;
            default:
                return null;
        }
    }

    @Nullable
    private static String linkOf(Object payload) {
        // Only LiveHtml and LiveChat payloads can carry a link; anything else returns none.
        if (payload instanceof LiveHtml) {
            return ((LiveHtml) payload).getJumpUrl();
        }
        if (payload instanceof LiveChat) {
            return ((LiveChat) payload).getJumpUrl();
        }
        return null;
    }

    /**
     * One line per message, as HTML: the sender's name in the highlight colour, then the text.
     */
    static class MessageAdapter extends BaseQuickAdapter<PayloadWrapper<?>, BaseViewHolder> {

        MessageAdapter() {
            super(R.layout.item_pub_message);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, PayloadWrapper<?> item) {
            PubTextView textView = helper.getView(R.id.pub_item_tv);
            // Each bind rebuilds the whole line from the item, so a payload changed in place shows
            // on its next bind.
            textView.setRichText(0L, htmlOf(item), 0);
        }

        private String htmlOf(PayloadWrapper<?> wrapper) {
            // The type is checked first, so a prompt type decides the line even when its payload
            // is a LiveHtml or LiveChat.
            PayloadType type = wrapper.getPayloadType();
            if (null != type) {
                switch (type) {
                    case LIVE_SEND_TEXT_TIPS:
                        return tips(R.string.pub_tips_send_text);
                    case LIVE_SEND_GIFT_TIPS:
                        return tips(R.string.pub_tips_send_gift);
                    case LIVE_OPEN_VIP_TIPS:
                        return tips(R.string.pub_tips_open_vip);
                    case LIVE_FOLLOW_TIPS:
                        return tips(R.string.pub_tips_follow);
                    case LIVE_WISH_TIPS:
                        // A wish prompt shows its own text, escaped and in the prompt colour, when
                        // it carries a non-empty LiveText; otherwise it shows the stock wish
                        // prompt.
                        if (wrapper.getPayload() instanceof LiveText
                                && !TextUtils.isEmpty(((LiveText) wrapper.getPayload()).getText())) {
                            return "<font color='#8CF5FF'>"
                                    + TextUtils.htmlEncode(((LiveText) wrapper.getPayload()).getText()) + "</font>";
                        }
                        return tips(R.string.pub_tips_wish);
                    default:
                        break;
                }
            }
            Object payload = wrapper.getPayload();
            if (payload instanceof LiveHtml) {
                // LiveHtml is passed on unescaped, so its markup and img tags reach PubTextView; a
                // null html gives an empty line.
                return null == ((LiveHtml) payload).getHtml() ? "" : ((LiveHtml) payload).getHtml();
            }
            // Any other payload renders as an empty line rather than failing.
            if (!(payload instanceof LiveChat)) {
                return "";
            }
            LiveChat chat = (LiveChat) payload;
            // Escaped so that characters such as < or & in a name show as text instead of acting
            // as markup.
            String name = null == chat.getUser() ? "" : TextUtils.htmlEncode(String.valueOf(chat.getUser().getName()));
            // With no user or an empty name, the coloured prefix and the non-breaking space are
            // left out.
            String prefix = TextUtils.isEmpty(name) ? "" : "<font color='#FFE878'>" + name + "</font>&nbsp;";
            String body;
            if (chat instanceof LiveGift) {
                // The gift count is filled into the string resource as its format argument.
                body = mContext.getString(R.string.pub_sent_gift, ((LiveGift) chat).getCount());
            } else if (chat instanceof LiveEntry) {
                body = mContext.getString(R.string.pub_entered);
            } else if (chat instanceof LiveFollow) {
                body = mContext.getString(R.string.pub_followed);
            } else if (chat instanceof LiveText) {
                // User text is escaped for the same reason as the name.
                body = TextUtils.htmlEncode(String.valueOf(((LiveText) chat).getText()));
            } else {
                body = "";
            }
            // The body is wrapped even when empty, so an unknown chat kind shows only the name.
            return prefix + "<font color='#FFFFFF'>" + body + "</font>";
        }

        private String tips(int res) {
            // The resource text is escaped too, so a prompt string is shown as written.
            return "<font color='#8CF5FF'>" + TextUtils.htmlEncode(mContext.getString(res)) + "</font>";
        }
    }
}
