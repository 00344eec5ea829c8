package com.ixravex

import android.content.Intent
import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.browser.auth.AuthTabIntent

/**
 * Helper class to set up AuthTab in MainActivity.
 *
 * Usage in MainActivity.onCreate():
 *
 * private lateinit var authTabLauncher: ActivityResultLauncher<Intent>
 *
 * override fun onCreate(savedInstanceState: Bundle?) {
 *     super.onCreate(savedInstanceState)
 *
 *     authTabLauncher = IxraVexHelper.createLauncher(this)
 *     IxraVexHelper.registerLauncher(authTabLauncher)
 *     ...
 * }
 *
 * override fun onNewIntent(intent: Intent) {
 *     super.onNewIntent(intent)
 *     intent.data?.let { IxraVexHelper.handleAuthUrl(it) }
 *     ...
 * }
 */
object IxraVexHelper {
    /**
     * Create an ActivityResultLauncher for AuthTab.
     * Call this in your Activity's onCreate().
     */
    fun createLauncher(activity: ComponentActivity): ActivityResultLauncher<Intent> =
        AuthTabIntent.registerActivityResultLauncher(activity) { result ->
            IxraVexModule.handleAuthResult(result)
        }

    /**
     * Register the launcher with the module.
     * Call this after createLauncher().
     */
    fun registerLauncher(launcher: ActivityResultLauncher<Intent>) {
        // The launcher is kept in a static slot shared by every module instance, and a later call
        // replaces it. If none is registered, openAuth falls back to Custom Tabs.
        IxraVexModule.registerLauncher(launcher)
    }

    /**
     * Handle auth URL from deep link.
     * Call this in your Activity's onNewIntent().
     *
     * @param uri The URI from the intent (intent.data)
     */
    fun handleAuthUrl(uri: Uri) {
        // The URI is acted on only while an openAuth call has set the URL callback; otherwise it
        // is dropped.
        IxraVexModule.handleAuthUrl(uri)
    }
}
