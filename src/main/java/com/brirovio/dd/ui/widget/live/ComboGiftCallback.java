/*
 * Listens to a PkInviteProgressView's progress for a FreeGiftComboView: each progress tick is
 * handed, together with this callback, to InviteProgressHelper.dispatchProgress, and completion
 * tells the combo view its combo has ended.
 */
package com.brirovio.dd.ui.widget.live;

import com.brirovio.dd.ui.widget.InviteProgressHelper;
import com.brirovio.dd.ui.widget.PkInviteProgressView;

public final class ComboGiftCallback implements PkInviteProgressView.ProgressListener {
    public final FreeGiftComboView comboView;

    public ComboGiftCallback(FreeGiftComboView comboView) {
        this.comboView = comboView;
    }

    @Override public void onProgress(long progress) {
        InviteProgressHelper.dispatchProgress(this, progress);
    }

    @Override public final void onComplete() {
        FreeGiftComboView.notifyComboEnd(comboView);
    }
}
