package com.obmelia.drmagent.v2;

import java.util.HashMap;
import java.util.Map;

/**
 * Plain holder of agent settings. No setter checks its argument, so zero, negative or null values
 * are stored as given, and any checking is left to the code that reads them.
 */
public class DRMAgentConfiguration {

    /**
     * Both defaults are in seconds, the unit the timeout setters describe.
     */
    public static final int DEFAULT_HTTP_CONNECTION_TIMEOUT = 15;

    public static final int DEFAULT_HTTP_CONNECTION_DATA_TIMEOUT = 15;

    /**
     * Stays -1 until setNativePlayerBufferSize is called, and the getter hands it back unchanged.
     */
    private int _nativePlayerBufferSize = -1;

    private HTTPConnectionHelper _httpConnectionHelper;

    private String _userAgent;

    private int _httpConnectionTimeout = DEFAULT_HTTP_CONNECTION_TIMEOUT;

    private int _httpConnectionDataTimeout = DEFAULT_HTTP_CONNECTION_DATA_TIMEOUT;

    private boolean _httpsTrustAllSSLCertificates = false;

    /**
     * A repeat of the same error within this many seconds is ignored; the value is 3 unless
     * changed.
     */
    private int _numSecondsToIgnoreSameError = 3;

    private boolean _ignoreMimetypeValidationErrors = true;

    private String _contentCachePath;

    private boolean _useHeadlessHLS = false;

    private String _joinDomainFriendlyName;

    /**
     * Left null until getDeviceProperties or setDeviceProperties creates a map.
     */
    private Map<String, Object> _deviceProperties;

    private DRMLicenseAcquisitionHandler _drmLicenseAcquisitionHandler;

    /**
     * Protected rather than private, so subclasses can read and set it without going through the
     * accessors.
     */
    protected boolean _qosEnabled = false;

    private boolean _offlineMode = false;

//---------------------------------------------------------------------------------------------------------------------

    public boolean isQosEnabled() {
        return _qosEnabled;
    }
    /**
     * <p>
     * Enable/disable QoS (Quality of Service) component
     * </p>
     *
     * @param qosEnabled
     *        if <code>true</code>, QoS component will be enabled (default is <code>false</code>)
     */
    public void setQosEnabled( boolean qosEnabled ) {
        _qosEnabled = qosEnabled;
    }

//---------------------------------------------------------------------------------------------------------------------

    /**
     * Default constructor
     */
    public DRMAgentConfiguration() {}

//---------------------------------------------------------------------------------------------------------------------

    /**
     * Returns user agent string
     */
    public String getUserAgent() {
        return (_userAgent);
    }
    /**
     * Set user agent string (for HTTP connections for example)
     */
    public void setUserAgent( String userAgent ) {
        _userAgent = userAgent;
    }

//---------------------------------------------------------------------------------------------------------------------

    /**
     * Returns the number of seconds during which a repeated identical error is ignored
     */
    public int getNumSecondsToIgnoreSameError() {
        return (_numSecondsToIgnoreSameError);
    }

    /**
     * Set the number of seconds during which a repeated identical error is ignored
     */
    public void setNumSecondsToIgnoreSameError( int numSecondsToIgnoreSameError ) {
        _numSecondsToIgnoreSameError = numSecondsToIgnoreSameError;
    }

//---------------------------------------------------------------------------------------------------------------------

    /**
     * Returns the connection timeout
     */
    public int getHttpConnectionTimeout() {
        return (_httpConnectionTimeout);
    }

    /**
     * Set the connection timeout in seconds
     */
    public void setHttpConnectionTimeout( int connectionTimeout ) {
        _httpConnectionTimeout = connectionTimeout;
    }

//---------------------------------------------------------------------------------------------------------------------

    /**
     * Returns the connection data timeout
     */
    public int getHttpConnectionDataTimeout() {
        return (_httpConnectionDataTimeout);
    }

    /**
     * Set the connection data timeout in seconds
     */
    public void setHttpConnectionDataTimeout( int connectionDataTimeout ) {
        _httpConnectionDataTimeout = connectionDataTimeout;
    }

//---------------------------------------------------------------------------------------------------------------------

    /**
        Indicate whether HTTP URL connections should always trust all SSL certificates or not
     */
    public boolean isHttpsTrustAllSSLCertificates() {
        return (_httpsTrustAllSSLCertificates);
    }

    /**
        Allows the HTTP URL connections to always trust all SSL certificates

        This potentially makes your app vulnerable to have traffic redirected to unknown servers - use with care
     */
    public void setHttpsTrustAllSSLCertificates( boolean httpsTrustAllSSLCertificates ) {
        _httpsTrustAllSSLCertificates = httpsTrustAllSSLCertificates;
    }

//---------------------------------------------------------------------------------------------------------------------

