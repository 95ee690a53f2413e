/*
 * Decides whether a media-store change is a freshly taken screenshot. handleMediaContentChange
 * reads the single most recently modified image row under the changed URI. It then accepts the row
 * only if the path holds a screenshot keyword, DATE_ADDED falls after listening began and within
 * MAX_COST_TIME of now, and both sides lie between half and all of the screen size. A row added
 * before listening began leads to delayed retries. The screen size is read once and cached in this
 * object.
 */
package tech.lansarex.owl.config

import android.content.ContentResolver
import android.content.Context
import android.content.pm.PackageManager
import android.database.Cursor
import android.graphics.BitmapFactory
import android.graphics.Point
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import androidx.core.content.ContextCompat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import java.util.Locale

object EchoOwlUtils {
    /**
     * Milliseconds. DATE_ADDED has one-second resolution, so an entry stamped 2.4 s before now
     * passes and one stamped 3.0 s before does not.
     */
    private const val MAX_COST_TIME = 3000
    /**
     * Retries, two seconds apart, while the newest entry is older than the start of listening.
     */
    private const val MAX_RETRY_TIMES = 2
    /**
     * -1 means not read yet. isFileSizeLegal fills both fields on first use and keeps them for the
     * object's lifetime.
     */
    private var screenWidth = -1
    private var screenHeight = -1

    /**
     * Used below Q. It lacks WIDTH and HEIGHT, so getColumnIndex returns -1 for them and the size
     * comes from decoding the file.
     */
    private val MEDIA_PROJECTIONS = arrayOf(
        MediaStore.Images.ImageColumns.DATA,
        MediaStore.Images.ImageColumns.DATE_ADDED
    )

    /**
     * Used from Q on, so width and height come straight from the row.
     */
    private val MEDIA_PROJECTIONS_API_16 = arrayOf(
        MediaStore.Images.ImageColumns.DATA,
        MediaStore.Images.ImageColumns.DATE_ADDED,
        MediaStore.Images.ImageColumns.WIDTH,
        MediaStore.Images.ImageColumns.HEIGHT
    )

    /**
     * Matched as substrings of the lowercased path. For example, a path with
     * "/Screenshots/Screenshot_1.png" matches "screenshot".
     */
    private val KEYWORDS = arrayOf(
        "screenshot", "screen_shot", "screen-shot", "screen shot",
        "screencapture", "screen_capture", "screen-capture", "screen capture",
        "screencap", "screen_cap", "screen-cap", "screen cap"
    )

    fun hasPermission(context: Context, permission: String): Boolean {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * An empty list counts as granted.
     */
    fun hasPermission(context: Context, permissions: List<String>): Boolean {
        if (permissions.isEmpty()) return true
        return permissions.all { hasPermission(context, it) }
    }

    suspend fun handleMediaContentChange(
        uri: Uri,
        context: Context,
        startListenTime: Long,
        retryTimes: Int = 0
    ): Result<EchoOwlResult> {
        // Any exception from the query is returned as a failure at once, with no retry.
        val cursor = kotlin.runCatching {
            getContentResolverCursor(uri, context)
        }.onFailure {
            return Result.failure(it)
        }.getOrNull()
        // The cursor is closed on every return and before any retry.
        try {
            // A missing or empty cursor also fails without retrying.
            if (cursor == null || !cursor.moveToFirst()) {
                return Result.failure(Exception("error: cursor is null or empty"))
            }
            val path = getScreenShotFilePath(
                cursor, cursor.getColumnIndex(MediaStore.Images.Media.DATA)
            )
            if (!isFilePathLegal(path)) {
                return Result.failure(Exception("error: file path is illegal"))
            }
            val dateAdded = getScreenShotFileDateAdded(
                cursor, cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED)
            )
            // Example: listening began at 1,000,000,000 ms and DATE_ADDED is 1,000,002 s, which
            // becomes 1,000,002,000 ms. If now is 1,000,003,500 ms, the entry is newer and 1.5 s
            // old, so it passes.
            if (isFileCreationTimeLegal(dateAdded, startListenTime)) {
                val (width, height) = getScreenShotFileSize(
                    cursor,
                    path,
                    cursor.getColumnIndex(MediaStore.Images.Media.WIDTH),
                    cursor.getColumnIndex(MediaStore.Images.Media.HEIGHT)
                )
                return if (isFileSizeLegal(width, height, context)) {
                    Result.success(EchoOwlResult(path, width, height))
                } else {
                    Result.failure(Exception("error: file size is illegal"))
                }
            } else if (dateAdded >= startListenTime) {
                // Reached when the entry is not older than listening start but still fails the
                // check. That covers an entry older than MAX_COST_TIME, an exact tie, or a start
                // time of zero or below. Only an entry added before listening began falls through
                // to a retry.
                return Result.failure(Exception("error: file creation time is illegal"))
            }
        } finally {
            cursor?.close()
        }
        // The media store may not have the new entry yet; retry later, at most MAX_RETRY_TIMES
        // times, so a change that brings no new entry, such as an older image edited or deleted,
        // ends in a failure.
        if (retryTimes >= MAX_RETRY_TIMES) {
            return Result.failure(Exception("error: no new file after $retryTimes retries"))
        }
        // With MAX_RETRY_TIMES at 2, one change costs at most three queries and about four seconds
        // of suspended waiting.
        delay(2000)
        return handleMediaContentChange(uri, context, startListenTime, retryTimes + 1)
    }

