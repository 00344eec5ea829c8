/*
 * Bridges the Play services SMS Retriever to JavaScript and returns the app signature hash that
 * the retriever needs. startListening asks Play services to begin a retrieval and, only once that
 * start succeeds, registers a broadcast receiver for the retrieved action. The receiver forwards
 * either the message text or a timeout as a JS event and then unregisters itself. The smsReceiver
 * field holds at most one receiver and is shared by startListening, stopListening, the receiver's
 * own callback and host destroy, each of which clears it through unregisterReceiver.
 */
package com.alrolio.nativecomponents.smsreceiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.core.content.ContextCompat
import com.facebook.react.bridge.LifecycleEventListener
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status

class SMSReceiverModule(
    private val reactContext: ReactApplicationContext
) : ReactContextBaseJavaModule(reactContext), LifecycleEventListener {

    /**
     * Null whenever no receiver is registered; unregisterReceiver always resets it, so further
     * unregister calls do nothing.
     */
    private var smsReceiver: BroadcastReceiver? = null

    init {
        // Registering as a lifecycle listener is what lets onHostDestroy release a receiver that
        // is still registered.
        reactContext.addLifecycleEventListener(this)
    }

    /**
     * JS reaches the module under this name, as NativeModules.SMSReceiver.
     */
    override fun getName() = "SMSReceiver"

    // -----------------------------
    // JS METHODS
    // -----------------------------

    @ReactMethod
    fun startListening(promise: Promise) {
        try {
            val client = SmsRetriever.getClient(reactContext)
            val task = client.startSmsRetriever()
            // The receiver is registered only after Play services confirms the start, and the
            // promise then resolves to true.
            task.addOnSuccessListener {
                registerReceiver()
                promise.resolve(true)
            }
            task.addOnFailureListener { e ->
                promise.reject("SMS_RETRIEVER_ERROR", "Failed to start SMS retriever", e)
            }
        } catch (e: Exception) {
            // Catches synchronous failures from getClient or startSmsRetriever; asynchronous
            // failures go through the failure listener above.
            promise.reject("SMS_RETRIEVER_ERROR", e.message, e)
        }
    }

    @ReactMethod
    fun stopListening() {
        // When nothing is registered this does nothing, so JS may call it at any time.
        unregisterReceiver()
    }

    @ReactMethod
    fun getAppSignatureHash(promise: Promise) {
        try {
            val helper = AppSignatureHelper(reactContext)
            val signatures = helper.appSignatures
            if (signatures.isNotEmpty()) {
                // Only the first signature is returned; any further entries are ignored.
                promise.resolve(signatures[0])
            } else {
                promise.reject("SIGNATURE_ERROR", "No app signatures found")
            }
        } catch (e: Exception) {
            promise.reject("SIGNATURE_ERROR", e.message, e)
        }
    }

    // -----------------------------
    // RECEIVER LOGIC
    // -----------------------------

    private fun registerReceiver() {
        // A receiver left by an earlier start is dropped first, so only one is ever registered.
        unregisterReceiver()
        smsReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (SmsRetriever.SMS_RETRIEVED_ACTION == intent.action) {
                    val extras = intent.extras
                    // If the status is missing or is not a Status, statusCode is null, no branch
                    // matches and no event is sent, but the receiver is still unregistered below.
                    val smsRetrieverStatus = extras?.get(SmsRetriever.EXTRA_STATUS) as? Status

                    when (smsRetrieverStatus?.statusCode) {
                        CommonStatusCodes.SUCCESS -> {
                            // Missing message text becomes an empty string, so onSMSReceived
                            // always carries a string.
                            val message = extras?.getString(SmsRetriever.EXTRA_SMS_MESSAGE) ?: ""
                            sendEvent("onSMSReceived", message)
                        }
                        CommonStatusCodes.TIMEOUT -> {
                            // The timeout event carries a null payload.
                            sendEvent("onSMSTimeout", null)
                        }
                    }
                    // Unregister after the first retriever broadcast
                    unregisterReceiver()
                }
            }
        }

        val intentFilter = IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION)
        // RECEIVER_EXPORTED is needed because the retrieved broadcast is sent by Play services,
        // outside this app; SEND_PERMISSION keeps other senders out.
        ContextCompat.registerReceiver(
            reactContext,
            smsReceiver,
            intentFilter,
            SmsRetriever.SEND_PERMISSION,
            null,
            ContextCompat.RECEIVER_EXPORTED
        )
    }

    private fun unregisterReceiver() {
        smsReceiver?.let {
            try {
                // unregisterReceiver throws IllegalArgumentException for a receiver that is not
                // registered; that case is swallowed here.
                reactContext.unregisterReceiver(it)
            } catch (e: IllegalArgumentException) {
                // Receiver was already unregistered
            }
            // The field is reset even when the unregister call threw.
            smsReceiver = null
        }
    }

    private fun sendEvent(eventName: String, message: String?) {
        // JS subscribes to these names through the device event emitter; emitting with no
        // subscribers drops the event.
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
            .emit(eventName, message)
    }

    // -----------------------------
    // LIFECYCLE EVENT LISTENER
    // -----------------------------

    override fun onHostResume() {
    }

    override fun onHostPause() {

    }

    override fun onHostDestroy() {
        // Drops any receiver still registered when the host is destroyed.
        unregisterReceiver()
    }

    /**
     * NativeEventEmitter on the JS side calls addListener and removeListeners; they need no native
     * work because events are emitted regardless of subscriber count.
     */
    @ReactMethod
    fun addListener(eventName: String) {
    }

    @ReactMethod
    fun removeListeners(count: Int) {
    }
}
