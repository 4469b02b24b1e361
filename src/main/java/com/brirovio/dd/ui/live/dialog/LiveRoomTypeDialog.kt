/*
 * Bottom sheet that shows three room-type rows and hands a change of type to a second dialog. The
 * current type is read from the arguments in initData, and choice sets each row's selected state
 * and click handler. The listener given through setOnRoomTypeSelected is never called here; it is
 * only passed on, read at the moment of the tap.
 */
package com.brirovio.dd.ui.live.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.fragment.app.FragmentManager
import com.brirovio.dd.R
import com.brirovio.dd.ui.dialogfix.BaseDialog
import com.brirovio.dd.data.model.LiveRoomType

/**
 * The host's room types while live (public, passphrase, ticket), the room's current one marked.
 * Another one opens its ChangeLiveRoomTypeDialog; what that confirms goes to the listener.
 */
class LiveRoomTypeDialog : BaseDialog() {
    /**
     * Read back from the "type" argument, so the dialog must be built with newInstance; initData
     * has to run before initView because choice compares each row against it.
     */
    private lateinit var type: LiveRoomType
    private var listener: ChangeLiveRoomTypeDialog.OnTypeConfirmListener? = null

    companion object {
        fun newInstance(type: LiveRoomType): LiveRoomTypeDialog {
            return LiveRoomTypeDialog().apply {
                arguments = Bundle().apply { putSerializable("type", type) }
            }
        }
    }

    override fun getGravity(): Int = Gravity.BOTTOM

    override fun getThemeStyle(): Int = R.style.SlideDialogTheme

    override fun getLayoutId(): Int = R.layout.dialog_live_room_type

    override fun initData(savedInstanceState: Bundle?) {
        type = requireArguments().getSerializable("type") as LiveRoomType
    }

    override fun initView(root: View) {
        choice(root, R.id.room_type_public_tv, LiveRoomType.PUBLIC)
        choice(root, R.id.room_type_pwd_tv, LiveRoomType.PASSPHRASE)
        choice(root, R.id.room_type_price_tv, LiveRoomType.PRICE)
    }

    private fun choice(root: View, id: Int, choice: LiveRoomType) {
        val view = root.findViewById<View>(id)
        view.isSelected = choice == type
        view.setOnClickListener {
            // Tapping the row already selected does nothing. Any other row opens the change dialog
            // as a child of this one, carrying whatever listener is set at that moment, possibly
            // null.
            if (choice != type) {
                val change = ChangeLiveRoomTypeDialog.newInstance(choice)
                change.setOnTypeConfirmListener(listener)
                change.showDialog(childFragmentManager)
            }
        }
    }

    override fun initListeners() {
    }

    fun setOnRoomTypeSelected(listener: ChangeLiveRoomTypeDialog.OnTypeConfirmListener) {
        this.listener = listener
    }

    fun show(manager: FragmentManager) {
        showDialog(manager)
    }
}
