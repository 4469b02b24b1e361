/*
 * Shows the signed-in user's level page. initView fills the views from the cached user at once,
 * and loadData then asks the server for that uid's info. On success it writes the level and level
 * icon back into the cached user through updateUser and redraws with the server's values. Both
 * paths draw through show, so the screen looks the same whichever data came last.
 */
package com.brirovio.dd.ui.me.level;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.ViewModelProviders;

import com.brirovio.dd.R;
import com.brirovio.dd.data.model.User;
import com.brirovio.dd.data.model.UserBase;
import com.brirovio.dd.data.model.UserInfo;
import com.brirovio.dd.data.model.manager.UserManager;
import com.brirovio.dd.loader.ImageLoader;
import com.brirovio.dd.ui.base.BaseActivity;
import com.brirovio.dd.util.StatusBarUtil;
import com.brirovio.dd.vm.UserViewModel;

/**
 * "My level": the signed-in user's avatar, name, level number and level badge. Shows the cached
 * user at once, then the level the server reports (which also refreshes the cache).
 */
public class MyLevelActivity extends BaseActivity {
    private AppCompatImageView avatarIv;
    private AppCompatImageView levelIconIv;
    private AppCompatTextView nameTv;
    private AppCompatTextView levelTv;
    private UserViewModel userViewModel;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_level;
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        userViewModel = ViewModelProviders.of(this).get(UserViewModel.class);
    }

    @Override
    protected void initView() {
        StatusBarUtil.fitStatusBar(this, findViewById(R.id.my_level_title_layout));
        findViewById(R.id.my_level_back_iv).setOnClickListener(v -> finish());
        avatarIv = findViewById(R.id.my_level_avatar_iv);
        levelIconIv = findViewById(R.id.my_level_icon_iv);
        nameTv = findViewById(R.id.my_level_name_tv);
        levelTv = findViewById(R.id.my_level_tv);
        // With no cached user the views stay as the layout left them.
        User user = UserManager.getInstance().getUser();
        if (user != null) {
            show(user.getAvatar(), user.getName(), user.getLevel(), user.getLevelIcon());
        }
    }

    @Override
    protected void loadData() {
        // Without a signed-in user no request is made.
        User user = UserManager.getInstance().getUser();
        if (user == null) {
            return;
        }
        userViewModel.getUserInfo(user.getUid()).observe(this, result -> {
            // An error message appears only for a non-null result; a success with no data is
            // ignored.
            if (result == null || !result.isSuccess() || result.getData() == null) {
                if (result != null) {
                    showError(result.getMessage(), false);
                }
                return;
            }
            UserInfo info = result.getData();
            UserBase base = info.getUserBase();
            if (base == null) {
                return;
            }
            // The cache is read again when the result arrives, and only its two level fields are
            // overwritten, so its other fields are kept.
            User cached = UserManager.getInstance().getUser();
            if (cached != null) {
                cached.setLevel(base.getLevel());
                cached.setLevelIcon(base.getLevelIcon());
                UserManager.getInstance().updateUser(cached);
            }
            // Avatar and name come from the server here but are not copied into the cache.
            show(base.getAvatar(), base.getName(), base.getLevel(), base.getLevelIcon());
        });
    }

    private void show(String avatar, String name, int level, String levelIcon) {
        ImageLoader.loadAvatar(this, avatar, R.drawable.ic_my_header_default, R.drawable.ic_my_header_default, avatarIv);
        // A null name shows as empty text.
        nameTv.setText(name == null ? "" : name);
        levelTv.setText(getString(R.string.me_level_format, level));
        // With no icon the badge view is hidden, so an icon drawn earlier from the cache does not
        // stay visible.
        if (levelIcon == null || levelIcon.isEmpty()) {
            levelIconIv.setVisibility(View.GONE);
        } else {
            levelIconIv.setVisibility(View.VISIBLE);
            ImageLoader.load(this, levelIcon, levelIconIv);
        }
    }
}
