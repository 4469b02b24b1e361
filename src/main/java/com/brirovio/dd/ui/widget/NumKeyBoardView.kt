/*
 * Provides a 3 by 4 digit pad that types into one EditText chosen with setEditText. Once inflated,
 * it registers itself as the click listener for the ten digit keys and the backspace key. onClick
 * appends the digit to the field or sends it a delete key event. Until a field is set, clicks are
 * ignored.
 */
package com.brirovio.dd.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.GridLayout
import androidx.annotation.IdRes
import com.brirovio.dd.R

class NumKeyBoardView : GridLayout, View.OnClickListener {

    private var editText: EditText? = null

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        // The grid size is set before inflation, and its twelve cells hold the eleven keys.
        columnCount = 3
        rowCount = 4
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        val view = View.inflate(context, R.layout.layout_view_num_keyboard, this)
        bindClick(view, R.id.keyboard_key_num_1)
        bindClick(view, R.id.keyboard_key_num_2)
        bindClick(view, R.id.keyboard_key_num_3)
        bindClick(view, R.id.keyboard_key_num_4)
        bindClick(view, R.id.keyboard_key_num_5)
        bindClick(view, R.id.keyboard_key_num_6)
        bindClick(view, R.id.keyboard_key_num_7)
        bindClick(view, R.id.keyboard_key_num_8)
        bindClick(view, R.id.keyboard_key_num_9)
        bindClick(view, R.id.keyboard_key_num_0)
        bindClick(view, R.id.keyboard_key_backspace)
    }


    private fun bindClick(view: View, @IdRes id: Int) {
        view.findViewById<View>(id).setOnClickListener(this)
    }

    fun setEditText(edt: EditText) {
        // Keeps the system keyboard from opening on focus, so this pad is the only input for the
        // field.
        edt.showSoftInputOnFocus = false
        edt.requestFocus()
        edt.isFocusable = true
        edt.isFocusableInTouchMode = true
        editText = edt
    }

    override fun onClick(v: View?) {
        if (editText == null) return
        when(v?.id) {
            // append adds at the end of the text whatever the cursor position, e.g. "12" becomes
            // "121".
            R.id.keyboard_key_num_1 -> editText?.append("1")
            R.id.keyboard_key_num_2 -> editText?.append("2")
            R.id.keyboard_key_num_3 -> editText?.append("3")
            R.id.keyboard_key_num_4 -> editText?.append("4")
            R.id.keyboard_key_num_5 -> editText?.append("5")
            R.id.keyboard_key_num_6 -> editText?.append("6")
            R.id.keyboard_key_num_7 -> editText?.append("7")
            R.id.keyboard_key_num_8 -> editText?.append("8")
            R.id.keyboard_key_num_9 -> editText?.append("9")
            R.id.keyboard_key_num_0 -> editText?.append("0")
            R.id.keyboard_key_backspace -> {
                // Simulates a soft keyboard delete key press
                val event = KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.FLAG_SOFT_KEYBOARD or KeyEvent.FLAG_KEEP_TOUCH_MODE)
                // Only a down event is sent, and the field's key handling removes the character
                // before the cursor or the current selection.
                editText?.dispatchKeyEvent(event)
            }
        }
    }



}
