/*
 * Shows a user's follow list by hosting a FollowFragment in one container. The uid is taken from
 * saved state first, then from the launch intent, and falls back to 0. initView builds the
 * fragment from uid, so it relies on initData having set it first.
 */
package com.brirovio.dd.ui.me.info.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.brirovio.dd.R
import com.brirovio.dd.ui.base.BaseActivity
import com.brirovio.dd.ui.me.info.fragment.FollowFragment
import com.brirovio.dd.util.StatusBarUtil

class FollowingActivity : BaseActivity() {

    private var uid = 0L

    override fun getLayoutId(): Int {
        return R.layout.activity_following
    }

    override fun initData(savedInstanceState: Bundle?) {
        uid = savedInstanceState?.getLong("uid") ?: intent
                .getLongExtra("uid", 0L)
    }

    override fun initView() {
        StatusBarUtil.fitStatusBar(this, findViewById(R.id.fl_parent))
        findViewById<View>(R.id.tv_back)?.setOnClickListener { finish() }

        // After recreation the fragment manager restores the old fragment under this tag. Removing
        // it prevents two copies from stacking in the container.
        var fragment = supportFragmentManager.findFragmentByTag("followingFragment")
        if (fragment != null) {
            supportFragmentManager.beginTransaction()
                    .remove(fragment)
                    .commitAllowingStateLoss()
        }
        fragment = FollowFragment.newInstance(uid)
        // commitAllowingStateLoss does not throw if state was already saved, but the add may then
        // be lost.
        supportFragmentManager.beginTransaction()
                .add(R.id.container, fragment, "followingFragment")
                .commitAllowingStateLoss()
    }

    override fun loadData() {
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Saved so initData gets the same uid back when the activity is recreated.
        outState.putLong("uid", uid)
        super.onSaveInstanceState(outState)
    }

    companion object {

        /**
         * Stores the id under the "uid" key that initData reads when the intent is used.
         */
        fun start(ctx: Context, uid: Long) {
            val intent = Intent(ctx, FollowingActivity::class.java)
            intent.putExtra("uid", uid)
            ctx.startActivity(intent)
        }
    }
}
