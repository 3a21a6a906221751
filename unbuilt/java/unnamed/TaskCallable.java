/*
 * Runs one of three tasks chosen by type: hands out the next alarm manager id from WorkManager's
 * preference table, returns a remote config component's default, or reads a stored remote config
 * file into a ConfigContainer. The payload must match the type, or the cast throws
 * ClassCastException.
 */
package unnamed;

import androidx.work.impl.WorkDatabase;
import androidx.work.impl.model.Preference;
import androidx.work.impl.utils.IdGenerator;

import com.google.firebase.remoteconfig.RemoteConfigComponent;
import com.google.firebase.remoteconfig.internal.ConfigContainer;
import com.google.firebase.remoteconfig.internal.ConfigStorageClient;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

public final class TaskCallable implements Callable {
    public final int type;     // selects the task run by call()
    public final Object payload; // IdGenerator, RemoteConfigComponent or ConfigStorageClient

    public TaskCallable(int type, Object payload) {
        this.type = type;
        this.payload = payload;
    }

    @Override
    public final Object call() throws IOException {
        switch (type) {
            case 0:

                IdGenerator idGenerator = (IdGenerator) payload;

                WorkDatabase workDatabase = idGenerator.workDatabase;
                Long nextId = workDatabase.preferenceDao().getLongValue("next_alarm_manager_id");
                // Returns the stored value and saves its successor, wrapping to 0 after
                // Integer.MAX_VALUE: a stored 5 returns 5 and stores 6, and no stored value
                // returns 0 and stores 1.
                int result = nextId != null ? nextId.intValue() : 0;
                int nextValue = (result != Integer.MAX_VALUE) ? result + 1 : 0;
                workDatabase.preferenceDao().insertPreference(new Preference("next_alarm_manager_id", (long) nextValue));

                return result;

            case 1:

                RemoteConfigComponent remoteConfigComponent = (RemoteConfigComponent) payload;

                return remoteConfigComponent.getDefault();

            default:

                ConfigStorageClient configStorageClient = (ConfigStorageClient) payload;

                // Locking the storage client serializes this read with any other code synchronized
                // on the same client.
                synchronized (configStorageClient) {
                    FileInputStream fileInputStream = null;
                    ConfigContainer container = null;
                    try {
                        fileInputStream = configStorageClient.context.openFileInput(configStorageClient.fileName);
                        byte[] bytes = new byte[fileInputStream.available()];
                        fileInputStream.read(bytes, 0, bytes.length);
                        // The file's bytes are decoded as UTF-8 JSON; IOExceptions from reading or
                        // closing, other than a missing file, propagate to the caller.
                        container = ConfigContainer.copyOf(new JSONObject(new String(bytes, "UTF-8")));
                    } catch (JSONException | FileNotFoundException e) {
                        // no stored config, or it is malformed
                    } finally {
                        if (fileInputStream != null) {
                            fileInputStream.close();
                        }
                    }
                    // Null when the file is missing or its JSON is malformed.
                    return container;
                }
        }
    }
}
