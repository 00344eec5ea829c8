/*
 * A React Native utilities module. Startup timestamps are recorded through static companion
 * setters and read back by JS getters. Notification settings are handed to WixNotificationManager.
 * Intent-based launchers cover mail apps, URLs with a market fallback, settings pages and an
 * external browser. Most methods answer through a Promise, which several accept as nullable and
 * settle with ?. calls. The companion fields are process-wide, shared by every instance, and read
 * 0 until the matching save call has run.
 */
package com.alrolio.nativecomponents.utilities

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.alrolio.R
import com.alrolio.nativecomponents.imagecropper.ImageCropper
import com.alrolio.notifications.WixNotificationManager

class Utilities(reactContext: ReactApplicationContext?) : ReactContextBaseJavaModule(reactContext!!) {

    companion object {
        /**
         * Milliseconds from System.currentTimeMillis; 0 means the value has not been saved yet.
         */
        private var appStartTime: Long = 0
        private var activityStartTime: Long = 0
        private var appOnCreateCompletionTime: Long = 0

        /**
         * Each setter records the current time when it is called; the order of the three calls is
         * not enforced here.
         */
        fun saveAppStartTime() {
            appStartTime = System.currentTimeMillis()
        }

        fun saveActivityStartTime() {
            activityStartTime = System.currentTimeMillis()
        }

        fun saveAppOnCreateCompletionTime() {
            appOnCreateCompletionTime = System.currentTimeMillis()
        }
    }

    /** The package name in an intent: URI (…;package=NAME;…), for the market fallback. */
    private val regex = Regex("package=([^;#]+)")

    override fun getName(): String = "Utilities"

    override fun getConstants(): MutableMap<String, Any> {
        // React Native hands these constants to JS, so isInternal is fixed on the JS side once
        // read.
        return mutableMapOf(
            "isInternal" to isInternal
        )
    }

    private val isInternal: Boolean
        get() = reactApplicationContext.resources.getBoolean(R.bool.isInternal)

    @ReactMethod
    fun getAppStartTime(promise: Promise) {
        try {
            val appStartTimeStr = appStartTime.toString()
            // Long goes to String and then to Double because bridge numbers reach JS as doubles;
            // for example, 1234 becomes "1234" and then 1234.0. Millisecond values stay exact
            // below 2^53.
            val appStartTimeDouble = appStartTimeStr.toDoubleOrNull()

            if (appStartTimeDouble != null) {
                promise.resolve(appStartTimeDouble)
            } else {
                promise.reject("E_CONVERSION_ERROR", "Could not convert appStartTime to Double")
            }
        } catch (e: Exception) {
            promise.reject(e)
        }
    }

    @ReactMethod
    fun getActivityStartTime(promise: Promise) {
        try {
            val activityStartTimeStr = activityStartTime.toString()
            // Converts in the same way as getAppStartTime.
            val activityStartTimeDouble = activityStartTimeStr.toDoubleOrNull()

            if (activityStartTimeDouble != null) {
                promise.resolve(activityStartTimeDouble)
            } else {
                promise.reject("CONVERSION_ERROR", "Could not convert activityStartTime to Double")
            }
        } catch (e: Exception) {
            promise.reject(e)
        }
    }

    @ReactMethod
    fun getAppOnCreateCompletionTime(promise: Promise) {
        try {
            val appOnCreateCompletionTimeStr = appOnCreateCompletionTime.toString()
            // Converts in the same way as getAppStartTime.
            val appOnCreateCompletionTimeDouble = appOnCreateCompletionTimeStr.toDoubleOrNull()

            if (appOnCreateCompletionTimeDouble != null) {
                promise.resolve(appOnCreateCompletionTimeDouble)
            } else {
                promise.reject("E_CONVERSION_ERROR", "Could not convert appOnCreateCompletionTime to Double")
            }
        } catch (e: Exception) {
            promise.reject(e)
        }
    }

