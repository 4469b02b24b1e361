package com.brirovio.dd.ui.rank.popw;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.brirovio.dd.R;

/**
 * Drop-down of the rank's two scopes (the first item and the second item of the rank country
 * switch). A pick reaches the listener with its index (0 or 1) and closes the popup.
 */
public class SelectRankCountryPopw extends PopupWindow {

    public interface OnRankScopeSelectedListener {
        void onRankScopeSelected(int index);
    }

    private OnRankScopeSelectedListener listener;
    private final Unbinder unbinder;

    public SelectRankCountryPopw(Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.popw_select_rank_country, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        unbinder = ButterKnife.bind(this, getContentView());
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setOnRankScopeSelectedListener(OnRankScopeSelectedListener listener) {
        this.listener = listener;
    }

    @OnClick({R.id.local_rank_first_tv, R.id.local_rank_second_tv})
    void onClick(View view) {
        int index = view.getId() == R.id.local_rank_second_tv ? 1 : 0;
        if (listener != null) {
            listener.onRankScopeSelected(index);
        }
        dismiss();
    }
}
