package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Date;

/**
 * Stores a login entry with its triple-DES encrypted password and up to two earlier passwords,
 * previous and older.
 */
public final class UserRecord extends PasswordEntry
{
    public String username;

    /** the encrypted password */
    private byte[] encPassword;

    /**
     * Length of the plaintext in bytes. Decryption keeps only this many bytes of its output.
     */
    private int passwordLength;
    
    public boolean pronounceable;

    public int charsetFlags;

    public int maxLength;

    private byte[] prevEncPassword;

    private int prevLength = 0;

    private byte[] olderEncPassword;

    private int olderLength = 0;

    public UserRecord() {}

    public UserRecord(int recordId, ByteArrayInputStream raw) throws IOException 
    {
        this.recordId = recordId;
        deserialize(raw);
    }

    /**
     * Decrypt the current password using the given key.
     * 
     * @param key
     *            key to use
     * @return the password.
     */
    public final String decryptCurrent(byte[] key) 
    {
        byte[] data = CryptoUtil.decryptDesEde(key, encPassword);
        // Only the first passwordLength bytes are kept. The byte count must match the one taken in
        // setPassword.
        String pwd = new String(data, 0, passwordLength);
        return pwd;
    }

    /**
     * Encrypt the password using the given key. This stores the current
     * password into the history.
     * 
     * @param password
     *            the password
     * @param key
     *            key to use
     */
    public final void setPassword(String password, byte[] key) 
    {
        // The byte length in the default encoding, the same encoding the decrypt methods use to
        // rebuild the String.
        int length = password.getBytes().length;
        // Store the encrypted password if it is new
        byte[] tmpKey = CryptoUtil.encryptDesEde(key, password.getBytes());
        // Ciphertexts are compared. If both they and the length match, the history and timestamp
        // stay unchanged.
        if (false == CryptoUtil.arraysEqual(tmpKey, encPassword) || 
                length != passwordLength) 
        {
            // Store the existing password into the history
            olderLength = prevLength;
            olderEncPassword = prevEncPassword;
            prevLength = passwordLength;
            prevEncPassword = encPassword;
   
            passwordLength = length;
            encPassword = tmpKey;
            timestamp = new Date().getTime();
        }
    }

    /**
     * Decrypt the previous password using the given key.
     * 
     * @param key the key 
     * @return the password, or null if there is none.
     */
    public final String decryptPrevious(byte[] key) 
    {
        if (null == prevEncPassword)
            return null;
        byte[] data = CryptoUtil.decryptDesEde(key, prevEncPassword);
        String prev = new String(data, 0, prevLength);
        return prev;
    }

    /**
     * Decrypt the older history entry using the given key.
     * 
     * @param key the key 
     * @return the password, or null if there is none.
     */
    public final String decryptOlder(byte[] key) 
    {
        if (null == olderEncPassword)
            return null;
        byte[] data = CryptoUtil.decryptDesEde(key, olderEncPassword);
        String older = new String(data, 0, olderLength);
        return older;
    }

    /**
     * Write the fields of this object into the given DataOutputStream.
     * 
     * @param out
     *            the DataOutputStream to write to
     * @throws IOException
     *             if an I/O error occurs
     */
    public final void writeFields(DataOutputStream out) throws IOException 
    {
        super.writeFields(out);

        // A null username is written, and kept, as an empty string.
        if (null == username)
            username = "";
        out.writeUTF(username);
        
        out.writeInt(passwordLength);
        // encPassword must already be set, whether by setPassword or readFields, before the record
        // is written.
        out.writeInt(this.encPassword.length);
        out.write(this.encPassword);
        System.out.println("\t\twrote user and encpass");
        
        out.writeBoolean(pronounceable);
        out.writeInt(charsetFlags);
        out.writeInt(maxLength);
        out.writeInt(prevLength);
        // A history array is written only when its length is nonzero. readFields relies on the
        // same test, so the two methods must change together.
        if (0 != prevLength)
        {
            out.writeInt(prevEncPassword.length);
            out.write(prevEncPassword);
        }
        out.writeInt(olderLength);
        if (0 != olderLength)
        {
            out.writeInt(olderEncPassword.length);
            out.write(olderEncPassword);
        }
    }

    /**
     * Read the fields of this object from the given DataInputStream.
     * 
     * @param in
     *            a DataInputStream to read from
     * @throws IOException
     *             if an I/O error occurs
     */
    public final void readFields(DataInputStream in) throws IOException 
    {
        // The field order must match writeFields exactly, because the stream has no field tags.
        super.readFields(in);
        
        username = in.readUTF();
        passwordLength = in.readInt();
        int encPasswordSize = in.readInt();
        encPassword = new byte[encPasswordSize];
        in.read(this.encPassword, 0, encPasswordSize);

        pronounceable = in.readBoolean();
        charsetFlags = in.readInt();
        maxLength = in.readInt();
        prevLength = in.readInt();
        if (0 != prevLength)
        {
            int prevPasswordSize = in.readInt();
            this.prevEncPassword = new byte[prevPasswordSize];
            in.read(this.prevEncPassword, 0, prevPasswordSize);
        }
        olderLength = in.readInt();
        if (0 != olderLength)
        {
            int olderPasswordSize = in.readInt();
            this.olderEncPassword = new byte[olderPasswordSize];
            in.read(this.olderEncPassword, 0, olderPasswordSize);
        }
    }

    /**
     * Get a String representation of this object.
     * 
     * @return A String representation of this object.
     */
    public final String toString() 
    {
        // Neither the encrypted bytes nor the history appear in the text.
        StringBuffer sb = new StringBuffer();
        sb.append(super.toString());
        sb.append(" ");
        sb.append(username);
        sb.append(" ");
        sb.append(passwordLength);
        sb.append(", ");
        sb.append(maxLength);
        sb.append(" ");
        sb.append(charsetFlags);
        sb.append(" ");
        sb.append(pronounceable);
        return sb.toString();
    }
}
