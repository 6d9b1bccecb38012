package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * Represents a record in the Password Store.
 */
public class PasswordEntry
{
	public int     code;
	public int     templateId;// The format Id.
	
	public String name;       // The name of the item
	public long   timestamp;  // Time in milliseconds
	
	public int     validDays; // Number of days for which this record is valid.
	public int     flags;     // not used.
	
	public int     recordId;

	public PasswordEntry() { }
	
	/**
	 * recordId is supplied by the caller, because it is not part of the serialized bytes.
	 */
	public PasswordEntry(int recordId, 
                         ByteArrayInputStream bais) throws java.io.IOException
	{
		this.recordId = recordId;
		deserialize(bais);
	}

	public PasswordEntry(ByteArrayInputStream bais) throws java.io.IOException
	{
		deserialize(bais);
	}
	
	/**
	 * The field order is the record layout: code, name, templateId, timestamp, validDays.
	 * readFields must read in the same order. flags and recordId are not written.
	 */
	public void writeFields(DataOutputStream dos) throws java.io.IOException
	{
		dos.writeInt(this.code);
		dos.writeUTF(this.name);
		dos.writeInt(this.templateId);
		dos.writeLong(this.timestamp);
		dos.writeInt(this.validDays);
	}
	
	/**
	*****************************************************************************
	* Writes the entry fields to the given stream.
	*****************************************************************************
	*/
	public final void serialize(ByteArrayOutputStream baos) throws java.io.IOException
	{
		DataOutputStream dos = new DataOutputStream(baos);
		writeFields(dos);
		dos.flush(); dos.close();
	}
	
	/**
	 * This must mirror writeFields exactly, so a subclass that overrides one must override the
	 * other.
	 */
	public void readFields(DataInputStream dis) throws java.io.IOException
	{
		this.code       = dis.readInt();
		this.name       = dis.readUTF();
		this.templateId = dis.readInt();
		this.timestamp  = dis.readLong();
		this.validDays  = dis.readInt();		
	}
	
	public final void deserialize(ByteArrayInputStream bais) throws java.io.IOException
	{
		DataInputStream dis = new DataInputStream(bais);
		readFields(dis);
		dis.close();
	}
	
	/**
	*****************************************************************************
	* Has this password expired? 999 valid days means it never expires.
	*****************************************************************************
	*/
	public final boolean isExpired() 
	{
		if (999 == this.validDays) return false;
		
		java.util.Date currDate  = new java.util.Date();
		long      currTimeInSec  = currDate.getTime();
		// Whole days elapsed since timestamp, truncated toward zero. For example, 36 hours gives
		// 1.
		long      expireTimeInDays = (currTimeInSec - this.timestamp)/(1000*60*60*24);
		
		// If days has expired, then this is invalid.
		if (expireTimeInDays > this.validDays)
			return true;
		return false;
	}
	
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append(" ");
		sb.append(this.code);
		sb.append(this.name);
		sb.append(" ");
		sb.append(this.templateId);
		sb.append(" ");
		sb.append(this.timestamp);
		sb.append("(");
		sb.append((new java.util.Date(this.timestamp)).toString());
		sb.append(") ");
		sb.append(this.validDays);
		
        return sb.toString();
	}	
}
