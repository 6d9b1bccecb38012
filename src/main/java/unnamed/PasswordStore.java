package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

/**
 * Persists the password hash, the encrypted data, the hint, the timestamp,
 * the version and the entry filter in the "PWDDB" record store.
 * Each of them is kept in its own fixed record.
 */
public final class PasswordStore 
{
    /**
    * The version used to see if there is incompatibility 
    * with previously stored databases in an older version
    **/
    public static final int version          = unnamed.CryptoUtil.packVersion(1,2,0); 
    
    // Each form of data has a record.
    // TODO: Is it okay to store these directly without a record-id?
    private static final int rec_version      = 1;    
    private static final int rec_pwd          = 2;
    private static final int rec_textdata     = 3;    
    private static final int rec_hint         = 4;    
    private static final int rec_timestamp    = 5;      
    private static final int rec_entry_filter = 6;    

	private static final String RecordStoreName = "PWDDB";
	
	/**
	 * Set by open. Every other instance method needs the store to be open.
	 */
	public RecordStore store = null;
	
    /**
    *****************************************************************************
    * Returns true if the record store already exists 
    *****************************************************************************
    */ 	
    public static boolean recordStoreExists()
    {
    	boolean recordStoreExists = true;
    	try
    	{
	    	// Opening without create throws when the store is absent, so any failure here counts
	    	// as not existing.
	    	RecordStore tmpstore = RecordStore.openRecordStore(RecordStoreName, false);
	    	// The handle is closed right away because only existence is checked. RMS counts opens,
	    	// so an unclosed handle would keep the store open.
	    	try { tmpstore.closeRecordStore(); } catch (Exception ex) { ex.printStackTrace(); }
    	}
    	catch (Exception ex)
    	{
    		recordStoreExists = false;
    		ex.printStackTrace();
    	}
    	return recordStoreExists;
    }
    
	
    /**
    *****************************************************************************
    * Open the record store, creating it if it does not exist. 
    *****************************************************************************
    */ 	
    public final void open() throws RecordStoreException
    {
	    try
	    {
    		this.store = RecordStore.openRecordStore(RecordStoreName, true);
	    }
	    catch (RecordStoreException ex)
	    {
	    	ex.printStackTrace();
	    	throw ex;
	    }
    }
    
    
    /**
    *****************************************************************************
    * Closes the store and deletes it if it does not have any records.
    *****************************************************************************
    */ 	
    public final void closeAndDeleteIfEmpty() throws RecordStoreNotOpenException, RecordStoreException
    {
		// A record store must be closed before deleteRecordStore. The name is read first because
		// it is still needed after closing.
		boolean empty = this.store.getNumRecords() == 0; 
		if (empty)
		{
			String name = store.getName();
			store.closeRecordStore();
			RecordStore.deleteRecordStore(name);
		}
		else
			store.closeRecordStore();
    }
    
	
	/**
	*****************************************************************************
	* Initialize the store with some default values.
	*****************************************************************************
	*/
	public final void initDefaults()
	{
	    try
	    {
		    // These writes go in record id order, 1 to 6. In a new store addRecord hands out ids
		    // starting at 1, so each record lands on its fixed id.
		    this.writeVersion(version);			    

		    // Empty password would still be hashed
		    this.setPassword("");
		    		    
		    // A single zero byte is stored so the text data record exists from the start.
		    byte[] data = new byte[1];
		    this.encryptAndStore(data, "");
		    this.saveHint("");
		    this.writeTimestamp(new java.util.Date().getTime());
		    // null writes an empty filter, template -1 and a blank name, which loadFilter reads
		    // back as null.
		    this.saveFilter(null);
	    }
	    catch (Exception ex)
	    {
	    	ex.printStackTrace();
	    }
	}

	
	/**
	*****************************************************************************
	* Is the stored password hash the hash of an empty password?
	*****************************************************************************
	*/
	public final boolean hasEmptyPassword()
	{
		if (true == CryptoUtil.arraysEqual(getPasswordHash(), 
		                                   CryptoUtil.hashString("")) )
		    return true;
		return false;
	}
	
	/**
	*****************************************************************************
	* Has no previous data been stored?
	*****************************************************************************
	*/
	public final boolean hasNoStoredData()
	{
		byte[] data = this.getStoredBytes();
		// null covers both a missing record and one that could not be read.
		return (null == data || data.length < 2);		
	}


	
	
