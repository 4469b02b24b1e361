/*
 * Draws falling free-gift bitmaps on a transparent SurfaceView that sits above the window. launch
 * builds a Firework with a random start near the left or right edge of the top, an end 500dp down
 * and a random control point, then queues it in mFireworks under that list's lock. When the
 * surface is created, a RenderThread is created with this view. The no-argument onDraw locks the
 * surface canvas, clears it, and draws each queued firework, fading it by age and moving it along
 * a quadratic curve. A firework leaves the queue when it reaches an end coordinate or 200 draws of
 * age.
 */
package com.brirovio.dd.ui.widget.live

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.SurfaceHolder
import android.view.SurfaceView
import com.brirovio.dd.util.BadgeResources
import com.brirovio.dd.util.DensityUtil
import com.brirovio.dd.util.LogUtil
import com.brirovio.dd.util.ScreenUtil
import java.util.LinkedList

class FireworksView @JvmOverloads constructor(context: Context,attrs:AttributeSet?=null) : SurfaceView(context,attrs),SurfaceHolder.Callback,FrameDrawable{
    private val TAG = javaClass.name
    private var renderThread: RenderThread? = null
    /**
     * Number of draws a firework lasts: age counts toward it, alpha fades from 255 to 0 across it,
     * and progress gains 0.005 per draw, so progress also reaches 1 at 200.
     */
    private val lifeSpan=200  //烟花存活时间
    /**
     * Loaded on first use and shared by every firework; onDraw ends the frame early if it has been
     * recycled.
     */
    private val bitmap:Bitmap by lazy{
        BadgeResources.getFreeGiftBitmap()
    }
    private val mPaint:Paint by lazy{
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            isAntiAlias=true
        }
    }

    private val screenWidth = ScreenUtil.getScreenWidth(context)
    /**
     * Shared between launch and the drawing code; every change to it happens inside
     * synchronized(mFireworks).
     */
    private val mFireworks:LinkedList<Firework> by lazy{
        LinkedList<Firework>()
    }
    /**
     * Per-frame snapshot of mFireworks, so removing a finished firework from the queue does not
     * disturb the loop over it.
     */
    private val mTempList:LinkedList<Firework> by lazy{
        LinkedList<Firework>()
    }

    init {
        // Puts the surface above the window and makes it translucent, so only drawn pixels cover
        // the views beneath.
        setZOrderOnTop(true)
        holder.setFormat(PixelFormat.TRANSLUCENT)
        holder.addCallback(this)
    }
    /**
     * 生成一个随机烟火
     */
    private fun createFirework(): Firework {
        val fireworks = Firework()
        val options = BitmapFactory.Options().apply {
            inMutable=true
        }

        fireworks.bitmap=bitmap

        fireworks.isCurve=true
        // Start x lies in the left or right quarter of the width, and randomEdgeX picks an end
        // toward the other side; for example, width 1080 and startX 100 give endX in 270..1080.
        fireworks.startX=getRadianStartX()
        fireworks.startY=0F
        fireworks.endX=randomEdgeX(fireworks.startX)
        fireworks.endY=DensityUtil.dp2px(500).toFloat()

        // The control x lies in the middle three fifths (216..864 for width 1080) and the control
        // y within half the width, which bends the path between start and end.
        fireworks.controlX=getPoint()  //控制点 不确定
        fireworks.controlY=getScreenWidthRandom()/2  //控制点 高不确定
        return fireworks
    }

    /**
     * Mutable state of one firework; startX and startY hold its current drawn position, not its
     * launch point, because onDraw overwrites them on every draw.
     */
    class Firework {
        var bitmap:Bitmap?=null
        var startX = 0F
        var startY = 0F
        var endX = 0F
        var endY = 0F
        var isCurve=false
        var controlX=0F
        var controlY=0F
        var progress=0F
        var age=0 //控制透明度
        override fun toString(): String =
            "Fireworks(bitmap=$bitmap, x=$startX, y=$startY, endX=$endX, endY=$endY, isEnd=$age)"
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
       renderThread=RenderThread(this).apply {
           start()
       }
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {

    }

    /**
     * Stops the render loop and waits for the thread to end before returning, so no draw happens
     * on a surface that is gone; an interrupt while waiting is ignored.
     */
    override fun surfaceDestroyed(pholder: SurfaceHolder) {
      renderThread?.run {
          setRunning(false)
          try {
              join()
          } catch (e: InterruptedException) {}
      }
        renderThread=null
    }

    override fun onDraw(canvas:Canvas?) {
        canvas?.run {
            // Wipes the surface to full transparency so pixels from the last frame do not remain.
            drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
            mTempList.clear()
            synchronized(mFireworks) {mTempList.addAll(mFireworks)}
            mTempList.forEach {
                // age rises before alpha is set, so even the first draw is faded: age 1 gives 255
                // - 1.275 = 253, age 100 gives 127, and age 200 gives 0.
                it.age++
                mPaint.alpha=(255-(it.age.toFloat()/lifeSpan) * 255).toInt()
                if (it.bitmap?.isRecycled == true) return@run
                drawBitmap(it.bitmap!!,it.startX,it.startY,mPaint)
                if (it.isCurve){
                    updateCurve(it)
                    // progress is advanced after updateCurve, so the first move uses fraction 0
                    // and leaves the point where it was.
                    it.progress+=0.005F
                } else {
                    it.startX+=normalize(it.endX)
                    it.startY+=normalize(it.endY)
                }
                // Removal happens under the lock while the loop continues over the snapshot; the
                // position test compares floats for exact equality.
                if (it.startX==it.endX||it.startY==it.endY||it.age==lifeSpan){  //销毁
                    synchronized(mFireworks) {mFireworks.remove(it)}
                }
                LogUtil.d(TAG,"$it${mTempList.size}")
            }
        }
    }

    /**
     * 随机生成一个范围内的数
     */
    private fun randomEdgeX(edgeX: Float): Float {
        // A start in the left quarter gets an end in the right three quarters, and a start in the
        // right quarter gets an end in the left three quarters. Anything else, including a start
        // of exactly width/4 or 3*width/4, gets 0.
        val randomNumberX:Int=when{
            edgeX< screenWidth /4F -> {
                (screenWidth.toFloat() /4).toInt().rangeTo(screenWidth)
                    .random()
            }
            edgeX>screenWidth/4F * 3F->{
                0.rangeTo((screenWidth.toFloat()/4 * 3).toInt())
                    .random()
            }
            else->0
        }
        return randomNumberX.toFloat()
    }

    /**
     * Scales a distance to a per-draw step over lifeSpan draws; for example, 1000/200 = 5 px.
     */
    private fun normalize(timeDiff: Float):Float =  timeDiff/lifeSpan


    //获取一个随机数
    private fun getRadianStartX():Float = if (get0or1())
        0.rangeTo((screenWidth.toFloat() / 4).toInt()).random().toFloat()
        else (screenWidth.toFloat() /4 * 3).toInt().rangeTo(screenWidth)
        .random().toFloat()

    private fun getScreenWidthRandom():Float=0.rangeTo(screenWidth).random().toFloat()
    private fun getPoint():Float=(screenWidth/5F).toInt()
        .rangeTo((screenWidth.toFloat()/5F * 4).toInt())
        .random().toFloat()

    /**
     * True or false with even odds, which chooses the left or right start quarter.
     */
    private fun get0or1() = 0.rangeTo(1).random() == 0



    // 更新
    private fun updateCurve(fireworks: Firework) {
        // Both calls pass the current position as the curve's start, so each draw bends from where
        // the firework is now rather than from its launch point.
        fireworks.startX= quadBezier(fireworks.startX,fireworks.controlX,fireworks.endX,fireworks.progress)
        fireworks.startY= quadBezier(fireworks.startY,fireworks.controlY,fireworks.endY,fireworks.progress)
    }
    /**
     * 贝塞尔公式 用于计算 点
     */
    private fun quadBezier(start:Float,control: Float, end: Float, fraction: Float):Float {
        // Quadratic Bezier (1-t)^2*start + 2t(1-t)*control + t^2*end; start 0, control 500, end
        // 1000 and t 0.5 give 0 + 250 + 250 = 500.
        return (1 - fraction) * (1 - fraction) * start + 2 * fraction *
                (1 - fraction) * control + fraction * fraction * end
    }

    /**
     * 启动烟花动画
     */
    fun launch() {
        val fireworks = createFirework()
        synchronized(mFireworks) {
            // An add happens only while 20 or fewer are queued, so at most 21 exist; launches
            // beyond that are dropped.
            if (mFireworks.size> 20) return
             mFireworks.add(fireworks)
        }

    }

    override fun onDraw() {
        // Skips locking and posting a canvas when nothing is queued.
        if(mFireworks.size==0) return
        var canvas = null as Canvas?
        try {
            // lockCanvas can return null; the Canvas? overload then does nothing, and no unlock is
            // attempted.
            canvas=holder.lockCanvas()
            synchronized(holder){
                onDraw(canvas)
            }

        }finally {
            if(canvas!=null){
                try {
                    // Posting is guarded so that a surface torn down mid-frame does not throw out
                    // of this method.
                    holder.unlockCanvasAndPost(canvas)
                }catch (e:Exception){}
            }
        }
    }
}
