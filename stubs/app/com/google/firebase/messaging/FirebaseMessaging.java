// Stand-in for com.google.firebase.messaging.FirebaseMessaging (Firebase Cloud Messaging, not
// served by the registries): only getInstance() and getToken(). The token is made once per
// install and kept in the app's SharedPreferences.
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.UUID;

public final class FirebaseMessaging {
  private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

  private FirebaseMessaging() {}

  public static FirebaseMessaging getInstance() {
    return INSTANCE;
  }

  public synchronized Task<String> getToken() {
    SharedPreferences prefs =
        currentApplication().getSharedPreferences("firebase_messaging_stub", Context.MODE_PRIVATE);
    String token = prefs.getString("token", null);
    if (token == null) {
      // The token is made locally and never fails, unlike Firebase, which gets it from the FCM
      // server.
      token = "stub-" + UUID.randomUUID();
      prefs.edit().putString("token", token).commit();
    }
    return Tasks.forResult(token);
  }

  /** The real library finds its context through FirebaseApp; the stand-in asks the framework. */
  private static Context currentApplication() {
    try {
      return (Context)
          Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException("No application context", e);
    }
  }
}
