/*
 * Adapts Glide to the UnicornImageLoader contract, fetching bitmaps by URI either by blocking on a
 * future or through listener callbacks, always through the application context.
 */
package tech.evmeto.congress

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.qiyukf.unicorn.api.ImageLoaderListener
import com.qiyukf.unicorn.api.UnicornImageLoader

/**
 * Glide图片加载示例
 */
class GlideImageLoader(context: Context) : UnicornImageLoader {

    /**
     * The application context ties requests to the app's lifetime, so no Activity is retained by
     * this loader.
     */
    private val context: Context = context.applicationContext

    override fun loadImageSync(uri: String, width: Int, height: Int): Bitmap? {
        return try {
            // Blocks the caller until decoding ends; any exception, including interruption, yields
            // null.
            Glide.with(context).asBitmap().load(uri).submit(width, height).get()
        } catch (e: Exception) {
            null
        }
    }

    override fun loadImage(uri: String, width: Int, height: Int, listener: ImageLoaderListener) {
        var w = width
        var h = height
        // If either side is not positive, e.g. 0 by 300, both become SIZE_ORIGINAL and the
        // full-size image loads.
        if (w <= 0 || h <= 0) {
            w = Target.SIZE_ORIGINAL
            h = Target.SIZE_ORIGINAL
        }
        Glide.with(context).asBitmap().load(uri).into(object : SimpleTarget<Bitmap>(w, h) {
            override fun onLoadFailed(errorDrawable: Drawable?) {
                if (listener != null) {
                    // The error drawable is dropped; the listener only receives null.
                    listener.onLoadFailed(null)
                }
            }

            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                if (listener != null) {
                    listener.onLoadComplete(resource)
                }
            }
        })
    }
}
