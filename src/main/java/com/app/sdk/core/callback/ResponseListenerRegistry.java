/*
 * Keeps listeners under numeric ids so they can be passed around as numbers and taken back once:
 * register hands out increasing ids starting at 1, and take removes the listener as it returns it.
 */
package com.app.sdk.core.callback;

import com.jalrebex.sdk.OnSdkResponseListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class ResponseListenerRegistry {
	private static AtomicLong nextId = new AtomicLong(0L);
	private static Map<Long, OnSdkResponseListener> listeners = Collections.synchronizedMap(new HashMap<Long, OnSdkResponseListener>());

	// returns 0 when no listener is given
	public static long register(OnSdkResponseListener listener) {
		// Ids start at 1, so 0 is never assigned and can stand for no listener.
		if (listener == null)
			return 0L;

		long id = nextId.incrementAndGet();
		listeners.put(id, listener);
		return id;
	}

	public static OnSdkResponseListener take(long id) {
		// Removal means a second take with the same id, or a take with id 0, returns null.
		return listeners.remove(id);
	}

	public static boolean containsListener(long id) {
		return listeners.containsKey(id);
	}
}
