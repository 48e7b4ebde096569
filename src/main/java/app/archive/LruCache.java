/*
 * A bounded key-value store that, on put, evicts the entry with the oldest timestamp once maxSize
 * keys are held. values holds the data, and keyToTimestamp and timestampToKey index each key by a
 * strictly increasing stamp. The TreeMap keeps the smallest stamp, the least recently put key,
 * first.
 */
package app.archive;

import java.util.HashMap;
import java.util.TreeMap;

public final class LruCache {

    private HashMap values;

    private HashMap keyToTimestamp;

    private TreeMap timestampToKey;

    private int maxSize;

    /**
     * The last stamp handed out; each new stamp is forced above it.
     */
    private long lastTimestamp = 0;

    public LruCache(int size) {
        this.maxSize = size;
        this.values = new HashMap(size);
        this.keyToTimestamp = new HashMap(size);
        this.timestampToKey = new TreeMap();
    }

    /**
     * Synchronized so the three maps change together; a size of zero or less turns every put into
     * a no-op.
     */
    public synchronized void put(Object key, Object value) {
        if (this.maxSize > 0) {
            Object oldTimestamp = this.keyToTimestamp.get(key);
            if (oldTimestamp == null) {
                if (this.values.size() >= this.maxSize) {
                    oldTimestamp = this.timestampToKey.firstKey();
                    Object oldKey = this.timestampToKey.remove(oldTimestamp);
                    this.keyToTimestamp.remove(oldKey);
                    this.values.remove(oldKey);
                }

                this.values.put(key, value);
            } else {
                // For a key already present, its old timestamp entry is dropped and its value
                // replaced, and it then gets a fresh timestamp.
                key = this.timestampToKey.remove(oldTimestamp);
                this.values.put(key, value);
            }

            long currentTime = System.currentTimeMillis();
            // Keeps stamps unique and increasing even when the clock has not moved or has gone
            // back: two puts at time 1000 get 1000 and 1001.
            if (currentTime <= this.lastTimestamp) {
                currentTime = this.lastTimestamp + 1L;
            }

            this.lastTimestamp = currentTime;
            Long newTimestamp = new Long(currentTime);
            this.timestampToKey.put(newTimestamp, key);
            this.keyToTimestamp.put(key, newTimestamp);
        }

    }

}
