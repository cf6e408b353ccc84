package com.obmelia.drmagent.v2;

import java.util.Date;

/**
 * The DRMRights instance contains an indication of the type of rights as well
 * as the start and end date of the rights period (if applicable).
 *
 */
public class DRMRights {
    /**
     * A plain holder with no setters. Only the references to the dates are fixed.
     */
    private DRMRightsType mDRMRightsType;
    private Date mEndDate;
    private Date mStartDate;

    /**
     * Both dates stay null with this constructor, so callers of the getters must handle null.
     */
    public DRMRights(DRMRightsType drmRightsType) {
        mDRMRightsType = drmRightsType;
    }

    /**
     * The Date objects are kept as passed and returned as is, so changing one outside this class
     * changes these rights.
     */
    public DRMRights(DRMRightsType drmRightsType, Date startDate, Date endDate) {
        mDRMRightsType = drmRightsType;
        mEndDate = endDate;
        mStartDate = startDate;
    }

    public DRMRightsType getDRMRightsType() {
        return mDRMRightsType;
    }

    public Date getEndDate() {
        return mEndDate;
    }

    public Date getStartDate() {
        return mStartDate;
    }

    /**
     * The state of the rights of a content. The native layer reports the ordinal.
     */
    public enum DRMRightsType {
        VALID,
        NONE,
        EXPIRED,
        NOT_YET_VALID,
        RIGHTS_ON_DEMAND,
        UNKNOWN
    }
}
