package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordComparator;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordFilter;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

/**
 * Represents a record store
 * that contains the different accounts
 * the user has saved
 */
public final class SecEntityStore {
	/**
	 * Format version written to record 1 by save and upgrade.
	 */
	public static final int version = CryptoUtil.packVersion(1,2,0);

	public RecordStore store = null;

	public final void open() throws RecordStoreException {
		try {
			// Creates the store if it does not exist yet; canOpen uses the same name.
			store = RecordStore.openRecordStore("mySecEntities", true);
		} catch (RecordStoreException e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Write the current store format version
	 */
	public final void save() {
		try {
			writeVersion(version);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Write the version of the file store format
	 * @param ver version to write
	 */
	private void writeVersion(int ver) {
		// Record 1 holds the version as a 4-byte big-endian int. addRecord takes the next free id,
		// so it lands on 1 only in a store that has never had a record.
		try {
			ByteArrayOutputStream bOut = new ByteArrayOutputStream();
			DataOutputStream dOut = new DataOutputStream(bOut);
			dOut.writeInt(ver);
			dOut.flush();
			dOut.close();
			byte[] data = bOut.toByteArray();
			byte[] rec = null;
			try {
				rec = store.getRecord(1);
				if(null == rec) {
					store.addRecord(data, 0, data.length);
				} else {
					store.setRecord(1, data, 0, data.length);
				}
			} catch(InvalidRecordIDException ie) {
				store.addRecord(data, 0, data.length);
			}
		} catch (Exception e) {
			// Failures are only printed; the caller is not told.
			e.printStackTrace();
		}
	}

	/**
	 * read the version of the store
	 * @return the stored version, or 0 if there is none
	 */
	public final synchronized int readVersion() {
		// Returns 0 when record 1 is empty or cannot be read.
		int ver = 0;
		try {
			byte[] data = store.getRecord(1);
			if(null == data)
				return 0;
			ByteArrayInputStream bIn = new ByteArrayInputStream(data);
			DataInputStream dIn = new DataInputStream(bIn);
			ver = dIn.readInt();
			dIn.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ver;
	}

	/**
	 * Close the record store, deleting it when it has no records
	 */
	public final void close() throws RecordStoreNotOpenException, RecordStoreException {
		// An empty store is deleted, so canOpen reports false afterwards. The name is read while
		// the store is still open.
		if(store.getNumRecords() == 0) {
			String name = store.getName();
			store.closeRecordStore();
			RecordStore.deleteRecordStore(name);
		} else {
			store.closeRecordStore();
		}
	}

	/**
	 * delete the record
	 * @param recId id of the record to delete
	 */
	public final synchronized void deleteEntity(int recId) {
		try {
			store.deleteRecord(recId);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Add an entity
	 * @param therecord record to add
	 */
	public final synchronized void addEntity(final UserRecord therecord) throws IOException, RecordStoreException {
		ByteArrayOutputStream byout = new ByteArrayOutputStream();
		try {
			therecord.serialize(byout);
			System.out.println("\t\ttherecord.write done");
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
		byte[] data = byout.toByteArray();
		try {
			store.addRecord(data, 0, data.length);
		} catch (RecordStoreException re) {
			re.printStackTrace();
			throw re;
		}
	}

	/**
	 * Update the record with new data
	 * @param therecord record to write
	 */
	public final synchronized void updateEntity(final UserRecord therecord) throws IOException, RecordStoreException {
		ByteArrayOutputStream byout;

		byout = new ByteArrayOutputStream();
		try {
			therecord.serialize(byout);
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
		byte[] data = byout.toByteArray();
		try {
			// recordId must be an existing record id.
			store.setRecord(therecord.recordId, data, 0, data.length);
		} catch (RecordStoreException re) {
			re.printStackTrace();
			throw re;
		}
	}

	/**
	 * Read the record with the given id
	 * @param recId id of the record
	 * @return the record, or null if it has no data
	 */
	public final UserRecord getEntity(int recId) throws InvalidRecordIDException, IOException {
		// Returns null when the record holds no data. RecordStoreExceptions other than a bad id
		// are printed, and null is returned.
		byte[] data;
		UserRecord uRecord = null;
		ByteArrayInputStream bIn = null;
		try {
			data = store.getRecord(recId);
			if(null != data){
				bIn = new ByteArrayInputStream(data);
				uRecord = new UserRecord(recId, bIn);
			}
		} catch (InvalidRecordIDException e) {
			throw e;
		} catch (RecordStoreException e1) {
			e1.printStackTrace();
		}
		return uRecord;
	}

	/**
	 * Add the stored passwords, except the version record, to the vector
	 * @param filter record filter
	 * @param comp record comparator
	 * @param passwords vector that receives the entries
	 */
	public final void loadEntities(RecordFilter filter, RecordComparator comp, Vector passwords) throws RecordStoreException, InvalidRecordIDException, IOException {
		byte[] data;
		RecordEnumeration enumer = store.enumerateRecords(filter, comp, false);
		ByteArrayInputStream bIn = null;
		while(true == enumer.hasNextElement()) {
			int id = enumer.nextRecordId();
			// Record 1 holds the version, not an entry.
			if(1 == id) // Ignore the version record.
				continue;
			data = store.getRecord(id);
			bIn = new ByteArrayInputStream(data);
			passwords.addElement(new PasswordEntry(id, bIn));
		}
		enumer.destroy();
	}

	/**
	 *
	 * returns true if we can open the file
	 */
	public static boolean canOpen()
	{
		RecordStore store;

		try {
			store = RecordStore.openRecordStore("mySecEntities", false);
		} catch(Exception e) {
			e.printStackTrace();
			return false;
		}
		try {
			store.closeRecordStore();
		} catch(Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * Upgrade the stored records to the given version
	 */
	public final void upgrade(int from, int to) {
		System.out.println("---------");
		System.out.println("upgrading from "+from +", to " + to);
		if(version == CryptoUtil.packVersion(1, 2, 0)){
			writeVersion(to);
			ByteArrayOutputStream bOut = null;
			DataOutputStream dOut = null;
			try {
				byte[] tmp = null;
				RecordEnumeration enumer = null;
				enumer = store.enumerateRecords(null, null, false);
				while(true == enumer.hasNextElement()) {
					int id = enumer.nextRecordId();
					if(1 == id) // Ignore the version record.
						continue;
					System.out.println("upgrading record "+id);
					bOut = new ByteArrayOutputStream();
					dOut = new DataOutputStream(bOut);
					System.out.println("size of original record "+ store.getRecord(id).length);
					// Prefix the old record data with a zero int.
					dOut.writeInt(0);
					dOut.write(store.getRecord(id));
					dOut.flush();
					dOut.close();
					tmp = bOut.toByteArray();
					store.setRecord(id, tmp, 0, tmp.length);
					System.out.println("size of nre record "+ store.getRecord(id).length);
				}
				enumer.destroy();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (RecordStoreException e) {
				e.printStackTrace();
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		System.out.println("---------");
	}
}
