/*
 * Bridges a JavaScript call to a browser sign-in screen and settles one promise per call with a
 * map whose "type" is "success" (with "url"), "cancel" or "opened". openAuth saves the promise,
 * installs two callbacks in companion state and launches an AuthTab through a launcher that the
 * activity registered beforehand. The result arrives either as an activity result through
 * handleAuthResult or as a deep link through handleAuthUrl. Both reach resolveWithSuccess or
 * resolveWithCancel, which clear all state before resolving. If no launcher is registered or the
 * launch throws, Custom Tabs opens instead and the promise resolves at once with "opened".
 */
package com.ixravex

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.activity.result.ActivityResultLauncher
import androidx.browser.auth.AuthTabIntent
import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsIntent
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.LifecycleEventListener
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableMap
import io.sentry.android.core.SentryLogcatAdapter

class IxraVexModule(
    private val reactContext: ReactApplicationContext,
) : ReactContextBaseJavaModule(reactContext),
    LifecycleEventListener {
    /**
     * This is the promise of the auth flow in progress. While it is null, both resolve helpers
     * return without doing anything, so late results are ignored.
     */
    private var pendingPromise: Promise? = null
    /**
     * Set only when the AuthTab returns without a URI. The delayed cancel check acts only while
     * this stays true.
     */
    private var isWaitingForUrl = false
    private val mainHandler = Handler(Looper.getMainLooper())

    companion object {
        private const val TAG = "IxraVexModule"
        private const val CANCEL_DELAY_MS = 300L
        // These companion fields are shared by every module instance and are set from the activity
        // side. The callbacks capture the instance that installed them and point to whichever
        // openAuth ran last.
        private var authTabLauncher: ActivityResultLauncher<Intent>? = null
        private var authTabCallback: ((AuthTabIntent.AuthResult) -> Unit)? = null
        private var authUrlCallback: ((Uri) -> Unit)? = null

        // Each call replaces the stored launcher, and every later openAuth uses it. Without a
        // launcher, openAuth takes the Custom Tabs path.
        @JvmStatic
        fun registerLauncher(launcher: ActivityResultLauncher<Intent>) {
            authTabLauncher = launcher
        }

        @JvmStatic
        fun handleAuthResult(result: AuthTabIntent.AuthResult) {
            // The callback is null when no flow is waiting, so the result is dropped.
            authTabCallback?.invoke(result)
        }

        @JvmStatic
        fun handleAuthUrl(uri: Uri) {
            // Called from the activity's onNewIntent. It does nothing unless openAuth has
            // installed a callback.
            authUrlCallback?.invoke(uri)
        }

        @JvmStatic
        fun cleanup() {
            // The launcher is kept, because it belongs to the activity and not to a single flow.
            authTabCallback = null
            authUrlCallback = null
        }
    }

    init {
        // Registering lets onHostDestroy clear state when the host activity goes away.
        reactContext.addLifecycleEventListener(this)
    }

    /**
     * JavaScript finds the module under this name, not under the class name.
     */
    override fun getName(): String = "IxraVexManager"

    @ReactMethod
    fun openAuth(
        authUrl: String,
        redirectHost: String,
        redirectPath: String,
        options: ReadableMap,
        promise: Promise,
    ) {
        val activity = currentActivity
        if (activity == null) {
            promise.reject("NO_ACTIVITY", "No activity available")
            return
        }

        Log.d(TAG, "openAuth called with URL: $authUrl")
        Log.d(TAG, "redirectHost: '$redirectHost', redirectPath: '$redirectPath'")

        // An earlier call's promise still pending is settled as cancelled, not dropped. The new
        // promise is stored before launching so the result callbacks can find it. This also
        // clears a waiting flag left by an earlier call.
        resolveWithCancel()
        pendingPromise = promise
        isWaitingForUrl = false
        val uri = Uri.parse(authUrl)

        // Use AuthTabIntent with launcher
        // AuthTab will watch for the redirect host/path
        // and return when the OAuth provider redirects to it
        try {
            Log.d(TAG, "Launching AuthTabIntent")
            val authTabIntent = AuthTabIntent.Builder().build()

            val launcher = authTabLauncher
            if (launcher != null) {
                // The callbacks are installed again on every call, because resetState removes them
                // after each result.
                authTabCallback = { authResult ->
                    handleAuthResultInternal(authResult)
                }

                // Set up URL callback from onNewIntent
                authUrlCallback = { resultUri ->
                    Log.d(TAG, "URL callback invoked with: $resultUri")
                    handleUrlResult(resultUri)
                }

                // The AuthTab watches for redirectHost and redirectPath, and it reports the final
                // URI through the launcher's result callback.
                authTabIntent.launch(launcher, uri, redirectHost, redirectPath)
            } else {
                // Fallback to CustomTabs if launcher not available
                SentryLogcatAdapter.w(TAG, "AuthTab launcher not available, falling back to CustomTabs")
                launchCustomTabsFallback(uri, promise)
            }
        } catch (e: Exception) {
            SentryLogcatAdapter.e(TAG, "AuthTabIntent.launch failed: ${e.message}", e)
            // A failed launch still settles the promise, through the fallback. The callbacks set
            // above stay installed but find no pending promise.
            launchCustomTabsFallback(uri, promise)
        }
    }

    private fun handleAuthResultInternal(authResult: AuthTabIntent.AuthResult) {
        val resultUri = authResult.resultUri
        Log.d(TAG, "AuthResult: resultCode=${authResult.resultCode}, uri=$resultUri")

        when {
            // Success case: result code is RESULT_OK and we have a redirect URI
            authResult.resultCode == Activity.RESULT_OK && resultUri != null -> {
                Log.d(TAG, "Auth success with URI: $resultUri")
                resolveWithSuccess(resultUri.toString())
            }
            // Got a URI but wrong result code - still treat as success if we have the URL
            resultUri != null -> {
                Log.d(TAG, "Auth completed with URI: $resultUri")
                resolveWithSuccess(resultUri.toString())
            }
            // Cancel/dismiss case: no redirect URI
            else -> {
                // Wait for possible URL from onNewIntent before resolving as cancelled
                Log.d(TAG, "AuthTab returned cancelled/no URI - waiting ${CANCEL_DELAY_MS}ms for possible onNewIntent redirect")
                // Suppose the tab closes without a URI at 0 ms and a deep link arrives at 100 ms.
                // handleUrlResult then resolves success and resetState clears this flag, so the
                // check at 300 ms does nothing.
                isWaitingForUrl = true
                // Clear the pending AuthTab callback; the URL callback stays active
                authTabCallback = null
                // After a short delay, if no URL has been received, resolve as cancelled
                mainHandler.postDelayed({
                    // A new openAuth or a closeAuth during the delay also clears the flag, so this
                    // check cannot cancel the newer promise.
                    if (isWaitingForUrl && pendingPromise != null) {
                        Log.d(TAG, "No redirect received after delay, resolving as cancelled")
                        resolveWithCancel()
                    }
                }, CANCEL_DELAY_MS)
            }
        }
    }

    private fun resolveWithSuccess(url: String) {
        val promise = pendingPromise ?: return
        // State is cleared before resolving, so any callback that fires later finds no promise to
        // settle.
        resetState()

        val result: WritableMap =
            Arguments.createMap().apply {
                putString("type", "success")
                putString("url", url)
            }
        promise.resolve(result)
    }

    private fun resolveWithCancel() {
        val promise = pendingPromise ?: return
        resetState()

        val result: WritableMap =
            Arguments.createMap().apply {
                putString("type", "cancel")
            }
        promise.resolve(result)
    }

    private fun resetState() {
        pendingPromise = null
        isWaitingForUrl = false
        authTabCallback = null
        // The shared callbacks are cleared as well, so a later deep link does not reach this
        // finished flow.
        authUrlCallback = null
    }

    /**
     * Any URI is accepted here as success. Host and path are not compared with the redirect values
     * given to openAuth.
     */
    private fun handleUrlResult(resultUri: Uri) {
        Log.d(TAG, "URL result received: $resultUri (isWaitingForUrl=$isWaitingForUrl)")
        if (pendingPromise == null) {
            SentryLogcatAdapter.w(TAG, "No pending promise for URL result")
            return
        }

        // URL received - resolve as success
        Log.d(TAG, "URL result success: $resultUri")
        resolveWithSuccess(resultUri.toString())
    }

    /**
     * Custom Tabs gives no result back, so the promise resolves as soon as the browser opens. The
     * app must then handle the redirect as an ordinary deep link.
     */
    private fun launchCustomTabsFallback(uri: Uri, promise: Promise) {
        try {
            val activity = currentActivity
            if (activity == null) {
                promise.reject("NO_ACTIVITY", "No activity available")
                return
            }

            val customTabsIntent =
                CustomTabsIntent
                    .Builder()
                    .setShowTitle(true)
                    .build()

            customTabsIntent.launchUrl(activity, uri)

            // CustomTabs doesn't return a result, just resolve with opened status
            val result: WritableMap =
                Arguments.createMap().apply {
                    putString("type", "opened")
                    putString("message", "Browser opened. Handle redirect via deep linking.")
                }

            // This drops the promise stored by openAuth. A later deep link, or a cancel call, then
            // has nothing to settle.
            pendingPromise = null
            promise.resolve(result)
        } catch (e: Exception) {
            SentryLogcatAdapter.e(TAG, "CustomTabs launch failed: ${e.message}", e)
            promise.reject("LAUNCH_FAILED", "Failed to launch browser: ${e.message}")
        }
    }

    /**
     * This only settles the pending promise as "cancel". Nothing here dismisses a tab that is
     * already open.
     */
    @ReactMethod
    fun closeAuth() {
        Log.d(TAG, "closeAuth called")

        // Resolve pending promise as cancelled
        resolveWithCancel()
    }

    @ReactMethod
    fun isAvailable(promise: Promise) {
        // Check if Custom Tabs are available
        val customTabsPackage = CustomTabsClient.getPackageName(reactContext, null)
        val available = customTabsPackage != null
        Log.d(TAG, "isAvailable - CustomTabs: $available")
        promise.resolve(available)
    }

    override fun onHostResume() {
        // No-op
    }

    override fun onHostPause() {
        // No-op
    }

    override fun onHostDestroy() {
        // The activity is gone, so no result can arrive for the pending flow.
        cleanupInstance()
    }

    override fun invalidate() {
        super.invalidate()
        // Removing the listener stops this instance from getting host events after the bridge
        // tears it down.
        reactContext.removeLifecycleEventListener(this)
        cleanupInstance()
    }

    /**
     * Unlike resolveWithCancel, this drops the pending promise without resolving it, so the
     * JavaScript caller is never settled. The registered launcher is left in place.
     */
    private fun cleanupInstance() {
        pendingPromise = null
        isWaitingForUrl = false
        authTabCallback = null
        authUrlCallback = null
    }
}
