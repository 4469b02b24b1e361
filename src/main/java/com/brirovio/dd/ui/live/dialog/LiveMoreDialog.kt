/*
 * Builds the bottom-sheet menu of live-room actions, grouped into titled sections whose entries
 * depend on the options given to Builder. Callers configure a Builder, call build() to get a
 * dialog holding it, and set an OperateListener. In onActivityCreated the list is bound to the
 * adapter, the sections are assembled from the builder's flags and the current camera and
 * unread-count LiveData, and red-point results are observed to put the task count on the matching
 * entry. Tapping an Item passes it to the listener and closes the dialog; callers tell the actions
 * apart by Item.type.
 */
package com.brirovio.dd.ui.live.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.brirovio.dd.R
import com.brirovio.dd.network.api.result.ApiResult
import com.brirovio.dd.data.model.AppRedPointCount
import com.brirovio.dd.data.model.Banner
import com.brirovio.dd.data.model.LiveRoomType
import com.brirovio.dd.data.model.manager.CameraStateLiveData
import com.brirovio.dd.data.model.manager.TaskCenterCountLiveData
import com.brirovio.dd.data.model.manager.UnreadCountLiveData
import com.brirovio.dd.ui.live.adapter.LiveMoreAdapter
import com.brirovio.dd.viewutil.bindView
import com.brirovio.dd.vm.MiscViewModel

class LiveMoreDialog : BaseLiveDialog() {
    /**
     * Set only through setBuilder, which Builder.build() calls, so it is uninitialized if the
     * dialog is created any other way; initOperates checks for that.
     */
    private lateinit var builder: Builder
    /**
     * Assigned in initOperates; onRedPointChanged checks that it is initialized before walking it.
     */
    private lateinit var operates : ArrayList<Operate>
    private var operateListener : OperateListener?=null

    /**
     * Scoped to this dialog, so the ViewModel lives only as long as the dialog.
     */
    private val viewModel : MiscViewModel by lazy {ViewModelProviders.of(this).get(MiscViewModel::class.java)}

    private val adapter : LiveMoreAdapter by lazy {LiveMoreAdapter()}
    private val rvMore : RecyclerView by bindView(R.id.rvMore)


    /**
     * Added only for owners; the mirror, beauty and front-camera entries show their selected state
     * from the current CameraStateLiveData value.
     */
    private fun buildCameraOperate() : Operate {
        val items = ArrayList<Item>()
        items.add(Item(R.drawable.live_selector_video_close_camera,R.string.change_camera,12))
        // With no camera state published yet, every flag falls back to false, so the three toggles
        // start unselected.
        val value = CameraStateLiveData.getInstance().value ?: CameraStateLiveData.CameraState(false, false, false)
        items.add(Item(R.drawable.live_selector_beauty,R.string.beauty_emphasize,13,selected = value.effect))
        items.add(Item(R.drawable.live_selector_camera,R.string.front_camera_title,14,selected = value.cameraFont))
        items.add(Item(R.drawable.live_selector_camera_mirror,R.string.live_camera_mirror,15,selected = value.cameraMirror))
        return Operate(R.string.camera_title,items)
    }
    //分享模块
    private fun buildShareOperate() : Operate{
        val items = ArrayList<Item>()
        // The game entry appears only when the builder holds a non-empty game list; null and empty
        // lists both leave it out.
        if( !builder.getGames().isNullOrEmpty() ){
            items.add(Item(R.drawable.live_selector_game, R.string.game , 4))
        }
        items.add(Item(R.drawable.live_report_selector,R.string.live_report,10))
        return Operate(R.string.share,items)
    }

    //"房间" 模块
    private fun buildUnreadOperate() : Operate {
        val items = ArrayList<Item>()
        // The unread count becomes the remind badge of the recharge entry; no value yet gives 0.
        val unReadCount = UnreadCountLiveData.getInstance().value?.toInt() ?: 0
        items.add(Item(R.drawable.live_selector_charge,R.string.recharge_title,0,unReadCount))
        items.add(Item(R.drawable.live_selector_buy,R.string.user_point_gift,1))
        //关注房间
        if( ! builder.isFollowed() &&  !builder.isOwner()) {
            items.add(Item(R.drawable.live_follow_selector, R.string.follow_room , 6))
        }
        //房间设置;
        if (builder.isOwner()) {
            items.add(Item(R.drawable.live_selector_setting, R.string.room_setting, 16))
        }
        //查看任务
        if ( ! builder.isOwner() ){
            items.add(Item(R.drawable.live_selector_task, R.string.task_title, 18))
        }
        return Operate(R.string.room,items)
    }

    //"房间" 模块
    private fun buildRoomOperate() : Operate {
        val items = ArrayList<Item>()
        //房间管理
        if (builder.isOwner()) {
            items.add(Item(R.drawable.live_selector_room,R.string.room_managerment,17))
        }

        // Shown to owners and viewers alike whenever the room type is PUBLIC, which is also the
        // Builder default.
        if (this.builder.getRoomType() == LiveRoomType.PUBLIC) {
            items.add(Item(R.drawable.live_selector_normal,R.string.change_private_room,7))
        }
        if( ! builder.isOwner() ){
            items.add(Item(R.drawable.live_selector_black,R.string.black_manage_title,19))
            items.add(Item(R.drawable.live_selector_pk,R.string.room_only_pk,11))
        }

        if( builder.isOwner() ){
            if(builder.getRoomType() == LiveRoomType.PUBLIC ) {
                if (!builder.isFollowed() ) {
                }
            }
        }

        items.add(Item(R.drawable.live_finish_selector,R.string.help_feedback,2))

        if( ! builder.isOwner()){
            items.add(Item(R.drawable.live_selector_warn,R.string.room_warn,5))
            items.add(Item(R.drawable.live_selector_chat, R.string.search_online_user ,3))
        }
        return Operate(R.string.room_operator_title,items)
    }

