/*
 * Holds the outcome of a set of device checks as four boolean flags and two lists of blacklisted
 * names, all public and set directly by callers. isSecureDevice folds them into one verdict, true
 * only when no flag is set and both lists are empty. equals and hashCode use the same six fields,
 * so equal results hash alike.
 */
package com.obmelia.drmagent.v2;

import java.util.List;

public
class SecureDeviceResult
{
    /**
     * Result fields.
     */
    public boolean mDirectoryPermissionCheckFailed;
    public boolean mExecutableCheckFailed;
    public boolean mFileSystemCheckFailed;
    public List<String> mBlackListedInstalledApplications;
    public List<String> mBlackListedJavaPackages;
    public boolean mPropertyCheckFailed;

    @Override
    public
    boolean equals( Object o )
    {
        // The same instance is equal at once, and any object that is not a SecureDeviceResult,
        // null included, is unequal.
        if( this != o )
        {
            if( o instanceof SecureDeviceResult )
            {
                SecureDeviceResult other = (SecureDeviceResult)o;

                if( mPropertyCheckFailed != other.mPropertyCheckFailed )
                {
                    return false;
                }

                if( mFileSystemCheckFailed != other.mFileSystemCheckFailed )
                {
                    return false;
                }
                if( mExecutableCheckFailed != other.mExecutableCheckFailed )
                {
                    return false;
                }
                if( mDirectoryPermissionCheckFailed != other.mDirectoryPermissionCheckFailed )
                {
                    return false;
                }
                // Lists compare element by element in order through List.equals; two null lists
                // count as equal, but a null list and an empty list do not.
                if( mBlackListedJavaPackages != null ? !mBlackListedJavaPackages.equals( other.mBlackListedJavaPackages )
                    : other.mBlackListedJavaPackages != null )
                {
                    return false;
                }

                return mBlackListedInstalledApplications != null
                    ? mBlackListedInstalledApplications.equals( other.mBlackListedInstalledApplications )
                    : other.mBlackListedInstalledApplications == null;
            }
            else
            {
                return false;
            }
        }
        return true;
    }

    @Override
    public
    int hashCode()
    {
        // Each flag adds 1 or 0 and is then multiplied by 31 once for each later field; for
        // example, with only mPropertyCheckFailed set and both lists null, the result is 31^5 =
        // 28629151.
        int result = mPropertyCheckFailed ? 1 : 0;
        result = 31 * result + (mFileSystemCheckFailed ? 1 : 0);
        result = 31 * result + (mExecutableCheckFailed ? 1 : 0);
        result = 31 * result + (mDirectoryPermissionCheckFailed ? 1 : 0);
        result = 31 * result + ( mBlackListedJavaPackages != null ? mBlackListedJavaPackages.hashCode() : 0 );
        result = 31 * result + ( mBlackListedInstalledApplications != null ? mBlackListedInstalledApplications.hashCode() : 0 );
        return result;
    }

    /**
     * Tells if the device is a secure device.
     *
     * @return True if the device is a secure device and False otherwise.
     */
    public
    boolean isSecureDevice()
    {
        // The non-short-circuit | evaluates every operand, so both lists are read even when a flag
        // has already failed, and both must be non-null. With all flags false and both lists empty
        // this returns true; one blacklisted package makes it false.
        return !(mPropertyCheckFailed |
            mFileSystemCheckFailed |
            mExecutableCheckFailed |
            mDirectoryPermissionCheckFailed |
            !mBlackListedInstalledApplications.isEmpty() |
            !mBlackListedJavaPackages.isEmpty());
    }

    @Override
    public
    String toString()
    {
        // Null fields print as null, and lists print through their own toString.
        return String.format(
            "SecureDeviceResult{mBlackListedInstalledApplications=%s, mPropertyCheckFailed=%s, mFileSystemCheckFailed=%s," +
            " mExecutableCheckFailed=%s, mDirectoryPermissionCheckFailed=%s, mBlackListedJavaPackages=%s}",
            mBlackListedInstalledApplications,
            mPropertyCheckFailed,
            mFileSystemCheckFailed,
            mExecutableCheckFailed,
            mDirectoryPermissionCheckFailed,
            mBlackListedJavaPackages );
    }


}
