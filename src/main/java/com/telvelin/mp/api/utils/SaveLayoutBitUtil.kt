/*
 * Writes a bitmap as a JPEG into the app's image directory, makes it visible in the system gallery
 * and reports the result through the OnLoadCallBack given to the constructor. On Android Q and
 * later the written file is copied into a new MediaStore row under DCIM; before Q the file is
 * handed to the media scanner instead. Success on Q and later is reported half a second later on
 * the main looper, pairing the private file path with the file path of the newest image in
 * MediaStore. Exceptions while writing the file go to onSaveFail.
 */
package com.telvelin.mp.api.utils

import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.FileUtils
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.provider.MediaStore

import com.telvelin.mp.api.App

import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

class SaveLayoutBitUtil {

    fun saveBitmap(context: Context, bitmap: Bitmap) {
        val downloadPath = getDownloadPath(context)
        // The file name is the current time in milliseconds, so the name is a plain number with a
        // .jpg suffix.
        val fileName = System.currentTimeMillis().toString()
        try {
            val file = File(downloadPath, "$fileName.jpg")
            val fos = FileOutputStream(file)

            // Quality 100 is the highest JPEG setting; the stream is flushed and closed here
            // because the same file is read back for the MediaStore copy below.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
            fos.flush()
            fos.close()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // 将图片插入到系统图库
                val values = ContentValues()
                values.put(MediaStore.Images.Media.DISPLAY_NAME, file.name)
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
                values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM)
                val resolver = context.contentResolver
                // When the insert yields no Uri the method returns at once, and neither listener
                // method is called.
                val insertUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: return
                try {
                    // use closes both streams even when the copy throws.
                    resolver.openOutputStream(insertUri)!!.use { outputStream ->
                        FileInputStream(file).use { inputStream: InputStream -> FileUtils.copy(inputStream, outputStream) }
                    }
                } catch (e: IOException) {
                    // A failed copy is only logged; the success callback below still runs.
                    e.printStackTrace()
                }
            } else {
                // 将图片插入到系统图库
                MediaScannerConnection.scanFile(context, arrayOf(file.absolutePath), arrayOf("image/jpeg")
                ) { path, uri -> }
            }
            // Before Q the success is reported at once with type 1 and an empty public path,
            // without waiting for the scanner callback.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                linstener.onSavePriSuc(file.absolutePath,"",1)
            }else{
                // The handler runs on the main looper, so the Q-and-later success callback arrives
                // on the main thread.
                val handler = object :Handler(Looper.getMainLooper()){
                    override fun handleMessage(msg: Message) {
                        super.handleMessage(msg)
                        linstener.onSavePriSuc(file.absolutePath,getLatestAlbumPath(context).toString(),2)
                    }
                }
                // The 500 ms delay runs before getLatestAlbumPath, which returns whichever image
                // sorts first by DATE_ADDED.
                handler.sendEmptyMessageDelayed(0,500)
            }
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            linstener.onSaveFail(e.message.toString())
        } catch (e: IOException) {
            e.printStackTrace()
            linstener.onSaveFail(e.message.toString())
        }
    }

    /**
     * Receives every outcome of saveBitmap; set only through the constructor.
     */
    var linstener: OnLoadCallBack
    constructor( linstener: OnLoadCallBack){
        this.linstener=linstener
    }

    /**
     * 获取下载路径
     */
    fun getDownloadPath(context: Context): String {
        return StorageUtil.getImageDir(context).absolutePath
    }

    /**
     * Returns the file path of the image with the newest DATE_ADDED, "" when the query gives no
     * cursor or no rows, or null when getRealPathFromURI finds no DATA value.
     */
    fun getLatestAlbumPath(context: Context): String? {
        val projection = arrayOf(MediaStore.Images.Media._ID)
        val sortOrder = MediaStore.Images.Media.DATE_ADDED + " DESC"

        val cursor = context.contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            projection,
            null,
            null,
            sortOrder
        )

        return try {
            if (cursor != null && cursor.moveToFirst()) {
                val columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID)
                val mediaId = cursor.getLong(columnIndex)

                val mediaUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mediaId)

                getRealPathFromURI(mediaUri)
            } else {
                ""
            }
        } finally {
            // Closed in finally so the cursor is released even when getColumnIndexOrThrow throws.
            cursor?.close()
        }
    }

    /**
     * Reads the DATA column for one content Uri through the application context; the !! operators
     * throw NullPointerException for a null Uri or a null cursor, and null is returned when the
     * cursor has no row.
     */
    fun getRealPathFromURI(contentUri: Uri?): String? {
        val projection = arrayOf(MediaStore.Images.Media.DATA)
        val cursor = App.appContext.contentResolver.query(contentUri!!, projection, null, null, null)!!
        var filePath: String? = null
        if (cursor.moveToFirst()) {
            val columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
            filePath = cursor.getString(columnIndex)
        }
        cursor.close()
        return filePath
    }

    interface OnLoadCallBack {
        /**
         * type is 1 for the pre-Q path with an empty pubPath, 2 for the MediaStore path.
         */
        fun onSavePriSuc(path:String,pubPath:String,type:Int)
        fun onSaveFail(reason: String)
    }

}
