/*
 * Computes the app hash strings that an SMS Retriever message must carry, one per signing
 * certificate.
 */
package com.alrolio.nativecomponents.smsreceiver

import android.content.Context
import android.content.ContextWrapper
import android.content.pm.PackageManager
import android.util.Base64
import java.nio.charset.StandardCharsets
import java.security.MessageDigest

/**
 * The app's hash strings as the SMS Retriever API defines them: SHA-256 of "packageName signature",
 * the first 9 bytes in base64, 11 characters.
 */
class AppSignatureHelper(context: Context) : ContextWrapper(context) {
    /**
     * GET_SIGNATURES is deprecated, hence the suppression; a null signatures array gives an empty
     * list.
     */
    @Suppress("DEPRECATION")
    val appSignatures: List<String>
        get() = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES)
            .signatures.orEmpty()
            .map { hash(packageName, it.toCharsString()) }

    private fun hash(packageName: String, signature: String): String {
        val digest = MessageDigest.getInstance("SHA-256")
            .digest("$packageName $signature".toByteArray(StandardCharsets.UTF_8))
        // Nine bytes encode to 12 base64 characters (9 * 4 / 3), so substring keeps 11 of them.
        return Base64.encodeToString(digest.copyOfRange(0, 9), Base64.NO_PADDING or Base64.NO_WRAP)
            .substring(0, 11)
    }
}
