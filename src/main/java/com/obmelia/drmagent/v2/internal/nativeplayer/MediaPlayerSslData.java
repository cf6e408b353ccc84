package com.obmelia.drmagent.v2.internal.nativeplayer;

import com.obmelia.drmagent.v2.DRMAgentException;
import com.obmelia.drmagent.v2.DRMError;
import com.obmelia.drmagent.v2.internal.DRMUtilities;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;

/**
 * SSL data for the media player, filled in by the native code.
 */
// this class needs to be represented on the native code side also
// do not change the name of any member or parameter
// the byte arrays are set directly by the native code
public class MediaPlayerSslData
{
	private static final String TAG = "MediaPlayerSslData";
	
    private static final String SSL_SERVER_CERT_AUTH_FILENAME = "trustStore.crt";
    private static final String SSL_PLAYER_CERT_FILENAME = "keyStore.crt";
    private static final String SSL_PLAYER_KEY_FILENAME = "keyStore.key";	
    
	byte[] _serverCAData;            
    
	byte[] _playerCertData;            
	
	byte[] _playerKeyData; 	    
		
	/**
	 * Any write failure is rethrown as IO_FILE_CREATION_FAILED, naming the path. When append is
	 * false, an existing file is truncated.
	 */
	private void saveByteArrayData(byte[] data, String path, boolean append)
	{
		BufferedOutputStream fos = null;
		try
		{
			fos = new BufferedOutputStream(new FileOutputStream(path, append));
			fos.write(data);
			fos.flush();
			fos.close();
		}
		catch(Exception e)
		{			
			DRMUtilities.logError(TAG, "Unexpected error " + e.toString());
			e.printStackTrace();
			throw new DRMAgentException("Error saving bytes in file " + path, DRMError.IO_FILE_CREATION_FAILED); 
		}
		finally
		{
			if (fos != null)
			{
				try
				{
					fos.close();
				}
				catch(Exception ignored)
				{
				}
			}
		}
	}  
	
	/**
	 * The path is appDataDir joined directly to filename with no separator added, so appDataDir
	 * must end with one. The file is rewritten on every call.
	 */
	private String setSslFilePath(String filename, byte[] bytes)
	{
		try
		{
			// write the contents of the file
			String filePath = DRMUtilities.appDataDir + filename;
			saveByteArrayData(bytes, filePath, false);
			
			return filePath;
		}
		catch(Exception e)
		{			
			DRMUtilities.logError(TAG, "Unexpected error " + e.toString());
			e.printStackTrace();
			throw new DRMAgentException("Error setting path of SSL file " + filename, DRMError.IO_FILE_CREATION_FAILED); 
		}
	}
    
    /**
     * Each call writes the file again. Calling it after the file has been deleted recreates the
     * file on disk.
     */
    String getSslServerCAPath()
    {
    	return setSslFilePath(MediaPlayerSslData.SSL_SERVER_CERT_AUTH_FILENAME, _serverCAData);
    }

    String getSslPlayerCertPath()
    {
    	return setSslFilePath(MediaPlayerSslData.SSL_PLAYER_CERT_FILENAME, _playerCertData);
    }
    
    String getSslPlayerKeyPath()
    {        
    	return setSslFilePath(MediaPlayerSslData.SSL_PLAYER_KEY_FILENAME, _playerKeyData);
    } 
}
