/*
 * Lets a web page close its host, which may be an activity or a dialog fragment, or open the
 * wallet from it; a host of any other type ignores both calls.
 */
package com.brirovio.dd.ui.js;

import android.webkit.JavascriptInterface;

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.brirovio.dd.ui.me.wallet.activity.WalletActivity;

public class JsPageBridge {
    private Object host;
    public JsPageBridge(Object host){
        this.host = host;
    }
    @JavascriptInterface
    public void quit(){
        //退出
        if (host instanceof  FragmentActivity) {
            ((FragmentActivity) host).finish();
        }else if(host instanceof AppCompatDialogFragment){
            ((AppCompatDialogFragment) host).dismissAllowingStateLoss();
        }
    }

    @JavascriptInterface
    public void recharge(){
        // An activity host starts the wallet with itself as context, while a dialog fragment host
        // uses its own context; false is passed to createIntent as it stands.
        if (host instanceof  FragmentActivity) {
            ((FragmentActivity) host).startActivity(WalletActivity.createIntent((FragmentActivity) host,false));
        }else if(host instanceof AppCompatDialogFragment){
            ((AppCompatDialogFragment) host).startActivity(WalletActivity.createIntent(((AppCompatDialogFragment) host).getContext(),false));
        }
    }
}
