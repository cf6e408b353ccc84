package com.obmelia.drmagent.v2.internal;

import java.util.Date;

/**
 * The runtime activation data (RAD) as the native layer read it. -1 marks a field as not set.
 */
public final class RADInfo {
    public int customerIdentifier = -1;
    public long generationDate = -1;
    public long expirationDate = -1;
    public int type = -1;

    public int getCustomerIdentifier() {
        return customerIdentifier;
    }

    public Date getGenerationDate() {
        return generationDate == -1 ? null : new Date(generationDate);
    }

    public Date getExpirationDate() {
        return expirationDate == -1 ? null : new Date(expirationDate);
    }

    public int getType() {
        return type;
    }
}
