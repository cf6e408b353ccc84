package com.obmelia.drmagent.v2;

import com.obmelia.drmagent.v2.internal.DRMUtilities;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * <p>
 * Contains the Soap Fault information.
 * </p>
 * <p>
 * Once parsed, you can get these elements using this class.
 * </p>
 * <p>
 * <code>XmlPullParser</code> parser is used to parse XML.
 * </p>
 * @see org.xmlpull.v1.XmlPullParser
 * @see org.xmlpull.v1.XmlPullParserFactory
 */
public
class PlayReadySoapError
{
    public static final String TAG = "PlayReadySoapError";
    /**
     * The parser and factory are static: they are created on the first construction and reused by
     * every later instance. Each instance resets the parser with setInput.
     */
    private static XmlPullParser mParser;
    private static XmlPullParserFactory mParserFactory;
    private String mCustomData;
    private String mFaultActor;
    private String mFaultCode;
    private String mFaultString;
    private String mRedirectUrl;
    private String mServiceId;
    private String mStatusCode;

    /**
     * Constructor that parses the <I>SOAPString</I> and populates the fault fields.
     * @param soapString The SOAP Fault message to be parsed.
     */
    public
    PlayReadySoapError( String soapString )
    {
        synchronized( PlayReadySoapError.class )
        {
        try
        {
            DRMUtilities.logDebug( TAG, "Attempting to parse SOAP Fault response" );
            // The timings only feed the debug log lines.
            long timeStarted = System.currentTimeMillis();

            if( mParserFactory == null )
            {
                mParserFactory = XmlPullParserFactory.newInstance();
            }
            if( mParser == null )
            {
                mParser = mParserFactory.newPullParser();
            }
            mParser.setInput( new StringReader( soapString ) );

            long timeElapsed = System.currentTimeMillis() - timeStarted;
            DRMUtilities.logDebug( TAG, "Parser setup and initialized in " + timeElapsed + " millisecond(s)" );

            timeStarted = System.currentTimeMillis();
            int eventType = mParser.getEventType();
            String tagName = null;
            // Tracks the name of the most recently opened element and assigns any non-blank text
            // to the matching field. The element names are matched exactly and are case-sensitive.
            while( eventType != XmlPullParser.END_DOCUMENT )
            {
                switch( eventType )
                {
                    case XmlPullParser.START_TAG:
                    {
                        tagName = mParser.getName();
                        break;
                    }
                    case XmlPullParser.TEXT:
                    {
                        String text = mParser.getText();
                        // Whitespace-only text, such as indentation between tags, is skipped so it
                        // cannot overwrite a field. Kept text is stored untrimmed.
                        if( text.trim().length() != 0 )
                        {
                            if( text.trim().length() != 0 )
                            {
                                if( tagName.compareTo( "faultcode" ) == 0 )
                                {
                                    // A later element with the same name overwrites the earlier
                                    // value. The break only leaves the switch, and the loop still
                                    // advances.
                                    mFaultCode = text;
                                    break;
                                }
                                else if( tagName.compareTo( "faultstring" ) == 0 )
                                {
                                    mFaultString = text;
                                    break;
                                }
                                else if( tagName.compareTo( "faultactor" ) == 0 )
                                {
                                    mFaultActor = text;
                                    break;
                                }
                                else if( tagName.compareTo( "StatusCode" ) == 0 )
                                {
                                    mStatusCode = text;
                                    break;
                                }
                                else if( tagName.compareTo( "ServiceId" ) == 0 )
                                {
                                    mServiceId = text;
                                    break;
                                }
                                else if( tagName.compareTo( "CustomData" ) == 0 )
                                {
                                    mCustomData = text;
                                    break;
                                }
                                else if( tagName.compareTo( "RedirectUrl" ) == 0 )
                                {
                                    mRedirectUrl = text;
                                    break;
                                }
                            }
                        }
                        break;
                    }
                }
                eventType = mParser.next();
            }
            timeElapsed = System.currentTimeMillis() - timeStarted;
            DRMUtilities.logDebug( TAG, "Soap fault parsed in " + timeElapsed + " millisecond(s)" );
        }
        catch( Exception e )
        {
            // Parse errors never escape the constructor. Fields read before the failure keep their
            // values, and the others stay null.
            DRMUtilities.logError( TAG, "Error while parsing soap fault message" + e.getMessage(), e );
            // The code defaults to "500" and the string to "Internal Server Error" only when the
            // document did not already supply them.
            if( mFaultCode == null )
            {
                mFaultCode = "500";
            }
            if( mFaultString == null )
            {
                mFaultString = "Internal Server Error";
            }
        }
        }
    }

    /**
     * Gets the custom data of the SOAP Fault.
     * @return custom data tied to the SOAP Fault, or null if no custom data found.
     */
    public
    String getCustomData()
    {
        return mCustomData;
    }

    /**
     * Gets the fault actor of the SOAP Fault.
     * @return fault actor tied with the SOAP Fault, or null if no fault actor found.
     */
    public
    String getFaultActor()
    {
        return mFaultActor;
    }

    /**
     * Gets the fault code of the SOAP Fault.
     * @return fault code tied to the SOAP Fault, or null if no fault code found.
     */
    public
    String getFaultCode()
    {
        return mFaultCode;
    }

    /**
     * Gets the fault string of the SOAP Fault.
     * @return fault string tied to the SOAP Fault, or null if no fault string found.
     */
    public
    String getFaultString()
    {
        return mFaultString;
    }

    /**
     * Gets the redirect URL of the SOAP Fault.
     * @return re-direct URL tied to the SOAP Fault, or null if no redirect URL found.
     */
    public
    String getRedirectUrl()
    {
        return mRedirectUrl;
    }

    /**
     * Gets the service ID of the SOAP Fault.
     * @return service ID tied to the SOAP Fault, or null if no service ID found.
     */
    public
    String getServiceId()
    {
        return mServiceId;
    }

    /**
     * Gets the status code of the SOAP Fault.
     * @return status code tied to the SOAP Fault, or null if no status code found.
     */
    public
    String getStatusCode()
    {
        return mStatusCode;
    }
}
