/*
 * Supplies SQLite open helpers that keep the requested database name and callback but use this
 * factory's context. They also put the database in the no-backup directory and allow data loss
 * during recovery, and the framework factory builds the helper itself.
 */
package unnamed;

import android.content.Context;

import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;

public final class ContextOpenHelperFactory implements SupportSQLiteOpenHelper.Factory {
    public final Context context;

    public ContextOpenHelperFactory(Context context) {
        this.context = context;
    }

    @Override
    public final SupportSQLiteOpenHelper create(SupportSQLiteOpenHelper.Configuration configuration) {
        SupportSQLiteOpenHelper.Configuration.Builder builder = SupportSQLiteOpenHelper.Configuration.builder(context);
        builder.name(configuration.name);
        builder.callback(configuration.callback);
        builder.noBackupDirectory(true);
        builder.allowDataLossOnRecovery(true);
        SupportSQLiteOpenHelper.Factory factory = new FrameworkSQLiteOpenHelperFactory();
        return factory.create(builder.build());
    }
}