    @ReactMethod
    fun launchAndroidMailApp(emailAppPickerTitle: String?) {
        try {
            // ACTION_MAIN with CATEGORY_APP_EMAIL matches the main screens of email apps, and the
            // chooser lets the user pick one.
            val mailAppIntent = Intent(Intent.ACTION_MAIN).apply {
                addCategory(Intent.CATEGORY_APP_EMAIL)
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            // With no current activity nothing starts and no error is raised.
            currentActivity?.startActivity(
                Intent.createChooser(mailAppIntent, emailAppPickerTitle)
            )
        } catch (e: Exception) {
            // Failures to launch a mail app are ignored
        }
    }

    @ReactMethod
    fun setNotificationChannels(input: ReadableArray) {
        // The channel array is passed on unchanged.
        WixNotificationManager.getInstance().setNotificationChannels(input)
    }

    @ReactMethod
    fun setUserIdOnRegister(input: String?) {
        WixNotificationManager.getInstance().setUserIdOnRegister(input)
    }

    @ReactMethod
    fun getDetailedPushPermissionState(promise: Promise) {
        // Resolves whatever state WixNotificationManager reports.
        promise.resolve(WixNotificationManager.getInstance().detailedPushPermissionState)
    }

    @ReactMethod
    fun getLaunchIntentStringExtra(key: String, promise: Promise) {
        // Reads the extra from the intent that launched the current activity; a missing key
        // resolves null, and only a missing activity rejects.
        currentActivity?.let { activity ->
            promise.resolve(activity.intent.getStringExtra(key))
        } ?: promise.reject("NO_ACTIVITY", "No Activity")
    }

    @ReactMethod
    fun appDisplayName(promise: Promise?) {
        // The name comes from the app_name string resource.
        val appDisplayName = reactApplicationContext.applicationContext?.getString(R.string.app_name)
        promise?.resolve(appDisplayName)
    }

    @ReactMethod
    fun sendUrlIntent(url: String?, promise: Promise?) {
        url?.let {
            try {
                // URI_INTENT_SCHEME accepts intent: URIs as well as plain ones. Adding BROWSABLE,
                // clearing component and selector, and masking out the four URI-grant flags limit
                // the parsed intent to what a browser link could launch: no explicit target and no
                // carried access grants.
                val intent = Intent.parseUri(it, Intent.URI_INTENT_SCHEME).apply {
                    addCategory(Intent.CATEGORY_BROWSABLE)
                    component = null
                    selector = null
                    flags = flags and (Intent.FLAG_GRANT_READ_URI_PERMISSION or
                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION or
                        Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION or
                        Intent.FLAG_GRANT_PREFIX_URI_PERMISSION).inv()
                }
                // With no current activity nothing launches, yet the promise still resolves true.
                currentActivity?.startActivity(intent)
                promise?.resolve(true)
            } catch (e: ActivityNotFoundException) {
                try {
                    val match = regex.find(it)
                    val packageName = match?.groups?.get(1)?.value

                    currentActivity?.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
                    promise?.resolve(true)
                } catch (e: Exception) {
                    promise?.reject("URL_INTENT_ERROR", "Error during opening an App Market app", e)
                }
            } catch (e: Exception) {
                // Covers other failures, such as a URISyntaxException from parseUri.
                promise?.reject("Error during sending intent", e)
            }
        } ?: promise?.reject("URL_INTENT_ERROR", "'url' must be not null")
    }

    @ReactMethod
    fun isPackageInstalled(packageName: String?, promise: Promise?) {
        if (packageName == null) {
            promise?.reject("URL_INTENT_ERROR", "'packageName' must be not null")
            return
        }
        val pm: PackageManager = reactApplicationContext.packageManager
        try {
            // getPackageInfo throws when the package is not found; that case, and any other
            // exception, resolves false rather than rejecting.
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES)
            promise?.resolve(true)
        } catch (e: Exception) {
            promise?.resolve(false)
        }
    }

    @ReactMethod
    fun openSettings(settingsPage: String?, promise: Promise?) {
        if (settingsPage == null) {
            promise?.reject("URL_INTENT_ERROR", "'settingsPage' must be not null")
            return
        }

        // Maps the supported page names to settings intents; any other name yields null and is
        // rejected below.
        val intent = when (settingsPage) {
            "appDetails" -> Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                // The package: URI points the details screen at this app.
                data = Uri.parse("package:${reactApplicationContext.packageName}")
            }
            "notifications" -> Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS).apply {
                putExtra(Settings.EXTRA_APP_PACKAGE, reactApplicationContext.packageName)
            }
            "locationSource" -> Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
            "bluetooth" -> Intent(Settings.ACTION_BLUETOOTH_SETTINGS)
            else -> null
        }

        if (intent == null) {
            promise?.reject("URL_INTENT_ERROR", "Unsupported settings page '$settingsPage'")
            return
        }

        // NEW_TASK is needed because the intent starts from the application context, not an
        // activity; NO_HISTORY keeps the settings screen out of the back stack once the user
        // leaves it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)

        try {
            // An unresolvable intent is turned into an exception, so both failure cases reject
            // through the same catch.
            if (intent.resolveActivity(reactApplicationContext.packageManager) != null) {
                reactApplicationContext.startActivity(intent)
                promise?.resolve(true)
            } else {
                throw Exception("Can't resolve activity")
            }
        } catch (e: Exception) {
            promise?.reject("Failed to open the '$settingsPage' settings page", e)
        }
    }

    @ReactMethod
    fun cropToRoundedImage(remoteImageUrl: String, options: ReadableMap, promise: Promise) {
        // The crop runs on a new thread, and the promise is settled from there. When an option key
        // is absent, borderColor, borderWidth and targetImageSize fall back to the literals below;
        // fileName has no default.
        Thread {
            val fileName = options.getString("fileName")!!
            val borderColor = if (options.hasKey("borderColor")) options.getString("borderColor")!! else "#00FFFFFF"
            val borderWidth = if (options.hasKey("borderWidth")) options.getInt("borderWidth") else 0
            val targetImageSize = if (options.hasKey("targetImageSize")) options.getInt("targetImageSize") else 25

            promise.resolve(ImageCropper.cropToRound(remoteImageUrl, fileName, borderColor, borderWidth, targetImageSize, reactApplicationContext))
        }.start()
    }

    @ReactMethod
    fun openUrlInExternalBrowser(url: String?, promise: Promise?) {
        if (url == null) {
            promise?.reject("URL_INTENT_ERROR", "'url' must be not null")
            return
        }

        try {
            // The selector makes a browser app handle the intent, while the intent itself views
            // the URL, so the link opens in a browser rather than in another app that claims the
            // URL. Any launch exception rejects the promise.
            val selectorIntent = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_BROWSER)
            selectorIntent.action = Intent.ACTION_VIEW
            selectorIntent.data = Uri.parse(url)
            selectorIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            reactApplicationContext.startActivity(selectorIntent)
            promise?.resolve(true)
        } catch (e: Exception) {
            promise?.reject("URL_INTENT_ERROR", "Failed to open URL in external browser", e)
        }
    }
}
