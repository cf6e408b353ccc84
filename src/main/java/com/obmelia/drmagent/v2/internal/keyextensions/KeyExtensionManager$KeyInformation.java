package com.obmelia.drmagent.v2.internal.keyextensions;

import java.util.Arrays;

public class KeyExtensionManager$KeyInformation {
    public byte[] drmHeader;

    public byte[] iv;

    public String encryptionMethod;

    public boolean useKrypton;

    public KeyExtensionManager$KeyInformation() {
        super();
    }

    public boolean equals(Object other) {
        boolean ret;
        if(this == other) {
            ret = true;
        }
        else {
            if(!(other instanceof KeyExtensionManager$KeyInformation)) {
                ret = false;
            }
            else {
                // Arrays are compared by content, not by reference, and all four fields must
                // match.
                ret = !Arrays.equals(this.drmHeader, ((KeyExtensionManager$KeyInformation)other).drmHeader) ? false : !(this.encryptionMethod == null ? ((KeyExtensionManager$KeyInformation)other).encryptionMethod == null : this.encryptionMethod.equals(((KeyExtensionManager$KeyInformation)other).encryptionMethod)) ? false : !Arrays.equals(this.iv, ((KeyExtensionManager$KeyInformation)other).iv) ? false : this.useKrypton != ((KeyExtensionManager$KeyInformation)other).useKrypton ? false : true;
            }
        }

        return ret;
    }

    public int hashCode() {
        int methodHash = 0;
        int ivHash = this.iv == null ? 0 : Arrays.hashCode(this.iv);
        int headerHash = this.drmHeader == null ? 0 : Arrays.hashCode(this.drmHeader);
        if(this.encryptionMethod != null) {
            methodHash = this.encryptionMethod.hashCode();
        }

        // Hashes the same four fields, using array contents, so equal objects hash alike.
        return (methodHash + (headerHash + ivHash * 31) * 31) * 31 + (this.useKrypton ? 1 : 0);
    }
}