    /**
     * Indicate the native player buffer size to use
     */
    public int getNativePlayerBufferSize() {
        return (_nativePlayerBufferSize);
    }

    /**
     * Indicate the native player buffer size to use
     */
    public void setNativePlayerBufferSize( int nativePlayerBufferSize ) {
        _nativePlayerBufferSize = nativePlayerBufferSize;
    }

//---------------------------------------------------------------------------------------------------------------------

    /**
     * Set the HTTP connection helper
     */
    public void setHttpConnectionHelper( HTTPConnectionHelper helper ) {
        _httpConnectionHelper = helper;
    }

    /**
     * Retrieve the HTTP connection helper
     */
    public HTTPConnectionHelper getHttpConnectionHelper() {
        return (_httpConnectionHelper);
    }

//---------------------------------------------------------------------------------------------------------------------

    /**
        Set the content cache dir
     */
    public void setContentCachePath( String contentCachePath ) {
        _contentCachePath = contentCachePath;
    }

    /**
        Return the content cache dir
     */
    public String getContentCachePath() {
        return (_contentCachePath);
    }

//---------------------------------------------------------------------------------------------------------------------

    /**
        Return true if the headless VideoView is to be used for HLS playback
     */
    public boolean useHeadlessHLS() {
        return (_useHeadlessHLS);
    }

    /**
        Set to true if the headless VideoView is to be used for HLS playback

        Defaults to false
     */
    public void setUseHeadlessHLS( boolean useHeadlessHLS ) {
        _useHeadlessHLS = useHeadlessHLS;
    }

//---------------------------------------------------------------------------------------------------------------------

    /**
        Return the friendly name used to join the domain
     */
    public String getJoinDomainFriendlyName() {
        return (_joinDomainFriendlyName);
    }

    /**
        Set the friendly name used to join the domain
     */
    public void setJoinDomainFriendlyName( String joinDomainFriendlyName ) {
        _joinDomainFriendlyName = joinDomainFriendlyName;
    }

//---------------------------------------------------------------------------------------------------------------------

    /**
        Return the device properties used by the DRM agent.

        @return Map representing the device properties; an empty map is created if none have been set
     */
    public Map<String, Object> getDeviceProperties() {
        // Created on first use so callers can add entries straight into the returned map. It is
        // the stored map, not a copy, so those entries stay in this configuration.
        if (_deviceProperties == null) {
            _deviceProperties = new HashMap<String, Object>();
        }

        return (_deviceProperties);
    }

    /**
        Set the device properties; a copy of the given map is stored.

        @param deviceProperties - Map containing the device properties
     */
    public void setDeviceProperties( Map<String, Object> deviceProperties ) {
        // Copies the entries, so later changes to the caller's map do not reach this
        // configuration. The copy is shallow, so mutable values are still shared. A null argument
        // makes the HashMap constructor throw NullPointerException.
        _deviceProperties = new HashMap<String, Object>(deviceProperties);
    }

//---------------------------------------------------------------------------------------------------------------------

    /**
        Return the license acquisition handler
     */
    public DRMLicenseAcquisitionHandler getDRMLicenseAcquisitionHandler() {
        return (_drmLicenseAcquisitionHandler);
    }

    /**
        Set the license acquisition handler
     */
    public void setDRMLicenseAcquisitionHandler( DRMLicenseAcquisitionHandler drmlla ) {
        _drmLicenseAcquisitionHandler = drmlla;
    }

//---------------------------------------------------------------------------------------------------------------------

    /**
        Working in offline mode
     */
    public boolean isOfflineMode() {
        return (_offlineMode);
    }

    /**
        Set the agent into offline mode
     */
    public void setOfflineMode( boolean offlineMode ) {
        _offlineMode = offlineMode;
    }

//---------------------------------------------------------------------------------------------------------------------