    /**
     * Section order differs by role: a non-owner gets share, room operations and room sections; an
     * owner gets room operations, room and camera. For example, a non-owner in a PUBLIC room with
     * games who has not followed sees game and report, then types 7, 19, 11, 2, 5, 3, then 0, 1,
     * 6, 18.
     */
    private fun initOperates() {
        if (!this::builder.isInitialized) return
        operates = ArrayList<Operate>()
        if( ! builder.isOwner()){
            operates.add(buildShareOperate())
        }
        operates.add(buildRoomOperate())
        operates.add(buildUnreadOperate())
        if (builder.isOwner()) {
            operates.add(buildCameraOperate())
        }
        // Replaces the adapter's data with the section list, so calling this again rebuilds the
        // menu from current state.
        adapter.setNewData(operates)
    }

    /**
     * Entries that are not Items are ignored; only an Item reaches the listener and closes the
     * dialog.
     */
    private fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val item = adapter.data[position]
        if( item is Item ){
            this.operateListener?.onOperateSelected(item)
            dismissAllowingStateLoss()
        }
    }

    /**
     * Null and failed results change nothing; on success the count is stored globally before the
     * badge update, so it is kept even if the menu was never built.
     */
    private fun onRedPointChanged(o: ApiResult<*>?) {
        o ?: return
        if (o.isSuccess() ) {
            TaskCenterCountLiveData.getInstance().unreadCount = (o.getData() as AppRedPointCount).taskCount
            if (!this::operates.isInitialized) return
            //update badge
            operates.forEach {
                it.items.forEach {
                    // Only the first item of type 18 gets the count; return leaves both loops after
                    // one refresh.
                    if(it.type == 18 ){
                        it.remind = (o.getData() as AppRedPointCount).taskCount
                        // Badge and value change in place on the shared Item, so a full refresh is
                        // needed to redraw it.
                        adapter.notifyDataSetChanged()
                        return
                    }
                }
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The adapter and click handler are attached before initOperates fills the data, and the
        // red-point observer is registered last so a result can find the built sections.
        rvMore.layoutManager = LinearLayoutManager(requireContext())
        rvMore.adapter = adapter
        adapter.setOnItemClickListener {
                adapter : BaseQuickAdapter<*, *>,
                view : View,position : Int->
            this.onItemClick(adapter, view, position)
        }
        initOperates()
        // Observed with this dialog as lifecycle owner, so updates stop once it is destroyed.
        viewModel.getAppRedPointCount().observe(this, Observer {
            this.onRedPointChanged(it)
        })
    }

    fun setOperateListener ( operateListener : OperateListener? ){
        this.operateListener = operateListener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val view = View.inflate(context, R.layout.dialog_layout_live_more,null );
        // The inflated view is handed to the base dialog helper with the bottom dialog style,
        // wrap-content size and bottom gravity.
        return createDialog(view, R.style.BottomDialogStyle, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM)
    }

    fun setBuilder ( builder : Builder ) : LiveMoreDialog{
        this.builder = builder
        return this
    }


    interface OperateListener  {
        fun onOperateSelected ( item : Item )
    }


    /**
     * Title is Any so it can carry a string resource id, as every section built here does.
     */
    data class Operate(
            val title : Any ,
            val items : List<Item>)

    /**
     * remind and selected are var so badge and toggle state can be updated on an existing Item
     * without rebuilding the list.
     */
    data class Item( val icon : Int , val name : Any , val type : Int, var remind : Int = 0 ,
                     var selected: Boolean = false)


    /**
     * Holds the role and room flags read by the section builders; setters return the Builder for
     * chaining.
     */
    class Builder  {
        private var owner : Boolean = false
        private var games : List<Banner>? = null
        private var followed : Boolean = false
        private var roomType : LiveRoomType = LiveRoomType.PUBLIC


        /**
         * A null room type is ignored, keeping the previous value or the PUBLIC default.
         */
        fun setRoomType(roomType: LiveRoomType?): Builder {
            roomType?.apply {
                this@Builder.roomType = this
            }
            return this
        }

        fun isFollowed(): Boolean {
            return followed
        }

        fun setFollowed(followed: Boolean):Builder {
            this.followed = followed
            return this
        }

        fun getRoomType(): LiveRoomType {
            return roomType
        }

        fun build() : LiveMoreDialog {
            return LiveMoreDialog().setBuilder(this)
        }

        fun setGames ( games : List<Banner>) : Builder {
            this.games = games
            return this
        }
        fun getGames( ) : List<Banner>?{
            return this.games
        }



        fun setOwner(owner: Boolean): Builder {
            this.owner = owner
            return this
        }

        fun setCompact(compact: Boolean): Builder {
            return this
        }

        fun isOwner() : Boolean{
            return this.owner
        }
    }


}
