/*
 * Holds the key extension infos for one UUID, which KeyExtensionManager searches by segment URL.
 * The constructor copies the given list into a LinkedList, so later changes to the caller's list
 * do not affect it. The replace methods and toString are synchronized on the instance.
 */
package com.obmelia.drmagent.v2.internal.keyextensions;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

/**
 * Key extension information registered for a UUID.
 */
public final class KeyExtensionRegistration {

    UUID uuid;

    List<KeyExtensionInformation> keyExtensionInfos;


    public KeyExtensionRegistration(final UUID uuid, final List<KeyExtensionInformation> keyExtensionInfos) {
        this.uuid = uuid;
        this.keyExtensionInfos = new LinkedList<KeyExtensionInformation>(keyExtensionInfos);
    }

    /**
     * Replace the given information.
     * @param keyExtensionInformation
     */
    public synchronized void replaceInformation(final List<KeyExtensionInformation> keyExtensionInformation) {
        // Full replacement: the old infos are dropped and the new ones are appended in the given
        // order.
        this.keyExtensionInfos.clear();
        this.keyExtensionInfos.addAll(keyExtensionInformation);
    }

    /**
     * Replace the given information by key url.
     * @param keyExtensionInformation
     * @param keyUrl
     */
    public synchronized void replaceInformationByKey(List<KeyExtensionInformation> keyExtensionInformation, final String keyUrl) {
        // Removes every info whose url equals keyUrl. It then appends all the new infos, whatever
        // their url.
        for (final Iterator<KeyExtensionInformation> it = keyExtensionInfos.iterator(); it.hasNext(); ) {
            final KeyExtensionInformation info = it.next();
            if (info.url.equals(keyUrl)) {
                it.remove();
            }
        }
        keyExtensionInfos.addAll(keyExtensionInformation);
    }

    @Override
    public final synchronized String toString() {
        return "RegisteredKeyExtensionInformation{" +
               "_keyExtensionInformation=" + keyExtensionInfos +
               ", _uuid=" + uuid +
               '}';
    }
}