    private fun getContentResolverCursor(
        contentUri: Uri,
        context: Context,
        rows: Int = 1
    ): Cursor? {
        // From Q on, sort and limit go in Bundle query arguments. Below Q, the limit is written
        // into the sort-order string.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val queryArgs = Bundle()
            queryArgs.putStringArray(
                ContentResolver.QUERY_ARG_SORT_COLUMNS,
                arrayOf(MediaStore.Images.Media.DATE_MODIFIED)
            )
            queryArgs.putInt(
                ContentResolver.QUERY_ARG_SORT_DIRECTION,
                ContentResolver.QUERY_SORT_DIRECTION_DESCENDING
            )
            queryArgs.putInt(ContentResolver.QUERY_ARG_LIMIT, rows)
            return context.contentResolver.query(contentUri, MEDIA_PROJECTIONS_API_16, queryArgs, null)
        } else {
            val sortOrder = "${MediaStore.Images.Media.DATE_MODIFIED} desc limit $rows"
            return context.contentResolver.query(contentUri, MEDIA_PROJECTIONS, null, null, sortOrder)
        }
    }

    /**
     * Both timestamps must be positive milliseconds. A zero DATE_ADDED or an unset start time
     * fails here.
     */
    private fun isFileCreationTimeLegal(dateAdded: Long, startListenTime: Long): Boolean =
        dateAdded > 0L && startListenTime > 0L && dateAdded > startListenTime && System.currentTimeMillis() - dateAdded < MAX_COST_TIME

    /**
     * 获取截屏路径
     * @param cursor Cursor
     * @param dataIndex Int
     * @return String
     */
    private fun getScreenShotFilePath(cursor: Cursor, dataIndex: Int): String {
        // A null column value becomes "", which isFilePathLegal rejects.
        return cursor.getString(dataIndex) ?: ""
    }

    /**
     * 获取截屏添加时间
     * @param cursor Cursor
     * @param dateAddedIndex Int
     * @return Long
     */
    private fun getScreenShotFileDateAdded(cursor: Cursor, dateAddedIndex: Int): Long {
        // DATE_ADDED is stored in seconds. It is scaled to milliseconds to compare with
        // startListenTime and System.currentTimeMillis().
        return cursor.getLong(dateAddedIndex) * 1000
    }

    /**
     * 获取截屏大小
     * @param cursor Cursor
     * @param imagePath String
     * @param widthIndex Int
     * @param heightIndex Int
     * @return Pair<Int, Int>
     */
    private fun getScreenShotFileSize(
        cursor: Cursor,
        imagePath: String,
        widthIndex: Int,
        heightIndex: Int
    ): Pair<Int, Int> {
        // Each index is -1 when its column is absent from the projection. That happens below Q and
        // sends the call to the file decoder.
        if (widthIndex >= 0 && heightIndex >= 0) {
            return Pair(cursor.getInt(widthIndex), cursor.getInt(heightIndex))
        }
        val size = getImageSize(imagePath)
        return Pair(size.x, size.y)
    }

    /**
     * 通过path获取图片的大小
     * @param imagePath String
     * @return Point
     */
    private fun getImageSize(imagePath: String): Point {
        val options = BitmapFactory.Options().apply {
            inJustDecodeBounds = true
        }
        // inJustDecodeBounds reads only the image bounds, without allocating pixels. If decoding
        // fails, outWidth and outHeight stay -1, which fails the size check.
        BitmapFactory.decodeFile(imagePath, options)
        return Point(options.outWidth, options.outHeight)
    }

    /**
     * 判断图片大小是否合格
     * @param width Int
     * @param height Int
     * @param context Context
     * @return Boolean
     */
    private suspend fun isFileSizeLegal(width: Int, height: Int, context: Context): Boolean {
        if (screenWidth == -1 || screenHeight == -1) {
            // The caller suspends here until the display metrics have been read on the main
            // dispatcher.
            withContext(Dispatchers.Main) {
                screenWidth = context.resources.displayMetrics.widthPixels
                screenHeight = context.resources.displayMetrics.heightPixels
            }
        }
        // Example on a 1080x2400 screen: widths 540..1080 and heights 1200..2400 pass. A portrait
        // 1080x2400 capture passes, and a 2400x1080 landscape one fails.
        return check(width, screenWidth / 2, screenWidth) && check(height, screenHeight / 2, screenHeight)
    }

    /**
     * 判断截屏图片的路径是否合格
     * @param filePath String
     * @return Boolean
     */
    private fun isFilePathLegal(filePath: String): Boolean {
        // An empty path is rejected before the keyword search.
        if (filePath.isNotEmpty() &&
            filePath.lowercase(Locale.getDefault()).run { KEYWORDS.any { contains(it) } }) {
            return true
        }
        return false
    }

    /**
     * Both bounds are inclusive.
     */
    private fun check(value: Int, min: Int, max: Int): Boolean =
        value in min..max
}
