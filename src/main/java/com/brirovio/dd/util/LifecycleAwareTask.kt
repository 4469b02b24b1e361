/*
 * Runnable base that holds its target weakly and calls doWork only while the target is a live
 * FragmentActivity, or a Fragment with a view and an undestroyed host activity; any other target
 * type, or a collected target, makes run do nothing. Exceptions from doWork are printed and
 * reported to Crashlytics rather than propagated.
 */
package com.brirovio.dd.util

import androidx.activity.ComponentActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.lang.ref.WeakReference

/**
 * 生命周期感知的任务
 * 专为 Activity 和 Fragment 设计，确保任务不会在组件销毁后执行
 */
abstract class LifecycleAwareTask(target: Any) : Runnable {
    private val targetRef = WeakReference(target)

    override fun run() {
        val target = targetRef.get() ?: return
        when {
            target is FragmentActivity -> {
                if (target.isFinishing || target.isDestroyed || target.lifecycle.currentState == Lifecycle.State.DESTROYED) {
                    return
                }
            }

            target is Fragment -> {
                if (target.isDetached || target.lifecycle.currentState == Lifecycle.State.DESTROYED || target.view == null) {
                    return
                }
                val activity: ComponentActivity? = target.activity
                if (activity == null || activity.lifecycle.currentState == Lifecycle.State.DESTROYED) {
                    return
                }
            }

            else -> return
        }
        // Catching here keeps a failing doWork from throwing out of run, so whatever posted the
        // task keeps running.
        try {
            doWork()
        } catch (e: Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    /**
     * 子类实现此方法来执行真正的工作
     * 保证只有在组件存活时才会被调用
     */
    protected abstract fun doWork()
}
