package com.brirovio.dd.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.brirovio.dd.util.ToastUtil;

/**
 * Base of the app's fragments. Once the view exists the hooks run in this order:
 * initData(savedInstanceState) → initView(view, savedInstanceState) (by default initView(view)) → loadData();
 * lazyLoad() runs once, the first time the fragment is resumed and visible to the user.
 * Loading and messages go through the host BaseActivity when there is one.
 */
public abstract class BaseFragment extends Fragment {
    /** Whether lazyLoad has run for the current view; clearing it makes the next visible pass load again. */
    protected boolean isDataLoaded;
    private LoadingDialog loadingDialog;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        int layoutId = getLayoutId();
        if (layoutId == 0) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        return inflater.inflate(layoutId, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A re-created view (back stack) loads lazily again.
        isDataLoaded = false;
        initData(savedInstanceState);
        initView(view, savedInstanceState);
        loadData();
    }

    @LayoutRes
    protected abstract int getLayoutId();

    /** Reads arguments and sets up view models. */
    protected void initData(@Nullable Bundle savedInstanceState) {
    }

    /** Binds the views; a fragment that needs the saved state overrides this form. */
    protected void initView(View view, @Nullable Bundle savedInstanceState) {
        initView(view);
    }

    protected void initView(View view) {
    }

    /** Runs right after the views are set up. */
    protected void loadData() {
    }

    /** Runs once per view, the first time the fragment is visible to the user. */
    protected void lazyLoad() {
    }

    /** Whether the user can see this fragment now (resumed and not hidden). */
    protected boolean isVisibleToUser() {
        if (!isResumed() || isHidden() || getView() == null) {
            return false;
        }
        Fragment parent = getParentFragment();
        while (parent != null) {
            if (parent.isHidden()) {
                return false;
            }
            parent = parent.getParentFragment();
        }
        return true;
    }

    /**
     * Calls lazyLoad the first time the fragment becomes visible, then gives its child fragments
     * the same chance (they may have been waiting for this one to show).
     */
    protected final void tryLazyLoad() {
        if (!isVisibleToUser()) {
            return;
        }
        if (!isDataLoaded) {
            isDataLoaded = true;
            lazyLoad();
        }
        if (isAdded()) {
            for (Fragment child : getChildFragmentManager().getFragments()) {
                if (child instanceof BaseFragment) {
                    ((BaseFragment) child).tryLazyLoad();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        tryLazyLoad();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            tryLazyLoad();
        }
    }

    public void showLoading() {
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).showLoading();
        } else if (activity != null && !activity.isFinishing()) {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(activity);
            }
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }
    }

    public void hideLoading() {
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).hideLoading();
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /** Hides the loading dialog and shows the message as a toast (long when isLong). */
    public void showError(String message, boolean isLong) {
        hideLoading();
        showToast(message, isLong);
    }

    public void showToast(@StringRes int msgResId, boolean isLong) {
        showToast(getString(msgResId), isLong);
    }

    public void showToast(String message, boolean isLong) {
        if (isLong) {
            ToastUtil.showLong(message);
        } else {
            ToastUtil.show(message);
        }
    }

    @Override
    public void onDestroyView() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
        super.onDestroyView();
    }
}
