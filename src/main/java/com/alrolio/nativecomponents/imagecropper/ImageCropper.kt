/*
 * Builds a circular avatar file by downloading an image and drawing it centre-cropped into a
 * circle, with an optional ring. The result is saved as a PNG in the app cache.
 */
package com.alrolio.nativecomponents.imagecropper

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Shader
import android.net.Uri
import java.io.File
import java.net.URL
import kotlin.math.max

object ImageCropper {
    /**
     * Downloads the image, crops it to a circle targetImageSize pixels across with a border
     * borderWidth pixels wide in borderColor (#AARRGGBB), and writes it as a PNG named fileName
     * in the cache. Returns the file's URI, or null when the download or the decoding fails.
     */
    fun cropToRound(remoteImageUrl: String, fileName: String, borderColor: String, borderWidth: Int, targetImageSize: Int, context: Context): String? {
        val source = try {
            URL(remoteImageUrl).openStream().use { BitmapFactory.decodeStream(it) }
        } catch (e: Exception) {
            null
        } ?: return null

        val output = Bitmap.createBitmap(targetImageSize, targetImageSize, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)
        val radius = targetImageSize / 2f
        // Scales the shorter side to the target size so the image covers the circle: for 400x200
        // and a target of 100 the scale is 0.5, giving 200x100. The max(1, ...) keeps a zero-size
        // image from dividing by zero.
        val scale = targetImageSize.toFloat() / max(1, minOf(source.width, source.height))
        val shader = BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP).apply {
            setLocalMatrix(Matrix().apply {
                setScale(scale, scale)
                // Centres the scaled image: in that example x moves by (100 - 200) / 2 = -50 and y
                // by 0, so the middle of the long side is kept.
                postTranslate((targetImageSize - source.width * scale) / 2f, (targetImageSize - source.height * scale) / 2f)
            })
        }
        canvas.drawCircle(radius, radius, radius, Paint(Paint.ANTI_ALIAS_FLAG).apply { this.shader = shader })
        if (borderWidth > 0) {
            val border = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                style = Paint.Style.STROKE
                strokeWidth = borderWidth.toFloat()
                color = Color.parseColor(borderColor)
            }
            // A stroke is centred on its path, so radius - borderWidth / 2 keeps the whole ring
            // inside the bitmap: for size 100 and width 4 it spans radii 46 to 50.
            canvas.drawCircle(radius, radius, radius - borderWidth / 2f, border)
        }

        val file = File(context.cacheDir, fileName)
        // PNG ignores the quality value, and an existing file of the same name is overwritten.
        file.outputStream().use { output.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return Uri.fromFile(file).toString()
    }
}
