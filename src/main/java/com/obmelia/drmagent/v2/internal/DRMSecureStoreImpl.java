/*
 * Exposes a native key-value secure store through the java.util.Map interface with String keys.
 * Keys become bytes through String.getBytes, which uses the platform default charset, and values
 * are stored as Java-serialized byte arrays, so every value must be Serializable and get returns a
 * freshly deserialized copy. put and remove first read the previous value with containsKey and
 * get, then make the native store or remove call. The methods that would need to enumerate the
 * store (size, isEmpty, keySet, values, entrySet, containsValue) throw
 * UnsupportedOperationException.
 */
package com.obmelia.drmagent.v2.internal;

import com.obmelia.drmagent.v2.DRMAgentException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * Secure Store.
 * Wrapper to the native SecureStore feature.
 */

public class DRMSecureStoreImpl implements Map<String, Object> {

    /**
     * These take raw key bytes from getBytes; get treats a null result from nativeRetrieveEntry as
     * a missing entry.
     */
    private native byte[] nativeRetrieveEntry(byte[] bytes);
    private native int nativeStoreEntry(byte[] bytes, byte[] bytes1);
    private native boolean nativeIsEntryStored(byte[] bytes);
    private native boolean nativeRemoveEntry(byte[] bytes);
    private native boolean nativeClearAllEntries();

    /**
     * Any failure, such as bytes that aren't a valid serialized stream or a class that can't be
     * loaded, is rethrown as a DRMAgentException, which needs no throws clause here.
     */
    private static Object deserialize(final byte[] data) {
        try {
            final ByteArrayInputStream bis = new ByteArrayInputStream(data);
            final ObjectInput in = new ObjectInputStream(bis);
            return in.readObject();
        } catch (final Exception e) {
            throw new DRMAgentException("Could not deserialize object: " + e.getMessage(), e);
        }

    }

    /**
     * The ObjectOutputStream is closed before toByteArray so its buffered data reaches bao; a
     * value that isn't Serializable fails here as a DRMAgentException.
     */
    private static byte[] serialize(final Object obj) {
        try {
            final ByteArrayOutputStream bao = new ByteArrayOutputStream();
            final ObjectOutputStream oos = new ObjectOutputStream(bao);
            oos.writeObject(obj);
            oos.flush();
            oos.close();
            bao.flush();
            bao.close();
        return bao.toByteArray();
        } catch (final Exception e) {
            throw new DRMAgentException("Could not serialize object: " + e.getMessage(), e);
        }
    }

    /**
     * Key and value are checked with requireNonNull before any native call. Returning the previous
     * value costs two extra native calls, containsKey and then get (which also deserializes the
     * old value), before the new value is written.
     */
    private Object putEntry(final String keyO, final Object valueO) {

        DRMUtilities.requireNonNull("key", keyO);
        DRMUtilities.requireNonNull("value", valueO);

        final Object returnObject;
        if (containsKey(keyO)) {
            returnObject = get(keyO);
        } else {
            returnObject = null;
        }

        // use bytes for internal native store
        final byte[] keyB = keyO.getBytes();
        final byte[] valueB = serialize(valueO);

        // store the data in native level
        nativeStoreEntry(keyB, valueB);

        return returnObject;
    }

    @Override
    public void clear() {
        nativeClearAllEntries();
    }

    @Override
    public boolean containsKey(final Object keyO) {
        // A key that isn't a String passes this check but then fails the cast with a
        // ClassCastException.
        DRMUtilities.requireNonNull("key", keyO);

        // convert String key to a byte array
        final byte[] binaryKey = ((String) keyO).getBytes();

        return nativeIsEntryStored(binaryKey);
    }

    @Override
    public boolean containsValue(final Object value) {
        throw new UnsupportedOperationException("Not supported by API");
    }

    @Override
    public Set<Map.Entry<String, Object>> entrySet() {
        throw new UnsupportedOperationException("Not supported by API");
    }

    @Override
    public Object get(final Object keyO) {
        DRMUtilities.requireNonNull("key", keyO);

        // attempt to find it in the native level store
        // convert String key to a byte array
        final byte[] keyB = ((String)keyO).getBytes();

        // try to retrieve the entry
        final byte[] value = nativeRetrieveEntry(keyB);

        // if value could not be found, return null
        if (value == null) {
            return null;
        }
        return deserialize(value);
    }

    @Override
    public boolean isEmpty() {
        throw new UnsupportedOperationException("Not supported by API");
    }

    @Override
    public Set<String> keySet() {
        throw new UnsupportedOperationException("Not supported by API");
    }

    @Override
    public Object put(final String key, final Object value) {
        return putEntry(key, value);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void putAll(final Map map) {
        // Entries are stored one at a time, so if one value fails to serialize, the entries stored
        // before it stay in the store.
        for (final Map.Entry<String, Object> entry: ((Map<String, Object>)map).entrySet())
        {
            putEntry(entry.getKey(), entry.getValue());
        }
    }

    @Override
    public Object remove(final Object keyO)
    {
        DRMUtilities.requireNonNull("key", keyO);

        final Object returnObject;
        // As in putEntry, the old value is fetched before the native removal; a missing key
        // returns null but still reaches nativeRemoveEntry.
        if (containsKey(keyO)) {
            returnObject = get(keyO);
        } else {
            returnObject = null;
        }

        final byte[] keyB = ((String)keyO).getBytes();

        // remove the entry
        nativeRemoveEntry(keyB);

        return returnObject;
    }

    @Override
    public int size() {
        throw new UnsupportedOperationException("Not supported by API");
    }

    @Override
    public Collection<Object> values() {
        throw new UnsupportedOperationException("Not supported by API");
    }



}