	/**
	*****************************************************************************
	* Write the data in <value> to the record <recordId>.  If the record
	* dosen't exist, it will create the record first.
	*****************************************************************************
	*/
	private final void  writeRecord(int recordId, byte[] value) throws RecordStoreException
	{
		try
		{
		    // Because we have a record id.
		    // we can do a direct lookup.
		    if (null == store.getRecord(recordId))
		    	store.addRecord(value, 0, value.length);
		    else
		    	store.setRecord(recordId, value, 0, value.length);
		}
		catch (InvalidRecordIDException ex)
		{
			store.addRecord(value, 0, value.length);
		}
		
	}

	/**
	*****************************************************************************
	* Returns the stored hash of the password.
	*****************************************************************************
	*/	
	public final byte[] getPasswordHash()
	{
		// Returns null when the record is missing or the store fails.
		try{ return this.store.getRecord(rec_pwd); }
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return null;
	}
	

	public final void setPassword(String pwd) throws RecordStoreException
	{
		try{ 
			
			// Only the hash of pwd is written. hasEmptyPassword compares against hashString(""),
			// so both must use the same hash.
			byte[] sha1Bytes = CryptoUtil.hashString(pwd);
			writeRecord(rec_pwd, sha1Bytes);
		}
		catch (RecordStoreException ex)
		{
		    ex.printStackTrace();
		    // Store failures are rethrown to the caller. Other errors are only printed.
		    throw ex;
		}
	    catch (java.lang.Exception ex)
		{
	    	ex.printStackTrace();
		}
	}

    
	/**
	*****************************************************************************
	* Write the version to its record.
	*****************************************************************************
	*/
	private final void writeVersion(int value)
	{
		try
		{
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream      dos  = new DataOutputStream(baos);
			
			dos.writeInt(value);
			dos.flush(); dos.close();
			
			this.writeRecord(rec_version, baos.toByteArray());
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}		
	}
	
	/**
	*****************************************************************************
	* Read the version record.
	*****************************************************************************
	*/	
	public final int readVersion()
	{
		int value = 0;
		
		try
		{
			byte[] data =  store.getRecord(rec_version);
			// 0 stands for no version, from a missing record or a read error.
			if (null == data ) return 0;
			
			ByteArrayInputStream bais = new ByteArrayInputStream(data);
			DataInputStream      dis  = new DataInputStream(bais);
			value = dis.readInt();
			dis.close();
		}
		catch (java.lang.Exception ex)
		{
			ex.printStackTrace();
		}
		return value;
	}


	/**
	*****************************************************************************
	* Returns the raw encrypted bytes of the text data record.
	*****************************************************************************
	*/
	public final byte[] getStoredBytes()
	{
		try
		{
			byte[] data = store.getRecord(rec_textdata);
			if (null == data) return null;
			
			ByteArrayInputStream bais = new ByteArrayInputStream(data);
			DataInputStream dis = new DataInputStream(bais);
			
			// Record layout: int plain length, int encrypted length, then the encrypted bytes.
			// Only the encrypted bytes are returned.
			dis.readInt(); // the plain length
			data = new byte[dis.readInt()];
			dis.read(data, 0, data.length);
			dis.close();
			
			return data;
		}
		catch (java.lang.Exception ex)
		{
			ex.printStackTrace();
		}
		return null;
	}
	
	/**
	*****************************************************************************
	* Decrypts the raw encrypted bytes from the store.
	*****************************************************************************
	*/
	public final byte[] decryptData(String pwd)
	{
		try
		{
			byte[] data = store.getRecord(rec_textdata);
			if (null == data)
			{
				return null;
			}
			
			ByteArrayInputStream bais = new ByteArrayInputStream(data);
			DataInputStream dis = new DataInputStream(bais);
			
			// datalen is the plain length from encryptAndStore. The result below is sized to it,
			// not to the decrypted length.
			int datalen        = dis.readInt();
			data = new byte[dis.readInt()];
			dis.read(data, 0, data.length);
			dis.close();
			
			byte[] resultarray = new byte[datalen];
			// The key is the password bytes in the platform default encoding, so it must match the
			// bytes encryptAndStore used.
			byte[] decryptedData = CryptoUtil.decryptBlowfish(pwd.getBytes(), data);
			CryptoUtil.copyBytes(decryptedData, resultarray);
			return resultarray;
		}
		catch (java.lang.Exception ex)
		{
			System.out.println("=-=======exception " + ex + "==========-");
			ex.printStackTrace();
		}
		
		return null;
	}


