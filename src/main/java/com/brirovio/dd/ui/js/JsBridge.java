/*
 * Exposes native functions to a WebView page through @JavascriptInterface methods, holding the
 * host activity only through a weak reference. Simple calls post EventBus events or return the
 * device value, status bar height, token or uid directly. Calls that touch the UI are handed off,
 * either through TaskRunner.runOnUi or as messages queued on MessageHandler, whose handleMsg
 * dispatches code 1 (return a JsResponse and finish the activity), 2 (insufficient-diamond dialog)
 * or 3 (share dialog). Both dialogs are shown on ActivityManager's top activity, which need not be
 * the bridge's own activity.
 */
package com.brirovio.dd.ui.js;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.brirovio.dd.event.FollowEvent;
import com.brirovio.dd.event.GiftDialogEvent;
import com.brirovio.dd.event.HideEntranceEvent;
import com.brirovio.dd.event.LastMessageEvent;
import com.brirovio.dd.data.http.param.BaseParam;
import com.brirovio.dd.data.model.ShareInfo;
import com.brirovio.dd.data.model.User;
import com.brirovio.dd.data.model.manager.ActivityManager;
import com.brirovio.dd.data.model.manager.UserManager;
import com.brirovio.dd.analytics.EventTracker;
import com.brirovio.dd.ui.UrlUtils;
import com.brirovio.dd.ui.live.dialog.DiamondInsufficientDialog;
import com.brirovio.dd.ui.live.dialog.ShareDialog;
import com.brirovio.dd.ui.me.wallet.activity.WalletActivity;
import com.brirovio.dd.ui.webview.WebViewActivity;
import com.brirovio.dd.util.NotificationUtil;
import com.brirovio.dd.util.StatusBarUtil;
import com.brirovio.dd.util.TaskRunner;
import com.brirovio.dd.util.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;

public class JsBridge {

    /**
     * Holds the bridge weakly so queued messages do not keep it, and through it the activity,
     * alive; a message that arrives after the bridge is collected is ignored. Built with the
     * no-argument Handler constructor, it runs on the Looper of the thread that constructs the
     * JsBridge.
     */
    private static class MessageHandler extends Handler {

        private final WeakReference<JsBridge> bridgeRef;

        MessageHandler(JsBridge bridge) {
            this.bridgeRef = new WeakReference<>(bridge);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            JsBridge bridge = bridgeRef.get();
            if (bridge != null) {
                bridge.handleMsg(msg);
            }
        }
    }

    /**
     * Codes 1 to 3 are set only by postMessage and share, and any other code does nothing. For
     * code 1 the activity is read again from the weak reference because it may have gone since the
     * message was queued.
     */
    private void handleMsg(Message msg) {
        switch (msg.what) {
            case 1:
                Intent result = new Intent();
                result.putExtra("response", (JsResponse) msg.obj);
                if (activityRef.get() != null) {
                    activityRef.get().setResult(Activity.RESULT_OK, result);
                    activityRef.get().finish();
                }
                break;
            case 2:
                showUnbalanceDialog();
                break;
            case 3:
                ShareInfo shareInfo = (ShareInfo) msg.obj;
                showShareDialog(shareInfo);
                break;
        }
    }
    private WeakReference<FragmentActivity> activityRef;
    /**
     * Built during field initialisation, so it binds to the Looper of the thread running the
     * constructor.
     */
    private final MessageHandler messageHandler = new MessageHandler(this);

    public JsBridge(FragmentActivity activity) {
        activityRef = new WeakReference<>(activity);
    }

    @JavascriptInterface
    public boolean checkNotificationState() {
        return NotificationUtil.isNotificationEnabled(activityRef.get());
    }

    @JavascriptInterface
    public void follow(boolean isFollowed) {
        EventBus.getDefault().post(new FollowEvent(isFollowed));
    }

    @JavascriptInterface
    public String getDevice() {
        return BaseParam.sIMEI;
    }

    @JavascriptInterface
    public int getStatusBarHeight() {
        return StatusBarUtil.getStatusBarHeight();
    }

    @JavascriptInterface
    public String getToken() {
        // Returns an empty string rather than null when the activity is gone or no user is logged
        // in; getUid follows the same rule.
        if (activityRef != null && activityRef.get() != null) {
            User user = UserManager.getInstance().getUser();
            if (user != null) {
                return user.getToken();
            }
        }

        return "";
    }

    @JavascriptInterface
    public String getUid() {
        if (activityRef != null && activityRef.get() != null) {
            User user = UserManager.getInstance().getUser();
            if (user != null) {
                return String.valueOf(user.getUid());
            }
        }

        return "";
    }

    @JavascriptInterface
    public void hideEntrance() {
        EventBus.getDefault().post(new HideEntranceEvent());
    }

