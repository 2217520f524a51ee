// Stand-in for the footprint service's track points download (FootprintRequester request 2,
// "/foot-print/download.php?sid="): the points file (CSV "lng,lat,speed,bearing,accuracy" a line)
// that came up with the synced track of that sid, as the sync server keeps it; else 404.
package standin.server;

import java.nio.charset.StandardCharsets;

public final class FootprintDownloadHandler implements MapServer.Handler {
    @Override
    public Answer handle(Request r) throws Exception {
        String points = SyncEngineHandler.TRACK_FILES.get(r.param("sid"));
        return points == null ? Answer.status(404) : Answer.bytes(points.getBytes(StandardCharsets.UTF_8), "text/csv");
    }
}
