package com.welteno.android.core.util.cache;

import android.util.Base64;

import com.welteno.android.core.util.AppLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Disk cache whose file names are the Base64 encoded serialized keys.
 */
public abstract class SerializableKeyDiskCache<K extends Serializable, V> extends DiskCache<K, V> {

	private static final String TAG = "ASerializableKeyDiskCache";

	/**
	 * Creates a new disk cache in the given directory.
	 * If the cache exceeds the given size limit the least
	 * recently modified items will be removed from the cache.
	 *
	 * @param directory Cache directory to be used
	 * @param maxSize Max size of the disk cache in bytes
	 */
	public SerializableKeyDiskCache(File directory, long maxSize) {
		super(directory, maxSize);
	}

	/**
	 * Returns null for names that do not decode, so trimToSize skips those files.
	 */
	@Override
	protected K keyFromFileName(String fileName) {
		return deserializeKey(fileName);
	}

	/**
	 * Java-serializes the key and encodes it as URL-safe Base64 without padding or line breaks, so
	 * the name uses only letters, digits, '-' and '_'. Returns null for a null key, a failed
	 * serialization or a name over 255 characters. That limit allows about 191 serialized bytes,
	 * including stream header overhead.
	 */
	@Override
	protected String fileNameFromKey(K key) {
		String rv = null;
		byte[] data = null;
		ByteArrayOutputStream baos = null;
		ObjectOutputStream oos = null;
		try {
			if (key != null) {
				try {
					baos = new ByteArrayOutputStream(128);
					oos = new ObjectOutputStream(baos);
					oos.writeObject(key);
					data = baos.toByteArray();
				} catch (Throwable t) {
					AppLog.w(TAG, "Could not encode key \"" +
					              key + "\"!",
					         t);
				} finally {
					if (oos != null) {
						try { oos.close(); } catch (Throwable ignored) {}
					}
					if (baos != null) {
						try { baos.close(); } catch (Throwable ignored) {}
					}
				}
			}
			if (data != null) {
				rv = Base64.encodeToString(data,
				                           Base64.NO_WRAP | Base64.NO_PADDING | Base64.URL_SAFE);
				if (rv.length() > 255) {
					rv = null;
					throw new IllegalArgumentException("Base64 encodec key cannot be longer than 255 signs (max file name length in Android)!");
				}
			}
			
		} catch (Throwable t) {
			AppLog.w(TAG, "Could not encode key \"" +
			              key + "\"!",
			         t);
		}
		return rv;
	}

	/**
	 * The flags must match those in fileNameFromKey. The cast is unchecked, so a key of another
	 * type fails where it is used, not here.
	 */
	protected K deserializeKey(String fileName) {
		K rv = null;
		byte[] data = null;
		ByteArrayInputStream bais = null;
		ObjectInputStream ois = null;
		if (fileName != null) {
			try {
				data = Base64.decode(fileName,
				                     Base64.NO_WRAP | Base64.NO_PADDING | Base64.URL_SAFE);
				bais = new ByteArrayInputStream(data);
				ois = new ObjectInputStream(bais);
				rv = (K)ois.readObject();
			} catch (Throwable t) {
				AppLog.w(TAG, "Could not decode key \"" +
				              fileName + "\"!",
				         t);
			} finally {
				if (ois != null) {
					try { ois.close(); } catch (Throwable ignored) {}
				}
				if (bais != null) {
					try { bais.close(); } catch (Throwable ignored) {}
				}
			}
		}
		return rv;
	}

}
