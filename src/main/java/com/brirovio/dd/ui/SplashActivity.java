/*
 * Launch screen that decides where the app goes next: LoginActivity, MainActivity, or MainActivity
 * after a cached splash ad with a countdown that ticks once per second. initData reads the login
 * state and initView binds the views; loadData depends on both. loadData then picks a path from
 * the intent's deep-link URI, from its extras, or from neither. A jumpUrl from either source, or a
 * tap on the ad, is posted as a sticky DeeplinkEvent so a later screen can read it. The activity
 * is itself the Runnable that ticks the countdown.
 */
package com.brirovio.dd.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.brirovio.dd.R;
import com.brirovio.dd.event.DeeplinkEvent;
import com.brirovio.dd.data.model.SplashAd;
import com.brirovio.dd.data.model.manager.ActivityManager;
import com.brirovio.dd.data.model.manager.LiveForbidRecordManager;
import com.brirovio.dd.data.repository.AdRepo;
import com.brirovio.dd.data.repository.AppConfsRepo;
import com.brirovio.dd.data.repository.I18nRepo;
import com.brirovio.dd.ui.base.BaseActivity;
import com.brirovio.dd.ui.login.activity.LoginActivity;
import com.brirovio.dd.util.LogUtil;
import com.brirovio.dd.util.SpUtil;
import com.brirovio.dd.util.StatusBarUtil;
import com.brirovio.dd.vm.LoginViewModel;

import org.greenrobot.eventbus.EventBus;

public class SplashActivity extends BaseActivity implements Runnable {
    private static final String TAG = SplashActivity.class.getName();
    @BindView(R.id.ad_iv)
    AppCompatImageView adIv;
    @BindView(R.id.ad_skip_tv)
    AppCompatTextView adSkipTv;
    @BindView(R.id.root_fl)
    FrameLayout rootFl;

    private AdRepo adRepo;
    private boolean isLoggedIn;
    private Unbinder unbinder;
    private SplashAd splashAd;
    /**
     * Seconds left on the ad. It starts from the ad's show time and each run call lowers it by
     * one.
     */
    private int adCountdown;

    private void initAppData() {
        SpUtil.put(this, "res", getFilesDir().getPath());
        I18nRepo.getInstance().checkResource();
        AppConfsRepo wrapper = new AppConfsRepo();
        wrapper.fetchBubble();
        wrapper.fetch();
        new LiveForbidRecordManager().deleteExpire();
    }

