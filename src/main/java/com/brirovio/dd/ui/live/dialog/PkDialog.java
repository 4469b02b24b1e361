/*
 * Bottom sheet with a two-page ViewPager and two tab labels kept in step: a tap on a tab moves the
 * pager, and every page change, by swipe or by tap, goes through selectTab to mark the label. Both
 * pages get the same live id from the arguments, 0 when there are none. The window height switches
 * between two dp values through onKeyboardShown and onKeyboardHidden, which are called from
 * outside this class.
 */
package com.brirovio.dd.ui.live.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.brirovio.dd.R;
import com.brirovio.dd.ui.live.fragment.PkInviteFragment;
import com.brirovio.dd.ui.live.fragment.PkModeFragment;
import com.brirovio.dd.util.DensityUtil;

/**
 * The host's PK sheet: two pages, the PK modes (random match, friends, nearby) and the invite
 * list with search. While the keyboard is up for a search, the tabs hide and the sheet grows so
 * the results stay visible.
 */
public class PkDialog extends BaseLiveDialog {

    private static final String ARG_LIVE_ID = "liveId";
    /**
     * Default sheet height; the keyboard height below is 160 dp taller.
     */
    static final int HEIGHT_DP = 460;
    static final int KEYBOARD_HEIGHT_DP = 620;

    private View tabsLl;
    private ViewPager pager;
    private TextView modeTab;
    private TextView inviteTab;

    public static PkDialog newInstance(long liveId) {
        Bundle args = new Bundle();
        args.putLong(ARG_LIVE_ID, liveId);
        PkDialog dialog = new PkDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        long liveId = null == getArguments() ? 0L : getArguments().getLong(ARG_LIVE_ID);
        View view = View.inflate(requireContext(), R.layout.dialog_pk, null);
        tabsLl = view.findViewById(R.id.pk_dialog_tabs_ll);
        modeTab = view.findViewById(R.id.pk_dialog_mode_tv);
        inviteTab = view.findViewById(R.id.pk_dialog_invite_tv);
        pager = view.findViewById(R.id.pk_dialog_vp);
        // The pages are built anew on each onCreateDialog, but the adapter only asks getItem for a
        // page that its fragment manager doesn't already hold.
        Fragment[] pages = {PkModeFragment.newInstance(liveId), PkInviteFragment.newInstance(liveId)};
        pager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        modeTab.setOnClickListener(v -> pager.setCurrentItem(0));
        inviteTab.setOnClickListener(v -> pager.setCurrentItem(1));
        // ViewPager fires onPageSelected only on a change, not for the first page shown, so the
        // first tab is marked by hand.
        selectTab(0);
        return createDialog(view, true, R.style.BaseBottomDialog, ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtil.dp2px(HEIGHT_DP), Gravity.BOTTOM);
    }

    private void selectTab(int position) {
        modeTab.setSelected(position == 0);
        inviteTab.setSelected(position == 1);
    }

    /**
     * tabsLl is assigned in onCreateDialog, so this and onKeyboardHidden must be called only after
     * the dialog has been created.
     */
    public void onKeyboardShown() {
        tabsLl.setVisibility(View.GONE);
        resize(KEYBOARD_HEIGHT_DP);
    }

    public void onKeyboardHidden() {
        tabsLl.setVisibility(View.VISIBLE);
        resize(HEIGHT_DP);
    }

    private void resize(int heightDp) {
        Dialog dialog = getDialog();
        // With no dialog or no window nothing is resized; the tab visibility set by the caller
        // still applies.
        if (null != dialog && null != dialog.getWindow()) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(heightDp));
        }
    }
}
