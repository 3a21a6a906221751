/*
 * Keeps a JSON object in a file whose File is the PrefStore's value; every method casts that value
 * to File and derives a suffixed and an unsuffixed path from it with PrefStore's helpers.
 * writeStringFile writes UTF-8 text to the suffixed path, then flushes it and syncs it to disk.
 * loadJson returns null unless one of the two files exists and is readable; it then runs
 * WaitAllJobsHandled and calls readJsonLocked, which picks a file by modification time and parses
 * it. Both read methods lock on the store object.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonFileStore
{
	public final PrefStore store;

	
	public JsonFileStore(Context context, String fileName)
	{
		this.store = new PrefStore(context, fileName);
	}
	
	
	public static boolean writeStringFile(PrefStore prefStore, String content)
	{
		// Null content returns false without opening any file.
		if(content == null)
			return false;
			
		File outFile = PrefStore.withTempSuffix((File)prefStore.value);
		
		FileOutputStream outputStream = null;
		OutputStreamWriter writer = null;
		
		boolean result = false;
		
		try
		{
			int length = 2048;
			outputStream = new FileOutputStream(outFile);
			writer = new OutputStreamWriter(outputStream, "UTF-8");
			
			char[] data = new char[length];
			int contentLength = content.length();

			// write the content in chunks of the buffer size
			int end;
			// Example: 5000 chars are written as 2048, 2048 and 904; empty content writes nothing
			// and still leaves an empty file and returns true.
			for(int offset = 0; offset < contentLength; offset = end)
			{
				end = offset + length;
				
				if(end > contentLength)
					end = contentLength;
				
				content.getChars(offset, end, data, 0);
				length = end - offset;
				writer.write(data, 0, length);
			}
		}
		catch(Throwable throwable)
		{
			// On a write error both streams are closed and false is returned; the partly written
			// file stays on disk.
			if(writer != null)
				FileUtils.closeQuietly(writer);
			
			if(outputStream != null)
			{
				FileUtils.closeQuietly(outputStream);
				return false;
			}
			
			return false;
		}
		
		// A flush failure closes both streams and returns false; force is best effort.
		try
		{
			writer.flush();
		}
		catch(Throwable throwable)
		{
			FileUtils.closeQuietly(writer);
			FileUtils.closeQuietly(outputStream);
			return false;
		}

		try
		{
			// force(true) syncs both data and metadata to the storage device; a failure here is
			// ignored and the method still returns true.
			outputStream.getChannel().force(true);
		}
		catch(Throwable ignored)
		{
		}

		result = true;
		
		FileUtils.closeQuietly(writer);
		FileUtils.closeQuietly(outputStream);

		return result;
	}
	
	
	public final JSONObject loadJson()
	{
		if(this.store != null)
		{
			boolean fileExists = false;
			
			synchronized(this.store)
			{
				File fileObj = (File)this.store.value;
				File tempFile = PrefStore.withTempSuffix(fileObj);
				
				try
				{
					// An exception during the check leaves fileExists false, so loadJson returns
					// null.
					fileExists = tempFile.exists() || PrefStore.withoutTempSuffix(fileObj).exists();
				}
				catch(Throwable ignored)
				{
				}
			}

			if(fileExists)
			{
				File fileObj = (File)this.store.value;
				File tempFile = PrefStore.withTempSuffix(fileObj);
				
				try
				{
					// Example: a suffixed file that exists but cannot be read gives null; when the
					// suffixed file is absent, the unsuffixed one must be readable.
					if(!tempFile.canRead())
					{
						if(tempFile.exists())
							return null;
						
						if(!PrefStore.withoutTempSuffix(fileObj).canRead())
							return null;
					}
				}
				catch(Throwable ignored)
				{
					return null;
				}
				
				// Reading JobTracker.INSTANCE loads and initializes that class; a null instance
				// throws NullPointerException.
				JobTracker.INSTANCE.getClass();
				
				try
				{
					// A failed wait is only logged with the suffixed path, and the file is read
					// anyway.
					WaitAllJobsHandled f = new WaitAllJobsHandled(JsonFileStore.this, null);
					
					ChannelResult2.runAndWait(f);
				}
				catch(Throwable ex)
				{
					BaseApplication.logError("WaitUntilAllJobsHandled: " + PrefStore.withTempSuffix((File)this.store.value).getAbsolutePath(), ex);
				}

				// readJsonLocked gives an empty object when no file exists, but loadJson has
				// already returned null in that case.
				JSONObject jsonObject = this.readJsonLocked();
				
				return jsonObject;
			}
		}
		
		return null;
	}

	
	public final JSONObject readJsonLocked()
	{
		// Takes the store's lock itself, the same monitor loadJson uses for its existence check,
		// so callers need not hold it.
		synchronized(this.store)
		{
			String jsonString;
			
			File regularFile = (File)this.store.value;
			File regularOldFile = PrefStore.withoutTempSuffix(regularFile);
			File regularNewFile = PrefStore.withTempSuffix(regularFile);
			// File.lastModified returns 0 for a missing file, so 0 is treated as absent below.
			long oldModified = regularOldFile.lastModified();
			long newModified = regularNewFile.lastModified();
		
			// When both files are absent the string stays null, which yields an empty JSONObject.
			if(oldModified != 0L || newModified != 0L)
			{
				// Example: unsuffixed 1000 and suffixed 2000 deletes the unsuffixed file and reads
				// the suffixed one.
				if(oldModified < newModified)
				{
					if(newModified == 0L)
					{
						if(oldModified != 0L)
							jsonString = PrefStore.migrateGzipPrefs(regularOldFile, regularNewFile);
						else
							jsonString = null;
					}
					else
					{
						if(oldModified != 0L)
							regularOldFile.delete();
						
						StringBuilder fileContents = ChannelResult2.readFile(regularNewFile);
						
						jsonString = fileContents != null ? fileContents.toString() : null;
					}
				}
				else
				{
					// Example: unsuffixed 3000 and suffixed 2000, or equal nonzero times, takes
					// the string from PrefStore.migrateGzipPrefs on the unsuffixed and suffixed
					// files.
					if(oldModified != 0L)
					{
						jsonString = PrefStore.migrateGzipPrefs(regularOldFile, regularNewFile);
					}
					else if(newModified != 0L)
					{
						StringBuilder fileContents = ChannelResult2.readFile(regularNewFile);
						
						jsonString = fileContents != null ? fileContents.toString() : null;
					}
					else
						jsonString = null;
				}
			}
			else
				jsonString = null;
			
			try
			{
				// Null or empty text yields an empty object; a parse failure is logged with the
				// suffixed path and returns null.
				JSONObject json = !TextUtils.isEmpty(jsonString) ? new JSONObject(jsonString) : new JSONObject();
				
				return json;
			}
			catch(Exception ex)
			{
				File f = (File)this.store.value;
				String context = "blJsonFile.Load [" + PrefStore.withTempSuffix(f).getAbsolutePath() + "]";
				
				if(ex instanceof JSONException)
				{
					// Only the exception's class name and the context reach the log; the JSON
					// error message is dropped.
					IllegalArgumentException iae = new IllegalArgumentException(ex.getClass().getName() + ":" + context);
					BaseApplication.logError(context, iae);
				}
				else
					BaseApplication.logError(context, ex);

				return null;
			}
		}
	}
}
