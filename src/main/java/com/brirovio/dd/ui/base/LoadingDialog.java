/*
 * Builds its whole view tree in the constructor: a vertical card holding a fixed-size spinner and
 * a hidden message line, set as the content of a window made transparent and undimmed. After that,
 * setMessage only fills the text line and shows or hides it.
 */
package com.brirovio.dd.ui.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brirovio.dd.util.DensityUtil;

/**
 * The blocking progress shown by BaseActivity and BaseFragment: a spinner on a dark rounded card
 * with an optional message under it. Built in code, so it needs no layout.
 */
class LoadingDialog extends Dialog {
    private final TextView messageTv;

    LoadingDialog(Context context) {
        super(context);
        // Must run before setContentView, since window features cannot be requested once content
        // is added; dropping the title leaves only the card.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setGravity(Gravity.CENTER);
        // Sizes are given in dp and converted to pixels, so the card keeps the same look across
        // screen densities.
        int padding = DensityUtil.dp2px(16);
        card.setPadding(padding, padding, padding, padding);
        card.setMinimumWidth(DensityUtil.dp2px(96));
        GradientDrawable background = new GradientDrawable();
        // Translucent black fill behind the spinner, rounded by the corner radius set on the next
        // line.
        background.setColor(0xCC000000);
        background.setCornerRadius(DensityUtil.dp2px(8));
        card.setBackground(background);

        ProgressBar progressBar = new ProgressBar(context);
        card.addView(progressBar, new LinearLayout.LayoutParams(DensityUtil.dp2px(40), DensityUtil.dp2px(40)));

        messageTv = new TextView(context);
        messageTv.setTextColor(Color.WHITE);
        messageTv.setTextSize(14);
        messageTv.setGravity(Gravity.CENTER);
        // Starts hidden, so a dialog that never gets a message shows just the spinner.
        messageTv.setVisibility(View.GONE);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.topMargin = DensityUtil.dp2px(8);
        card.addView(messageTv, textParams);

        setContentView(card);
        Window window = getWindow();
        if (window != null) {
            // A transparent window background lets only the rounded card show, and zero dim leaves
            // the screen behind it undarkened.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setDimAmount(0f);
        }
    }

    /**
     * Null or empty text, which BaseActivity passes for message id 0, hides the line; any other
     * text shows it.
     */
    void setMessage(CharSequence message) {
        messageTv.setText(message);
        messageTv.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }
}
