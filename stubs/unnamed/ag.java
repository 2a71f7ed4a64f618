package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the support library's notification compat class, known here by its shrunk name.
 * Its builder d collects what MyServiceProcess sets and builds a real Notification.
 */
public class ag {

    public static class d {
        private final Context context;
        private final List<CharSequence> actionTitles = new ArrayList<>();
        private final List<PendingIntent> actionIntents = new ArrayList<>();
        private long when;
        private boolean ongoing;
        private boolean onlyAlertOnce;
        private CharSequence title;
        private CharSequence text;
        private int icon;
        /** Priority. */
        public int j;
        /** Visibility. */
        public int z;
        /** Content intent. */
        public PendingIntent d;

        public d(Context context) {
            this.context = context;
        }

        /** The time shown. */
        public d a(long when) {
            this.when = when;
            return this;
        }

        /** Ongoing: the user cannot swipe it away. */
        public d b() {
            ongoing = true;
            return this;
        }

        /** Alerts only the first time it is posted. */
        public d c() {
            onlyAlertOnce = true;
            return this;
        }

        /** The title. */
        public d a(CharSequence title) {
            this.title = title;
            return this;
        }

        /** The text. */
        public d b(CharSequence text) {
            this.text = text;
            return this;
        }

        /** The small icon: the app's icon. */
        public d a() {
            icon = context.getApplicationInfo().icon;
            return this;
        }

        /** An action button. */
        public d a(CharSequence title, PendingIntent intent) {
            actionTitles.add(title);
            actionIntents.add(intent);
            return this;
        }

        /** Builds the notification. */
        @SuppressWarnings("deprecation")
        public Notification d() {
            Notification.Builder builder = new Notification.Builder(context)
                    .setWhen(when)
                    .setOngoing(ongoing)
                    .setOnlyAlertOnce(onlyAlertOnce)
                    .setContentTitle(title)
                    .setContentText(text)
                    .setSmallIcon(icon)
                    .setPriority(j)
                    .setVisibility(z)
                    .setContentIntent(d);
            for (int i = 0; i < actionTitles.size(); i++) {
                builder.addAction(icon, actionTitles.get(i), actionIntents.get(i));
            }
            return builder.build();
        }
    }
}
