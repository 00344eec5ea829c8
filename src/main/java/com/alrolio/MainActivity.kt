/*
 * Hosts the React Native root component "alrolio". It passes the launcher it builds in onCreate,
 * and the data URI of each later intent, on to IxraVexHelper.
 */
package com.alrolio

import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import com.alrolio.nativecomponents.utilities.Utilities
import com.facebook.react.ReactActivity
import com.ixravex.IxraVexHelper

class MainActivity : ReactActivity() {
  private lateinit var authTabLauncher: ActivityResultLauncher<Intent>

  override fun getMainComponentName(): String = "alrolio"

  override fun onCreate(savedInstanceState: Bundle?) {
    // Recorded before super.onCreate, so the mark comes before the React setup that call starts.
    Utilities.saveActivityStartTime()
    super.onCreate(savedInstanceState)

    // Made in onCreate because an activity's result launchers must be registered before it starts.
    authTabLauncher = IxraVexHelper.createLauncher(this)
    IxraVexHelper.registerLauncher(authTabLauncher)
  }

  override fun onNewIntent(intent: Intent) {
    super.onNewIntent(intent)
    intent.data?.let { IxraVexHelper.handleAuthUrl(it) }
  }
}
