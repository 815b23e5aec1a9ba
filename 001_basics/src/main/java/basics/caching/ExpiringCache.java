package basics.caching;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A cache whose entries expire after a time; past its maximum size the oldest entry goes.
 */
public class ExpiringCache {

	private final long millis;
	private final Map<Object, Object[]> entries; // key -> {value, time stored}

	public ExpiringCache(int initialSize, final int maxSize, long millis) {
		this.millis = millis;
		this.entries = new LinkedHashMap<Object, Object[]>(initialSize) {
			private static final long serialVersionUID = 1L;

			@Override
			protected boolean removeEldestEntry(Map.Entry<Object, Object[]> eldest) {
				return size() > maxSize;
			}
		};
	}

	public synchronized void put(Object key, Object value) {
		entries.remove(key);
		entries.put(key, new Object[] { value, System.currentTimeMillis() });
	}

	/** the value, null when absent or older than the expiry time */
	public synchronized Object get(Object key) {
		Object[] e = entries.get(key);
		if (e == null) return null;
		if (System.currentTimeMillis() - (Long) e[1] > millis) {
			entries.remove(key);
			return null;
		}
		return e[0];
	}
}
