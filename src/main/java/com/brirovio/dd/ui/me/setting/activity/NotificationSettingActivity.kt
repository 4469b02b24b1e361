/*
 * Shows the notification settings screen with two switches. The system notification switch is read
 * from NotificationUtil on every onResume, so it reflects changes the user made in the system
 * settings that btn_notification opens. The live reminder switch is backed by NewFunRepo: it is
 * loaded in loadData, and tapping its row writes the new value and then flips the switch.
 */
package com.brirovio.dd.ui.me.setting.activity

import android.os.Bundle
import android.view.View
import android.widget.Switch
import com.brirovio.dd.R
import com.brirovio.dd.viewutil.bindView
import com.brirovio.dd.data.repository.NewFunRepo
import com.brirovio.dd.ui.base.BaseActivity
import com.brirovio.dd.util.NotificationUtil
import com.brirovio.dd.util.StatusBarUtil

/**
 * 通知
 */
class NotificationSettingActivity : BaseActivity() {

    private val notificationSwitch by bindView<Switch>(R.id.sw_notification)
    private val liveRemindSwitch by bindView<Switch>(R.id.sw_live_setting)

    private val newFunRepo by lazy { NewFunRepo() }

    override fun getLayoutId() = R.layout.activity_notification_setting
    override fun initData(bundle: Bundle?) {

    }

    private fun refreshNotificationSwitch() {
        val notificationEnabled = NotificationUtil.isNotificationEnabled(this)
        // The switch only displays the state; the user changes it in the system settings, not
        // here.
        notificationSwitch.isChecked = notificationEnabled
    }

    override fun initView() {
        StatusBarUtil.fitStatusBar(this, findViewById(R.id.view_title))
        findViewById<View>(R.id.iv_back)?.setOnClickListener {
            finish()
        }
        findViewById<View>(R.id.btn_notification)?.setOnClickListener {
            NotificationUtil.openSettings(this)
        }
        findViewById<View>(R.id.ll_live_setting)?.setOnClickListener {
            // Stores the negation of the current state before flipping the switch, so both agree
            // afterwards: an unchecked switch stores true and then becomes checked.
            newFunRepo.setLiveNotificationRemind(!liveRemindSwitch.isChecked)
            liveRemindSwitch.isChecked = !liveRemindSwitch.isChecked
        }
    }

    override fun loadData() {
        liveRemindSwitch.isChecked = newFunRepo.liveNotificationRemind()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume so that returning from the system settings screen shows the updated
        // permission.
        refreshNotificationSwitch()
    }
}
