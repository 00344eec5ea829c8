/*
 * Stands in for React Native's Promise in tests. resolve stores the value, and every reject
 * overload passes through rejected(), which records the code, message and throwable. The fields
 * are public so tests can assert on them. Settling again overwrites the earlier record, and a
 * resolve does not clear an earlier reject, nor the reverse.
 */
package com.alrolio.testing;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.WritableMap;

/** The host's side of a promise: records how a module settled it. */
public class RecordingPromise implements Promise {
  public Object resolved; public boolean isResolved;
  public String rejectCode, rejectMessage; public Throwable rejectThrowable; public boolean isRejected;

  @Override public void resolve(Object value) { resolved = value; isResolved = true; }
  @Override public void reject(String code, String message) { rejected(code, message, null); }
  @Override public void reject(String code, Throwable t) { rejected(code, null, t); }
  @Override public void reject(String code, String message, Throwable t) { rejected(code, message, t); }
  @Override public void reject(Throwable t) { rejected(null, null, t); }
  /**
   * userInfo maps are never recorded. Overloads without a message argument record a null message
   * even when a throwable is given.
   */
  @Override public void reject(Throwable t, WritableMap userInfo) { rejected(null, null, t); }
  @Override public void reject(String code, WritableMap userInfo) { rejected(code, null, null); }
  @Override public void reject(String code, Throwable t, WritableMap userInfo) { rejected(code, null, t); }
  @Override public void reject(String code, String message, WritableMap userInfo) { rejected(code, message, null); }
  @Override public void reject(String code, String message, Throwable t, WritableMap userInfo) { rejected(code, message, t); }
  @Override @Deprecated public void reject(String message) { rejected(null, message, null); }

  private void rejected(String code, String message, Throwable t) {
    rejectCode = code; rejectMessage = message; rejectThrowable = t; isRejected = true;
  }
}
