/*
 * Tests the SMSReceiver module: its app signature hash, its rejection when Play services can't
 * start the retriever, and how retriever broadcasts become events. startListeningWithRetriever
 * fakes a retriever that starts by mocking SmsRetriever.getClient statically for one
 * startListening call. The tests then send the broadcast Play services would send and read the
 * recorded context events as (name, payload) pairs. noReceiverLeft checks that the module has
 * unregistered.
 */
package com.alrolio.nativecomponents

import android.content.Intent
import android.content.pm.Signature
import com.alrolio.nativecomponents.smsreceiver.SMSReceiverModule
import com.alrolio.testing.RecordingPromise
import com.alrolio.testing.RecordingReactContext
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.auth.api.phone.SmsRetrieverClient
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.Tasks
import java.security.MessageDigest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.mockito.Mockito
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class SMSReceiverTest {
  private val app = RuntimeEnvironment.getApplication()
  private val context = RecordingReactContext(app)
  /**
   * JUnit makes a new instance for every test, so each test starts with its own context and an
   * empty event list.
   */
  private val module = AlrolioPackage().createNativeModules(context).first { it.name == "SMSReceiver" } as SMSReceiverModule

  @Test fun appSignatureHashIsTheRetrieverHashOfTheSignature() {
    @Suppress("DEPRECATION")
    shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).signatures = arrayOf(Signature("a1b2c3"))
    val digest = MessageDigest.getInstance("SHA-256").digest("${app.packageName} a1b2c3".toByteArray())
    // SHA-256 of the package name, a space and the signature characters. The first 9 bytes are 72
    // bits, which Base64 writes as 12 characters with no padding; the first 11 are kept.
    val expected = java.util.Base64.getEncoder().withoutPadding().encodeToString(digest.copyOf(9)).substring(0, 11)

    val hash = RecordingPromise().also { module.getAppSignatureHash(it) }.resolved as String

    assertEquals(expected, hash)
    assertEquals(11, hash.length)
  }

  @Test fun startListeningRejectsWhenPlayServicesCantStartTheRetriever() {
    val promise = RecordingPromise()
    module.startListening(promise)
    val deadline = System.currentTimeMillis() + 5000
    // Polls for up to five seconds, idling the main looper between sleeps so callbacks posted to
    // it can run, and stops as soon as the promise settles.
    while (!promise.isRejected && !promise.isResolved && System.currentTimeMillis() < deadline) { ShadowLooper.idleMainLooper(); Thread.sleep(50) }
    assertEquals("SMS_RETRIEVER_ERROR", promise.rejectCode)
  }

  /** Play services' part: a retriever that starts. */
  private fun startListeningWithRetriever() {
    val client = Mockito.mock(SmsRetrieverClient::class.java)
    Mockito.`when`(client.startSmsRetriever()).thenReturn(Tasks.forResult(null))
    // The static mock holds only inside use, but the receiver registered during startListening
    // stays in place afterwards.
    Mockito.mockStatic(SmsRetriever::class.java).use {
      // Any Context gets the mocked client, whose task has already completed with success.
      it.`when`<SmsRetrieverClient> { SmsRetriever.getClient(Mockito.any(android.content.Context::class.java)) }.thenReturn(client)
      val started = RecordingPromise().also { p -> module.startListening(p) }
      // Lets the completed task's callback run so the promise resolves.
      ShadowLooper.idleMainLooper()
      assertEquals(true, started.resolved)
    }
  }

  /**
   * The broadcast carries a status code and a fixed message text.
   */
  private fun retrieved(status: Int) = Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
    .putExtra(SmsRetriever.EXTRA_STATUS, Status(status))
    .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, "Your code is 123456")

  /**
   * Matches receivers by class name, so any receiver class named after the module counts.
   */
  private fun noReceiverLeft() = shadowOf(app).registeredReceivers.none { it.broadcastReceiver.javaClass.name.contains("SMSReceiverModule") }

  @Test fun retrieverBroadcastsBecomeEventsOnce() {
    startListeningWithRetriever()

    // The test sends in Play services' place, so it holds Play services' send permission.
    shadowOf(app).grantPermissions(SmsRetriever.SEND_PERMISSION)
    app.sendBroadcast(retrieved(CommonStatusCodes.SUCCESS))
    ShadowLooper.idleMainLooper()
    // The receiver is gone after the first broadcast.
    app.sendBroadcast(retrieved(CommonStatusCodes.TIMEOUT))
    ShadowLooper.idleMainLooper()
    // Only the first broadcast produced an event; the TIMEOUT sent afterwards added nothing.
    assertEquals(listOf("onSMSReceived" to "Your code is 123456"), context.events)

    startListeningWithRetriever()
    // A fresh start, then a timeout: this must give onSMSTimeout with a null payload and leave no
    // receiver.
    app.sendBroadcast(retrieved(CommonStatusCodes.TIMEOUT))
    ShadowLooper.idleMainLooper()
    assertEquals("onSMSTimeout" to null, context.events.last())
    assertTrue(noReceiverLeft())
  }

  @Test fun aBroadcastFromASenderWithoutPlayServicesPermissionIsIgnored() {
    startListeningWithRetriever()
    // This test grants no send permission, so the broadcast must produce no event.
    app.sendBroadcast(retrieved(CommonStatusCodes.SUCCESS))
    ShadowLooper.idleMainLooper()
    assertEquals(emptyList<Any>(), context.events)
  }

  @Test fun stopListeningAfterTwoStartsLeavesNoReceiver() {
    startListeningWithRetriever()
    // Starting twice and stopping once must not leave the first start's receiver registered.
    startListeningWithRetriever()
    module.stopListening()
    assertTrue(noReceiverLeft())
  }
}
