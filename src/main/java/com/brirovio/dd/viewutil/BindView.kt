@file:JvmName("BindView")

package com.brirovio.dd.viewutil

import android.app.Activity
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * View properties found by id on first read: `private val title: TextView by bindView(R.id.title)`.
 * The view is looked up again when the root changes (a fragment's view re-created); once found, it
 * stays readable after its root went away. Reading it before any root, or with no such view, throws.
 */
fun <V : View> Activity.bindView(id: Int): ReadOnlyProperty<Activity, V> =
    ViewLookup(id) { window?.decorView }

/** In a fragment: its view, or for a dialog fragment without one, its dialog's window. */
fun <V : View> Fragment.bindView(id: Int): ReadOnlyProperty<Fragment, V> =
    ViewLookup(id) { view ?: (this as? DialogFragment)?.dialog?.window?.decorView }

/** Inside a custom view: among its children. */
fun <V : View> View.bindView(id: Int): ReadOnlyProperty<View, V> =
    ViewLookup(id) { this }

private class ViewLookup<T, V : View>(private val id: Int, private val root: () -> View?) : ReadOnlyProperty<T, V> {
    private var cachedRoot: View? = null
    private var cached: V? = null

    override fun getValue(thisRef: T, property: KProperty<*>): V {
        val current = root() ?: return cached
            ?: throw IllegalStateException("View '${property.name}' read before its root view exists")
        val view = cached
        if (view != null && current === cachedRoot) {
            return view
        }
        val found = current.findViewById<V>(id)
            ?: throw IllegalStateException("View '${property.name}' not found (id 0x${Integer.toHexString(id)})")
        cachedRoot = current
        cached = found
        return found
    }
}
