// Stand-in for com.google.firebase.messaging.RemoteMessage (Firebase Cloud Messaging, not served
// by the registries): only the data payload, built from a Bundle or a map.
package com.google.firebase.messaging;

import android.os.Bundle;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {
  private final Map<String, String> data;

  public RemoteMessage(Bundle bundle) {
    Map<String, String> map = new HashMap<>();
    for (String key : bundle.keySet()) {
      Object value = bundle.get(key);
      // Reserved keys stay in, unlike Firebase's getData.
      if (value != null) map.put(key, value.toString());
    }
    data = Collections.unmodifiableMap(map);
  }

  public RemoteMessage(Map<String, String> data) {
    this.data = Collections.unmodifiableMap(new HashMap<>(data));
  }

  public Map<String, String> getData() {
    return data;
  }
}
