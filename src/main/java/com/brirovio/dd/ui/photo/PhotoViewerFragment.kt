/*
 * Shows one full-screen image named by picData, caches the loaded bitmap and lets the user save it
 * as a PNG. picData comes from the arguments on first creation and from the saved bundle after
 * recreation. lazyLoad then either reuses the cached bitmap or fetches picData through ImageLoader
 * into a Glide SimpleTarget. A long press on the loaded image checks write permission and opens
 * the save dialog, or requests permission with code 1 and opens the dialog from
 * onRequestPermissionsResult once it is granted. A tap finishes the host activity.
 */
package com.brirovio.dd.ui.photo

import android.Manifest
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.luck.picture.lib.photoview.PhotoView
import com.brirovio.dd.R
import com.brirovio.dd.loader.ImageLoader
import com.brirovio.dd.ui.base.LazyFragment
import com.brirovio.dd.ui.widget.ConfirmDialog
import com.brirovio.dd.util.ImageSaver
import com.brirovio.dd.util.PermissionUtil
import com.brirovio.dd.util.ToastUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PhotoViewerFragment : LazyFragment() {

    /**
     * Stored under the key "picData" in both the arguments and the saved state; it defaults to
     * empty until initData runs.
     */
    private var picData: String = ""
    /**
     * Set only in onResourceReady, so a long press does nothing and nothing can be saved until the
     * image has loaded.
     */
    private var bitmap: Bitmap? = null

    private var photoView: PhotoView? = null
    private var progressBar: ProgressBar? = null

    /**
     * On recreation the arguments are ignored and the value written by onSaveInstanceState is used
     * instead.
     */
    override fun initData(savedInstanceState: Bundle?) {
        if (savedInstanceState == null) {
            picData = arguments?.getString("picData", "")!!
        } else {
            picData = savedInstanceState.getString("picData", "")!!
        }
    }

    override fun initView(view: View?) {
        photoView = view?.findViewById(R.id.photoView)
        progressBar = view?.findViewById(com.luck.picture.lib.R.id.loading)
        // Returning true consumes the long press, so the tap listener below does not also fire and
        // close the activity.
        photoView?.setOnLongClickListener {
            if (bitmap != null) {
                val permissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                if (PermissionUtil.hasPermissions(context, permissions)) {
                    showSaveImageDialog()
                } else {
                    // Request code 1 must match the check in onRequestPermissionsResult, or the
                    // dialog never appears after the permission is granted.
                    PermissionUtil.requestPermissions(
                        this,
                        permissions,
                        1
                    )
                }
            }
            true
        }
        photoView?.setOnClickListener {
            activity?.finish()
        }
    }

    private fun showSaveImageDialog() {
        val confirmDialog = ConfirmDialog.newInstance(true)
        confirmDialog.setMessage(getString(R.string.is_save_image))
        confirmDialog.setCancelListener { confirmDialog.dismissAllowingStateLoss() }
        // The dialog is dismissed first, then the write runs on the IO dispatcher while the toast
        // is shown back on Main. The file name is the current time in milliseconds plus ".png",
        // and a null result from saveImage is treated as failure.
        confirmDialog.setOkListener {
            confirmDialog.dismissAllowingStateLoss()
            lifecycleScope.launch(Dispatchers.Main) {
                val imageSaved = withContext(Dispatchers.IO) {
                    ImageSaver.saveImage(
                        context,
                        bitmap,
                        System.currentTimeMillis().toString() + ".png",
                        "show",
                        false
                    )
                }
                if (imageSaved == null) {
                    ToastUtil.show(getString(R.string.save_image_failed))
                } else {
                    ToastUtil.show(getString(R.string.save_image_success))
                }
            }
        }
        confirmDialog.show(childFragmentManager, "saveImageDialog")
    }

    /**
     * A cached bitmap that is not recycled is shown straight away with no new request. Otherwise
     * the progress bar stays visible until onResourceReady, because no failure callback is
     * overridden.
     */
    override fun lazyLoad() {
        bitmap?.let {
            if (!it.isRecycled) {
                progressBar?.visibility = View.INVISIBLE
                photoView?.setImageBitmap(bitmap)
                return
            }
        }
        ImageLoader.load(context, picData, object : SimpleTarget<Bitmap>() {
            override fun onResourceReady(
                resource: Bitmap,
                transition: Transition<in Bitmap>?
            ) {
                progressBar?.visibility = View.INVISIBLE
                bitmap = resource
                photoView?.setImageBitmap(bitmap)
            }
        })
    }

    override fun onDestroy() {
        // Clearing the image before super drops the PhotoView's reference to the cached bitmap.
        photoView?.setImageBitmap(null)
        super.onDestroy()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 1) {
            // Grant results are spread as varargs, and the dialog opens only when every requested
            // permission was granted.
            if (PermissionUtil.allGranted(*grantResults)) {
                showSaveImageDialog()
            } else {
                ToastUtil.show(R.string.permission_writes_external_storage_denied)
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString("picData", picData)
        super.onSaveInstanceState(outState)
        // Cleared after saving so a later pass runs lazyLoad again; that pass reuses the cached
        // bitmap if it is not recycled.
        isDataLoaded = false
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_picture_viewer
    }

    companion object {

        fun newInstance(picData: String): PhotoViewerFragment {
            val args = Bundle()
            args.putString("picData", picData)
            val fragment = PhotoViewerFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
