package com.brirovio.dd.ui.base;

import androidx.fragment.app.Fragment;

/**
 * A page fragment (pager/tab child) whose lazyLoad waits until the page itself is shown: resumed,
 * not hidden, the current page (user-visible hint) and inside a visible parent. Pagers that
 * resume every page still load only the one on screen.
 */
public abstract class LazyFragment extends BaseFragment {

    @Override
    protected boolean isVisibleToUser() {
        if (!super.isVisibleToUser() || !getUserVisibleHint()) {
            return false;
        }
        Fragment parent = getParentFragment();
        return parent == null || (parent.isResumed() && !parent.isHidden() && parent.getUserVisibleHint());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            tryLazyLoad();
        }
    }
}
