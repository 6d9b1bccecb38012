/*
 * Holds an optional template id and an optional name text, and tests stored records against both.
 * matches parses each record as a PasswordEntry and passes it only when every condition that is
 * set holds; -1 and null mean that condition is not set. writeTo and readFrom round-trip the
 * filter as an int followed by a UTF string, with a null name stored as the empty string and read
 * back as null.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordFilter;

/**
 * The filter is kept in memory, but is also persisted in the PasswordStore.
 */
public final class EntryFilter implements RecordFilter
{
	/**
	 * -1 means records of any template pass the template test.
	 */
	public int templateId  = -1;
	/**
	 * null means every name passes; setFilterName and readFrom never leave a blank string here.
	 */
	public String filterName = null;
	
	public EntryFilter()
	{ }
	
	public EntryFilter(ByteArrayInputStream bais) throws IOException
	{
		readFrom(bais);
	}
	
	/**
	*****************************************************************************
	* User hasn't set any options...
	*****************************************************************************
	*/
	public final boolean isEmpty()
	{
		// True only when neither condition is set, e.g. a filter read back from {-1, ""}.
		return (-1 == this.templateId && null == this.filterName);		
	}
	
	
	/**
	*****************************************************************************
	* Sets the name filter; a blank name clears it.
	*****************************************************************************
	*/
	public final void setFilterName(String filterName)
	{
        this.filterName = filterName;  
        
        // A whitespace-only name such as "  " becomes null, so isEmpty and matches treat it as no
        // name condition.
        if (this.filterName.trim().length() == 0)
        	this.filterName = null;
	}
	
	/**
	*****************************************************************************
	* If all filter conditions == true,
	* then return true.
	*****************************************************************************
	*/
	public final boolean matches(byte[] record)
	{
		try
		{
			boolean templateTest = false, nameTest = false;
			ByteArrayInputStream bais = new ByteArrayInputStream(record);
	        
	        // Reads the PasswordEntry field layout; a truncated record throws here and falls to
	        // the catch, giving false.
	        PasswordEntry pwdEntry = new PasswordEntry(bais);
	        
	        if ( -1 == this.templateId || pwdEntry.templateId == this.templateId)
	            templateTest = true;
	        
	        if (null == this.filterName)
	           nameTest = true;
	        else
	           nameTest = CryptoUtil.containsText(pwdEntry.name, this.filterName, true);
	        
	        if (templateTest && nameTest)
	        	return true;
	        else
	        	return false;
		}
		catch (Exception ex)
		{
			// An unreadable record does not match.
		}
		
		return false;
	}
	
	
	
	/**
	*****************************************************************************
	* Persist the filter in the password store.
	*****************************************************************************
	*/
	public final void writeTo(ByteArrayOutputStream baos) throws java.io.IOException
	{
		DataOutputStream dos = new DataOutputStream(baos);
		// Layout is int templateId then a UTF name; readFrom must read the fields in this same
		// order.
		dos.writeInt(this.templateId);
		String name = this.filterName;
		// writeUTF needs a non-null string, so a missing name is written as zero-length UTF.
		if (null == name)
		    name = "";
		dos.writeUTF(name);
		// Closing also closes baos, which has no effect on a ByteArrayOutputStream, so the caller
		// can still call toByteArray.
		dos.flush(); dos.close();
	}
	
	private void readFrom(ByteArrayInputStream bais) throws IOException
	{
		DataInputStream dis = new DataInputStream(bais);
		
		this.templateId = dis.readInt();
		String temp     = dis.readUTF();
		// An empty name leaves filterName null, mirroring writeTo.
		if (temp.length() > 0) this.filterName =  temp;
		
		dis.close();
		
				
	}
	
	public final String toString()
	{
		StringBuffer sb = new StringBuffer();
		
		sb.append("Template = ");
		if (-1 == this.templateId) sb.append("None");
		else
		   sb.append(this.templateId);
		
		sb.append("FilterName = ");
		if (null == this.filterName) sb.append("null");
		else sb.append (this.filterName);
		
		return sb.toString();
	}
}
