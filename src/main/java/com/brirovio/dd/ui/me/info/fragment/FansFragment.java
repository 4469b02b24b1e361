package com.brirovio.dd.ui.me.info.fragment;

import android.os.Bundle;

import androidx.lifecycle.LiveData;

import com.brirovio.dd.data.model.LiveUser;
import com.brirovio.dd.network.api.result.ApiResult;

import java.util.List;

/**
 * The fans of a user (ContactActivity page 1). On one's own fan list the follow icon follows a fan
 * back.
 */
public class FansFragment extends ContactListFragment {

    public static FansFragment newInstance(long uid) {
        Bundle args = new Bundle();
        args.putLong(KEY_UID, uid);
        FansFragment fragment = new FansFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected LiveData<ApiResult<List<LiveUser>>> requestPage(int offset, int size) {
        return meViewModel.getFans(uid, offset, size);
    }

    @Override
    protected boolean showFollowButton() {
        return true;
    }
}
