// Stand-in for the watch and the data layer that links it to the phone (the watch is a device).
// deliver(path, bytes) is the watch sending: the message is handed to the program's listener on
// the main thread, as the data layer delivers it. What the program sends to the watch is kept in
// SENT for the run to read. With no listener joined, the watch is not connected.
package standin.wear;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class WatchLink {
    /** The program's side of the link. */
    public interface Listener {
        void onMessageReceived(String path, byte[] data);
    }

    /** One message sent to the watch. */
    public static final class Message {
        public final String path;
        public final byte[] data;

        Message(String path, byte[] data) {
            this.path = path;
            this.data = data == null ? new byte[0] : data;
        }

        public String text() {
            return new String(data);
        }
    }

    public static final List<Message> SENT = new CopyOnWriteArrayList<Message>();

    private static volatile Listener listener;

    private WatchLink() {
    }

    public static void join(Listener programSide) {
        listener = programSide;
    }

    public static boolean isConnected() {
        return listener != null;
    }

    /** The program sends to the watch. */
    public static boolean send(String path, byte[] data) {
        if (listener == null) {
            return false;
        }
        SENT.add(new Message(path, data));
        return true;
    }

    /** The watch sends to the program; false when the program has not joined the link. */
    public static boolean deliver(final String path, final byte[] data) {
        final Listener target = listener;
        if (target == null) {
            return false;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                target.onMessageReceived(path, data);
            }
        });
        return true;
    }
}
