package com.baidu.platform.comapi.longlink;

import com.baidu.platform.comapi.exception.ServiceException;

import com.baidu.platform.comjni.engine.NAEngine;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One module's client of the long link (the persistent connection to the servers). Data can
 * only be sent while the link is up; until then sends answer NotReady.
 */
public class LongLinkClient {
    private static final AtomicInteger NEXT_REQUEST = new AtomicInteger(1);

    private final int clientId;
    private final List<LongLinkDataCallback> callbacks = new CopyOnWriteArrayList<LongLinkDataCallback>();
    private boolean started;

    private LongLinkClient(int clientId) {
        this.clientId = clientId;
    }

    public static LongLinkClient create(int clientId) {
        return new LongLinkClient(clientId);
    }

    public int getClientId() {
        return clientId;
    }

    /** @throws ServiceException when the link refuses the registration (the Java side never does) */
    public boolean register(LongLinkDataCallback callback) throws ServiceException {
        if (callback == null) {
            return false;
        }
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
        return true;
    }

    /** Starts the client; it is up once the engine's socket layer runs. */
    public boolean start() {
        started = NAEngine.isSocketStarted();
        return started;
    }

    public ELongLinkStatus sendFileData(String name, ArrayList<LongLinkFileData> files) {
        int id = NEXT_REQUEST.getAndIncrement();
        if (name == null || files == null || files.isEmpty()) {
            return ELongLinkStatus.SendFormatError.withRequestId(id);
        }
        if (!started) {
            return ELongLinkStatus.NotReady.withRequestId(id);
        }
        return ELongLinkStatus.OK.withRequestId(id);
    }
}