    private void loadSplashImage() {
        // This runs from a post, so the activity may already be closing when it executes.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // Returns without loading while rootFl has no size yet, because its width and height size
        // the Glide target below.
        if (rootFl.getWidth() == 0 || rootFl.getHeight() == 0) {
            return;
        }
        Glide.with(this).load(splashAd.getImageUrl()).into(new SimpleTarget<Drawable>(rootFl.getWidth(), rootFl.getHeight()) {
            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                // If the image fails to load, the ad is skipped and the main screen opens.
                startMainActivity();
            }

            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                // 图片加载成功后才记录为已展示
                if (SplashActivity.this.adRepo != null && SplashActivity.this.splashAd != null) {
                    SplashActivity.this.adRepo.appendShowedId(SplashActivity.this.splashAd.getId());
                }
                SplashActivity.this.adIv.setVisibility(View.VISIBLE);
                SplashActivity.this.adSkipTv.setVisibility(View.VISIBLE);
                SplashActivity.this.adIv.setImageDrawable(resource);
                SplashActivity.this.updateCountdown();
            }
        });
    }

    private void routeAfterLogin(boolean isShowAd) {
        // A user who is not logged in always goes to login, whatever isShowAd says.
        if (isLoggedIn) {
            if (isShowAd) {
                showCachedAd();
            } else {
                startMainActivity();
            }
        } else {
            LogUtil.d(TAG, "not login startLoginActivity");
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
    }

    private void handleDeepLink(Uri uri) {
        LogUtil.d(TAG, uri.toString());
        String jumpUrl = uri.getQueryParameter("jumpUrl");
        if (!TextUtils.isEmpty(jumpUrl)) {
            postJumpEvent(jumpUrl);
        }
        // A deep link never shows the ad.
        routeAfterLogin(false);
    }

    private void loadAdWhenLaidOut() {
        rootFl.post(this::loadSplashImage);
    }

    private void postJumpEvent(String jumpUrl) {
        DeeplinkEvent event = new DeeplinkEvent();
        event.setJumpUrl(jumpUrl);
        // Clearing any earlier sticky DeeplinkEvent first means only this jump URL stays held for
        // subscribers.
        EventBus.getDefault().removeStickyEvent(DeeplinkEvent.class);
        EventBus.getDefault().postSticky(event);
    }

    private void startMainActivity() {
        // Skips starting a second MainActivity if one is already running; the splash finishes in
        // both cases.
        if (!ActivityManager.getInstance().isRunning(MainActivity.class.getName())) {
            LogUtil.d(TAG, "startMainActivity");
            startActivity(MainActivity.createIntent(this, null));
        }
        finish();
    }

    @SuppressLint("SetTextI18n")
    private void updateCountdown() {
        if (adSkipTv == null) {
            return;
        }
        // With adCountdown at 3, the label reads the skip string plus (3s), then (2s), (1s) and
        // (0s), and the tick that reaches zero opens the main screen, so the ad stays about three
        // seconds.
        adSkipTv.setText(getString(R.string.skip) + "(" + adCountdown + "s)");
        if (adCountdown == 0) {
            startMainActivity();
        } else {
            // Schedules run again in one second. onClick and onDestroy remove this callback so it
            // cannot fire after the screen is left.
            adSkipTv.postDelayed(this, 1000);
        }
    }

    private void navigateOnStart(final boolean isShowAd) {
        // When ActivityManager reports more than one running activity, the splash closes without
        // seeding data or routing.
        if (ActivityManager.getInstance().getRunningActivitySize() > 1) {
            finish();
        } else {
            initAppData();
            routeAfterLogin(isShowAd);
        }
    }

    private void handleExtras(Bundle extras) {
        String jumpUrl = extras.getString("jumpUrl");
        LogUtil.d(TAG, jumpUrl);
        // A jumpUrl in the extras turns the ad off for this launch.
        boolean hasJumpUrl = !TextUtils.isEmpty(jumpUrl);
        if (hasJumpUrl) {
            postJumpEvent(jumpUrl);
        }
        navigateOnStart(!hasJumpUrl);
    }

    private void showCachedAd() {
        if (adRepo == null) {
            adRepo = new AdRepo();
        }
        // The ad shown now is the one already cached. The fetchSplashAd call at the end of this
        // method refreshes the cache, and it runs whether or not an ad is shown.
        splashAd = adRepo.getCachedSplashAd();
        if (isLoggedIn && splashAd != null) {
            adCountdown = splashAd.getShowTime();
            loadAdWhenLaidOut();
        } else {
            startMainActivity();
        }
        adRepo.fetchSplashAd();
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        LoginViewModel loginViewModel = ViewModelProviders.of(this).get(LoginViewModel.class);
        isLoggedIn = loginViewModel.isLoggedIn();
    }

    @Override
    protected void initView() {
        unbinder = ButterKnife.bind(this);
        StatusBarUtil.setMarginTop(this, adSkipTv);
    }

    @Override
    protected void loadData() {
        Bundle extras = getIntent().getExtras();
        Uri uriData = getIntent().getData();
        // With neither a URI nor extras this is a plain launch, and the ad may be shown.
        if (extras == null && uriData == null) {
            navigateOnStart(true);
        } else {
            // 判断是否接收到 deep link
            if (uriData != null) {
                handleDeepLink(uriData);
            } else {
                handleExtras(extras);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @OnClick({R.id.ad_iv,
            R.id.ad_skip_tv
    })
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.ad_iv: {
                adSkipTv.removeCallbacks(this);
                // A tap on the ad stops the countdown, posts the ad's jump URL and leaves the
                // splash screen.
                postJumpEvent(splashAd.getJumpUrl());
                startMainActivity();
                break;
            }
            case R.id.ad_skip_tv: {
                adSkipTv.removeCallbacks(this);
                startMainActivity();
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The countdown callback is removed before unbinding so that run cannot touch views after
        // teardown.
        adSkipTv.removeCallbacks(this);
        super.onDestroy();
        unbinder.unbind();
    }

    @Override
    public void run() {
        // Each tick lowers the count before redrawing, so the first tick after the ad appears
        // shows the show time minus one.
        adCountdown--;
        updateCountdown();
    }
}
