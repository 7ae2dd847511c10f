package androidx.core.app;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * STAND-IN for AndroidX Core's TaskStackBuilder (not served here): hands each call on to
 * android.app.TaskStackBuilder. Only the members the project calls are present.
 */
public final class TaskStackBuilder {
    private final android.app.TaskStackBuilder builder;

    private TaskStackBuilder(Context context) {
        builder = android.app.TaskStackBuilder.create(context);
    }

    public static TaskStackBuilder create(Context context) {
        return new TaskStackBuilder(context);
    }

    public TaskStackBuilder addNextIntent(Intent intent) {
        builder.addNextIntent(intent);
        return this;
    }

    public PendingIntent getPendingIntent(int requestCode, int flags) {
        return builder.getPendingIntent(requestCode, flags);
    }
}
