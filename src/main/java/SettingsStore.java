/*
 * Keeps three settings in one record of the RMS store "bfish.ini": a version byte, a level int and
 * a sound flag. The constructor sets defaults and then reads the store. If that fails or the store
 * is empty, it adds a record with the current values and remembers its id. save rewrites the
 * record under that id. Records are written as byte, int, boolean in DataOutputStream order and
 * read back in the same order.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * This class persists the game settings (version, last level and sound flag) in a RecordStore.
 *
 */
public final class SettingsStore
{
	private String fileName;
	/**
	 * Id of the record that save overwrites; load sets it from the last record enumerated,
	 * createRecord from getNextRecordID just before adding.
	 */
	private int recordId;
	public byte version;
	public int level;
	public boolean soundOn;

	public SettingsStore()
	{
		resetDefaults();
		fileName = "bfish.ini";
		if (!load())
			createRecord();
	}

	private void resetDefaults()
	{
		version = 0;
		level = 1;
		soundOn = false;
	}

	private boolean load()
	{
		boolean success = true;
		int numRec = 0;
		int nextRecordId;
		RecordStore recordStore = null;

		// Open the RecordStore file
		try
		{
			// The true flag creates the store when absent, so a first run gets an empty store
			// rather than an error.
			recordStore = RecordStore.openRecordStore(fileName, true);
		}
		catch (RecordStoreException err)
		{
			System.out.println(err);
			err.printStackTrace();
			success = false;
		}

		// Find the number of existing records
		try
		{
			numRec = recordStore.getNumRecords();
		}
		catch (RecordStoreException err)
		{
			System.out.println(err);
			err.printStackTrace();
			success = false;
		}

		// If no records were found, this is the first run.
		if (numRec > 0)
		{
			// Read settings from the RecordStore file
			RecordEnumeration re = null;
			ByteArrayInputStream bais;
			DataInputStream dis;
			try
			{
				re = recordStore.enumerateRecords(null, null, false);
			}
			catch (RecordStoreException err)
			{
				System.out.println(err);
				err.printStackTrace();
				success = false;
			}
			try
			{
				// A null filter and comparator enumerate every record in no set order; with
				// several records, the values from the last one visited remain.
				while (re.hasNextElement())
				{
					nextRecordId = re.nextRecordId();
					bais = new ByteArrayInputStream(recordStore.getRecord(nextRecordId));
					dis = new DataInputStream(bais);
					try
					{
						// The id is assigned before reading, so it points at the record even if
						// the read hits the end of the data.
						recordId = nextRecordId;
						version = dis.readByte();
						level = dis.readInt();
						soundOn = dis.readBoolean();
					}
					catch (EOFException err)
					{
						System.out.println(err);
						err.printStackTrace();
						success = false;
					}
				}
			}
			catch (RecordStoreException err)
			{
				System.out.println(err);
				err.printStackTrace();
				success = false;
			}
			catch (IOException err)
			{
				System.out.println(err);
				err.printStackTrace();
				success = false;
			}
		}
		else
		{
			// An empty store counts as failure, which makes the constructor add the first record.
			success = false;
		}

		// Close the RecordStore
		try
		{
			recordStore.closeRecordStore();
		}
		catch (RecordStoreException err)
		{
			System.out.println(err);
			err.printStackTrace();
			success = false;
		}

		return success;
	}

	public final void save()
	{
		int nextRecordId = recordId;
		RecordStore recordStore = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);

		// Open the RecordStore file
		try
		{
			recordStore = RecordStore.openRecordStore(fileName, true);
		}
		catch (RecordStoreException err)
		{
			System.out.println(err);
			err.printStackTrace();
		}

		// Store settings into RecordStore
		try
		{
			// Version is forced to 1 here, while createRecord writes the current version, which is
			// the default 0 on a first run.
			version = 1;
			dos.writeByte(version);
			dos.writeInt(level);
			dos.writeBoolean(soundOn);
			dos.flush();
		}
		catch (IOException err)
		{
			System.out.println(err);
			err.printStackTrace();
		}
		byte[] record = baos.toByteArray();

		// Write the record
		try
		{
			// setRecord replaces the bytes under the existing id rather than adding a record.
			recordStore.setRecord(nextRecordId, record, 0, record.length);
			baos.reset();
		}
		catch (RecordStoreException err)
		{
			System.out.println(err);
			err.printStackTrace();
		}

		// Close RecordStore file
		try
		{
			recordStore.closeRecordStore();
		}
		catch (RecordStoreException err)
		{
			System.out.println(err);
			err.printStackTrace();
		}
	}

	private void createRecord()
	{
		int nextRecordId;
		RecordStore recordStore = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);

		// Open the RecordStore file
		try
		{
			recordStore = RecordStore.openRecordStore(fileName, true);
		}
		catch (RecordStoreException err)
		{
			System.out.println(err);
			err.printStackTrace();
		}

		// Add record to RecordStore
		nextRecordId = 0;
		try
		{
			// The id is read before addRecord because addRecord assigns the store's next id; it is
			// kept for later saves.
			nextRecordId = recordStore.getNextRecordID();
		}
		catch (RecordStoreException err)
		{
			System.out.println(err);
			err.printStackTrace();
		}
		recordId = nextRecordId;
		try
		{
			dos.writeByte(version);
			dos.writeInt(level);
			dos.writeBoolean(soundOn);
			dos.flush();
		}
		catch (IOException err)
		{
			System.out.println(err);
			err.printStackTrace();
		}
		byte[] record = baos.toByteArray();
		try
		{
			recordStore.addRecord(record, 0, record.length);
			baos.reset();
		}
		catch (RecordStoreException err)
		{
			System.out.println(err);
			err.printStackTrace();
		}

		// Close RecordStore file
		try
		{
			recordStore.closeRecordStore();
		}
		catch (RecordStoreException err)
		{
			System.out.println(err);
			err.printStackTrace();
		}
	}
}
