/*
 * Lists the users the given uid follows, page by page through MeViewModel.getFollows, while the
 * base class handles paging, clicks and the empty and error states.
 */
package com.brirovio.dd.ui.me.info.fragment;

import android.os.Bundle;

import androidx.lifecycle.LiveData;

import com.brirovio.dd.data.model.LiveUser;
import com.brirovio.dd.network.api.result.ApiResult;

import java.util.List;

/**
 * The users a user follows (ContactActivity page 0, FollowingActivity).
 */
public class FollowFragment extends ContactListFragment {

    /**
     * The uid goes in under KEY_UID, which the base class reads in initData.
     */
    public static FollowFragment newInstance(long uid) {
        Bundle args = new Bundle();
        args.putLong(KEY_UID, uid);
        FollowFragment fragment = new FollowFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected LiveData<ApiResult<List<LiveUser>>> requestPage(int offset, int size) {
        return meViewModel.getFollows(uid, offset, size);
    }

    @Override
    protected boolean showFollowButton() {
        // Rows never show the follow icon, whatever isMine returns.
        return false;
    }
}
