/*
 * Wires a ReportDialog's view fields and handlers to an inflated layout, and undoes that wiring on
 * request. The constructor looks up each required view by id and stores the typed view in the
 * dialog's fields. Six views get click listeners that forward to the dialog's OnClick, and the
 * remarks text view gets a TextWatcher that forwards only onTextChanged. Views carrying listeners
 * are also kept in this object, so unbind can detach those listeners later. unbind may run only
 * once: it clears the target first, then the dialog's fields, then the listeners.
 */
package com.brirovio.dd.ui.live.dialog;

import com.brirovio.dd.R;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ReportDialog_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; unbind treats null here as a second call and
     * throws.
     */
    private ReportDialog target;

    /**
     * Held only so unbind can remove the TextWatcher; the remarks view is not assigned into any
     * dialog field.
     */
    private View remarksView;

    private View abuseView;

    private View adsView;

    private View pornographicView;

    private View religionView;

    private View violentView;

    private View submitView;

    /**
     * removeTextChangedListener needs the same instance that was added, so the watcher is kept
     * rather than recreated.
     */
    private TextWatcher remarksTextWatcher;

    @UiThread
    public ReportDialog_ViewBinding(ReportDialog target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent or the view is not a RadioGroup, so a
        // layout without reason_rg fails here at bind time.
        target.mReasonRg = Utils.findRequiredViewAsType(source, R.id.reason_rg, "field 'mReasonRg'", RadioGroup.class);
        View view;
        // The found view serves both as the dialog field and as the click source; the description
        // string names both for the error raised when the id is missing.
        view = Utils.findRequiredView(source, R.id.abuse_rb, "field 'mAbuseRb' and method 'OnClick'");
        target.mAbuseRb = Utils.castView(view, R.id.abuse_rb, "field 'mAbuseRb'", RadioButton.class);
        abuseView = view;
        // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap
        // reaches OnClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ads_rb, "field 'mAdsRb' and method 'OnClick'");
        target.mAdsRb = Utils.castView(view, R.id.ads_rb, "field 'mAdsRb'", RadioButton.class);
        adsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.pornographic_rb, "field 'mPornographicRb' and method 'OnClick'");
        target.mPornographicRb = Utils.castView(view, R.id.pornographic_rb, "field 'mPornographicRb'", RadioButton.class);
        pornographicView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.religion_rb, "field 'mReligionRb' and method 'OnClick'");
        target.mReligionRb = Utils.castView(view, R.id.religion_rb, "field 'mReligionRb'", RadioButton.class);
        religionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.violent_rb, "field 'mViolentRb' and method 'OnClick'");
        target.mViolentRb = Utils.castView(view, R.id.violent_rb, "field 'mViolentRb'", RadioButton.class);
        violentView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
        // OnClick receives the clicked view, which lets the one handler serve the five reason
        // buttons and the submit text alike.
        view = Utils.findRequiredView(source, R.id.mSubmitTv, "field 'mSubmitTv' and method 'OnClick'");
        target.mSubmitTv = Utils.castView(view, R.id.mSubmitTv, "field 'mSubmitTv'", AppCompatTextView.class);
        submitView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
        target.mRootView = Utils.findRequiredView(source, R.id.mRootView, "field 'mRootView'");
        view = Utils.findRequiredView(source, R.id.mRemarkEdt, "method 'OnRemarksTextChanged'");
        remarksView = view;
        // Only onTextChanged forwards its four arguments; the before and after callbacks are
        // deliberately empty.
        remarksTextWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
                target.OnRemarksTextChanged(p0, p1, p2, p3);
            }

            @Override
            public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
            }

            @Override
            public void afterTextChanged(Editable p0) {
            }
        };
        ((TextView) view).addTextChangedListener(remarksTextWatcher);
    }

    @Override
    @CallSuper
    public void unbind() {
        // The local copy lets the method keep using the dialog after the field is nulled, so the
        // bindings count as cleared even if a later step throws.
        ReportDialog target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mReasonRg = null;
        target.mAbuseRb = null;
        target.mAdsRb = null;
        target.mPornographicRb = null;
        target.mReligionRb = null;
        target.mViolentRb = null;
        target.mSubmitTv = null;
        target.mRootView = null;

        // Listeners are detached from the views themselves, so the views stop holding references
        // back into the dialog once it is unbound.
        abuseView.setOnClickListener(null);
        abuseView = null;
        adsView.setOnClickListener(null);
        adsView = null;
        pornographicView.setOnClickListener(null);
        pornographicView = null;
        religionView.setOnClickListener(null);
        religionView = null;
        violentView.setOnClickListener(null);
        violentView = null;
        submitView.setOnClickListener(null);
        submitView = null;
        ((TextView) remarksView).removeTextChangedListener(remarksTextWatcher);
        remarksTextWatcher = null;
        remarksView = null;
    }
}