	/**
	*****************************************************************************
	* Encrypts the data with the password and stores it together with
	* its plain length.
	*****************************************************************************
	*/
	public final void encryptAndStore(byte[] bytes, String pwd) throws RecordStoreException
	{
		try
		{
			byte[] encrypted = CryptoUtil.encryptBlowfish(pwd.getBytes(), bytes);
			
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			
			// The plain length is kept so decryptData can size its result. For example, 5 plain
			// bytes encrypted to 8 make a 16-byte record (4 + 4 + 8).
			dos.writeInt(bytes.length);
			dos.writeInt(encrypted.length);
			dos.write(encrypted, 0, encrypted.length);
			dos.flush(); dos.close();
			
			this.writeRecord(rec_textdata, baos.toByteArray());
		}
	    catch (RecordStoreException ex)
		{
		    ex.printStackTrace();
		    throw ex;
		}
	    catch (java.lang.Exception ex)
		{
	    	ex.printStackTrace();
		}
	}
	
    /**
    *****************************************************************************
    * Stores the password hint 
    *****************************************************************************
    */	
	public final void saveHint(String hint)
	{
		try
		{
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream      dos  = new DataOutputStream(baos);
			// writeUTF throws for text over 65535 encoded bytes. That exception is caught below,
			// so such a hint is simply not saved.
			dos.writeUTF(hint);
			dos.flush(); dos.close();
			writeRecord(rec_hint, baos.toByteArray());
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

    /**
    *****************************************************************************
    * Gets the password hint. 
    *****************************************************************************
    */	
	public final String getHint()
	{
        byte[] data;
        
        String hint = null;
		try
		{
		    if ( null != (data = store.getRecord(rec_hint)) )
		    {
				ByteArrayInputStream bais = new ByteArrayInputStream(data);
				DataInputStream      dis  = new DataInputStream(bais);
				hint = dis.readUTF();
				dis.close();
		    }
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		
		// A missing or unreadable hint becomes an empty string, so callers never get null.
		if (null == hint)
		  hint = new String("");
		
		return hint;
	}
	
    /**
    *****************************************************************************
    * Write the time in milliseconds to the timestamp record 
    *****************************************************************************
    */
	private final void writeTimestamp(long timestamp)
	{
		try
		{
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream      dos  = new DataOutputStream(baos);
			dos.writeLong(timestamp);
			dos.flush(); dos.close();
			writeRecord(rec_timestamp, baos.toByteArray());
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
    /**
    *****************************************************************************
    * Get the timestamp record as a time in milliseconds. 
    *****************************************************************************
    */	
	public final long getTimestamp()
	{
		long timestamp = 0;
		
		try
		{
			byte[] data = store.getRecord(rec_timestamp);
			// 0 marks a missing or unreadable timestamp.
			if (null == data) return 0;
			
			ByteArrayInputStream bais = new ByteArrayInputStream(data);
			DataInputStream      dis  = new DataInputStream(bais);
			timestamp = dis.readLong();
			dis.close();
		}
		catch (java.lang.Exception ex)
		{
			ex.printStackTrace();
		}
		return timestamp;
	}


    /**
    *****************************************************************************
    * Stores the entry filter to the data store. 
    *****************************************************************************
    */	
	public final void saveFilter(EntryFilter filter)
	{
		try
		{
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// A null filter is stored as a default one, so the record always holds a parsable
			// filter.
			if ( null != filter)
			   filter.writeTo(baos);
			else 
			{
				EntryFilter ef = new EntryFilter();
				ef.writeTo(baos);
			}
			writeRecord(rec_entry_filter, baos.toByteArray()); 
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

    /**
    *****************************************************************************
    * Reads the filter from the data store; returns null if it is empty.
    *****************************************************************************
    */	
	public final EntryFilter loadFilter()
	{
		EntryFilter filter = null;
		byte[]      data;
		
		try
		{
		    if ( null != (data = store.getRecord(rec_entry_filter)) )
		    {
			    ByteArrayInputStream bais = new ByteArrayInputStream(data);
			    filter = new EntryFilter(bais);
			    // An empty filter is returned as null, so callers see null for both no record and
			    // no options.
			    if (filter.isEmpty())
			    	filter = null;
		    }
		}
		catch (InvalidRecordIDException ex)
		{
			ex.printStackTrace();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		
		return filter;
	}
	
   /**
    *****************************************************************************
    * Writes the version and resets the stored filter, only while the
    * store version is 1.2.0.
    *****************************************************************************
    */	
	public final void setVersion(int value)
	{
		if (version == unnamed.CryptoUtil.packVersion(1,2,0))
		{
		    // Writing the version also replaces any stored filter with an empty one.
		    writeVersion(value);
		    // Reset the stored filter to an empty one.
		    saveFilter(null);
		}
	}
	
}
