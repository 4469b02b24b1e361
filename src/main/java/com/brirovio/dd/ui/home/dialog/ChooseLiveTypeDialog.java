package com.brirovio.dd.ui.home.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brirovio.dd.R;
import com.brirovio.dd.ui.live.dialog.BaseLiveDialog;

/**
 * Bottom sheet asked before going live: a video room or an audio-only room. The choice is handed
 * to the listener, which dismisses the sheet itself; cancel just closes it.
 */
public class ChooseLiveTypeDialog extends BaseLiveDialog {

    public interface OnChooseListener {
        void onChooseVideo();

        void onChooseAudio();
    }

    private OnChooseListener onChooseListener;

    public void setOnChooseListener(OnChooseListener listener) {
        this.onChooseListener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        View view = View.inflate(requireContext(), R.layout.dialog_choose_live_type, null);
        view.findViewById(R.id.choose_live_video_ll).setOnClickListener(v -> {
            if (null != onChooseListener) {
                onChooseListener.onChooseVideo();
            }
        });
        view.findViewById(R.id.choose_live_audio_ll).setOnClickListener(v -> {
            if (null != onChooseListener) {
                onChooseListener.onChooseAudio();
            }
        });
        view.findViewById(R.id.choose_live_cancel_tv).setOnClickListener(v -> dismissAllowingStateLoss());
        return createDialog(view, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