    @Override
    public boolean equals( Object o ) {

        // Every field takes part here, including _ignoreMimetypeValidationErrors. A field added to
        // the class must also be added here, in hashCode and in toString to keep the three
        // consistent.
        if (this == o) return true;
        if (!(o instanceof DRMAgentConfiguration)) return false;

        DRMAgentConfiguration that = (DRMAgentConfiguration) o;

        if (_httpConnectionDataTimeout != that._httpConnectionDataTimeout) return false;
        if (_httpConnectionTimeout != that._httpConnectionTimeout) return false;
        if (_httpsTrustAllSSLCertificates != that._httpsTrustAllSSLCertificates) return false;
        if (_ignoreMimetypeValidationErrors != that._ignoreMimetypeValidationErrors) return false;
        if (_nativePlayerBufferSize != that._nativePlayerBufferSize) return false;
        if (_numSecondsToIgnoreSameError != that._numSecondsToIgnoreSameError) return false;
        if (_offlineMode != that._offlineMode) return false;
        if (_qosEnabled != that._qosEnabled) return false;
        if (_useHeadlessHLS != that._useHeadlessHLS) return false;
        // Object fields are compared with null-safe equals: two nulls match, and a null never
        // equals a set value.
        if (_contentCachePath != null ? !_contentCachePath.equals(that._contentCachePath) : that._contentCachePath != null)
            return false;
        // A map that was never created and an empty one are not equal. Calling getDeviceProperties
        // on only one of two otherwise equal instances therefore makes them unequal.
        if (_deviceProperties != null ? !_deviceProperties.equals(that._deviceProperties) : that._deviceProperties != null)
            return false;
        // The handler and the helper are compared through their own equals. Unless they override
        // it, that is identity, so two configurations match only when they share the same
        // instances.
        if (_drmLicenseAcquisitionHandler != null ? !_drmLicenseAcquisitionHandler.equals(that._drmLicenseAcquisitionHandler) : that._drmLicenseAcquisitionHandler != null)
            return false;
        if (_httpConnectionHelper != null ? !_httpConnectionHelper.equals(that._httpConnectionHelper) : that._httpConnectionHelper != null)
            return false;
        if (_joinDomainFriendlyName != null ? !_joinDomainFriendlyName.equals(that._joinDomainFriendlyName) : that._joinDomainFriendlyName != null)
            return false;
        if (_userAgent != null ? !_userAgent.equals(that._userAgent) : that._userAgent != null) return false;

        return true;
    }

//---------------------------------------------------------------------------------------------------------------------

    @Override
    public int hashCode() {
        // A 31-multiplier chain over the same fields equals uses, so equal configurations hash
        // equally. Overflow wraps silently, booleans count as 1 or 0, and nulls count as 0.
        int result = _nativePlayerBufferSize;
        result = 31 * result + (_httpConnectionHelper != null ? _httpConnectionHelper.hashCode() : 0);
        result = 31 * result + (_userAgent != null ? _userAgent.hashCode() : 0);
        result = 31 * result + _httpConnectionTimeout;
        result = 31 * result + _httpConnectionDataTimeout;
        result = 31 * result + (_httpsTrustAllSSLCertificates ? 1 : 0);
        result = 31 * result + _numSecondsToIgnoreSameError;
        result = 31 * result + (_ignoreMimetypeValidationErrors ? 1 : 0);
        result = 31 * result + (_contentCachePath != null ? _contentCachePath.hashCode() : 0);
        result = 31 * result + (_useHeadlessHLS ? 1 : 0);
        result = 31 * result + (_joinDomainFriendlyName != null ? _joinDomainFriendlyName.hashCode() : 0);
        // An empty map hashes to 0, the same as null, even though equals tells the two apart. That
        // is allowed, since only equal objects must share a hash.
        result = 31 * result + (_deviceProperties != null ? _deviceProperties.hashCode() : 0);
        result = 31 * result + (_drmLicenseAcquisitionHandler != null ? _drmLicenseAcquisitionHandler.hashCode() : 0);
        result = 31 * result + (_qosEnabled ? 1 : 0);
        result = 31 * result + (_offlineMode ? 1 : 0);
        return (result);
    }

//---------------------------------------------------------------------------------------------------------------------

    @Override
    public String toString() {

        // Follows the field order of hashCode, not of equals. String fields are wrapped in quotes,
        // and a null one prints as 'null', which looks the same as the text "null".
        final StringBuilder sb = new StringBuilder("DRMAgentConfiguration{");

        sb.append("_nativePlayerBufferSize=").append(_nativePlayerBufferSize);
        sb.append(", _httpConnectionHelper=").append(_httpConnectionHelper);
        sb.append(", _userAgent='").append(_userAgent).append('\'');
        sb.append(", _httpConnectionTimeout=").append(_httpConnectionTimeout);
        sb.append(", _httpConnectionDataTimeout=").append(_httpConnectionDataTimeout);
        sb.append(", _httpsTrustAllSSLCertificates=").append(_httpsTrustAllSSLCertificates);
        sb.append(", _numSecondsToIgnoreSameError=").append(_numSecondsToIgnoreSameError);
        sb.append(", _ignoreMimetypeValidationErrors=").append(_ignoreMimetypeValidationErrors);
        sb.append(", _contentCachePath='").append(_contentCachePath).append('\'');
        sb.append(", _useHeadlessHLS=").append(_useHeadlessHLS);
        sb.append(", _joinDomainFriendlyName='").append(_joinDomainFriendlyName).append('\'');
        sb.append(", _deviceProperties=").append(_deviceProperties);
        sb.append(", _drmLicenseAcquisitionHandler=").append(_drmLicenseAcquisitionHandler);
        sb.append(", _qosEnabled=").append(_qosEnabled);
        sb.append(", _offlineMode=").append(_offlineMode);
        sb.append('}');

        return (sb.toString());
    }
}