    @JavascriptInterface
    public void hideTitleBar() {
        // JavaScript interface methods are called off the UI thread, so the view change is posted
        // through runOnUi.
        TaskRunner.getInstance().runOnUi(() -> hideWebTitleBar());
    }

    @JavascriptInterface
    public void hideTitleBarWithColor(String color) {
        TaskRunner.getInstance().runOnUi(() -> hideWebTitleBarWithColor(color));
    }

    @JavascriptInterface
    public void jump(String url) {
        if (activityRef != null && activityRef.get() != null) {
            TaskRunner.getInstance().runOnUi(() -> navigateTo(url));
        }
    }

    @JavascriptInterface
    public void jumpGifts() {
        EventBus.getDefault().post(new GiftDialogEvent());
    }

    @JavascriptInterface
    public void lastMessage(String giftName, String giftId, String giftNum, String msg) {
        EventBus.getDefault().post(new LastMessageEvent(giftName, giftId, giftNum, msg));
    }

    @JavascriptInterface
    public void onEvent(String payload) {
        // An empty or null payload is ignored; otherwise the JSON is parsed into an event name and
        // parameters, which are tracked with null as the third argument.
        if (!TextUtils.isEmpty(payload)) {
            JsEventPayload eventPayload = new Gson().fromJson(payload, JsEventPayload.class);
            EventTracker.getInstance().track(eventPayload.getEventName(), eventPayload.getParams(), null);
        }
    }

    @JavascriptInterface
    public void openNotification() {
        NotificationUtil.openSettings(activityRef.get());
    }

    @JavascriptInterface
    public void postMessage(String message) {
        JsResponse response = new Gson().fromJson(message, JsResponse.class);
        Message msg = messageHandler.obtainMessage();
        // Three actions are handled: 'unbalance' queues the dialog, 'chargeClose()' queues the
        // response for return to the caller only while the activity is alive, and 'tips' shows a
        // toast right away on this thread. Any other action leaves the obtained message unsent.
        switch (response.getAction()) {
            case "unbalance":
                msg.what = 2;
                messageHandler.sendMessage(msg);
                break;
            case "chargeClose()":
                if (activityRef.get() != null) {
                    msg.what = 1;
                    msg.obj = response;
                    messageHandler.sendMessage(msg);
                }
                break;
            case "tips":
                ToastUtil.show(response.getMessage());
                break;
        }
    }

    @JavascriptInterface
    public void share(String title, String content, String shareItem) {
        // Requires a title or content plus a non-empty comma-separated item list; for example
        // title '', content 'hi', shareItem 'a,b' passes and later shows a dialog listing a and b.
        if ((TextUtils.isEmpty(title) && TextUtils.isEmpty(content)) || TextUtils.isEmpty(shareItem)) {
            return;
        }
        ShareInfo info = new ShareInfo(title, content, 0L, false);
        info.shareItem = shareItem;
        Message msg = Message.obtain();
        msg.obj = info;
        msg.what = 3;
        messageHandler.sendMessage(msg);
    }

    private void hideWebTitleBar() {
        // Only a WebViewActivity host has a title bar to hide; any other host is left unchanged.
        if (activityRef != null && activityRef.get() != null && activityRef.get() instanceof WebViewActivity) {
            ((WebViewActivity) activityRef.get()).hideTitleBar();
        }
    }

    private void hideWebTitleBarWithColor(String color) {
        if (activityRef != null && activityRef.get() != null && activityRef.get() instanceof WebViewActivity) {
            ((WebViewActivity) activityRef.get()).hideTitleBarWithColor(color);
        }
    }

    private void navigateTo(String url) {
        UrlUtils.open(activityRef.get(), url);
    }

    private void showShareDialog(ShareInfo info) {
        // Shown on whichever activity is on top, which must be a FragmentActivity to supply a
        // fragment manager; otherwise nothing is shown.
        Activity top = ActivityManager.getInstance().getTop();
        if (top instanceof FragmentActivity) {
            ShareDialog dialog = new ShareDialog(info, Arrays.asList(info.shareItem.split(",")));
            dialog.show(((FragmentActivity) top).getSupportFragmentManager(), "shareDialog");
        }
    }

    private void showUnbalanceDialog() {
        Activity top = ActivityManager.getInstance().getTop();
        if (top instanceof FragmentActivity) {
            DiamondInsufficientDialog dialog = new DiamondInsufficientDialog();
            // Both buttons dismiss while allowing state loss, so they do not fail after the
            // activity has saved its state; recharge then opens the wallet from the top activity.
            dialog.setCancelListener(v -> dialog.dismissAllowingStateLoss());
            dialog.setRechargeListener(v -> {
                dialog.dismissAllowingStateLoss();
                Intent intent = new Intent(top, WalletActivity.class);
                top.startActivity(intent);
            });
            dialog.show(((FragmentActivity) top).getSupportFragmentManager(), "diamondInsufficientDialog");
        }
    }
}
