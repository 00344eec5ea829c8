/*
 * Starts the Play In-App Review flow when JS calls requestReview. It first requests a ReviewInfo
 * and then, if that succeeds and an activity is present, launches the flow. Nothing is reported
 * back to JS, and failures are dropped.
 */
package com.alrolio.nativecomponents.storeReviewManager

import android.annotation.SuppressLint
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManagerFactory

class StoreReviewModule(private val reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {

    override fun getName(): String = "StoreReviewManager"

    @ReactMethod
    @SuppressLint("ObsoleteSdkInt")
    fun requestReview() {
        val manager = ReviewManagerFactory.create(reactContext)

        // Request review flow
        val request = manager.requestReviewFlow()

        request.addOnCompleteListener { result ->
            val reviewInfo: ReviewInfo? = if (result.isSuccessful) result.result else null

            if (reviewInfo != null) {
                // Launch review flow using the current activity
                currentActivity?.let { manager.launchReviewFlow(it, reviewInfo) }

            }
        }
    }
}
