// Stand-in for the footprint "world" moments service (FootprintRequester, "moments.php" under the
// footprint address; the "bduss" field carries the account's session). type=data: a signed-in user
// publishes a map screenshot as the multipart part "snap_file" (bduss a part too); it is kept in
// memory and answered with pb Result (error 0; 1 without bduss, 2 without a picture). type=list:
// pb Result then TrackMoments: "lists" holds the moments published before "ts" (every one when ts
// is 0), newest first, ten a page, each counting one more view, named by the publisher's account number
// and dated by the upload; "ts" and "last_sid" name the page's last one (ts unchanged on an empty
// page); "personal" holds the asking user's own moments, newest first, when personal_need is 1.
// A GET with ?img=SID answers the kept picture (the moment's thumb and raw address).
package standin.server;

import com.baidu.entity.pb.Result;
import com.baidu.entity.pb.TrackMoments;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class FootprintMomentsHandler implements MapServer.Handler {
    private static final int PAGE = 10;
    private static final List<Moment> MOMENTS = new ArrayList<Moment>();

    private static final class Moment {
        String sid;
        String bduss;
        long time;
        byte[] picture;
        int views;
    }

    @Override
    public Answer handle(Request r) throws Exception {
        synchronized (MOMENTS) {
            if (!r.param("img").isEmpty()) {
                for (Moment m : MOMENTS) {
                    if (m.sid.equals(r.param("img"))) {
                        return Answer.bytes(m.picture, "image/jpeg");
                    }
                }
                return Answer.status(404);
            }
            if ("data".equals(r.param("type"))) {
                byte[] bduss = part(r.body, "bduss");
                if (bduss == null || bduss.length == 0) {
                    return Answer.pb(new Result().setError(1));
                }
                byte[] picture = part(r.body, "snap_file");
                if (picture == null || picture.length == 0) {
                    return Answer.pb(new Result().setError(2));
                }
                Moment m = new Moment();
                m.sid = String.valueOf(MOMENTS.size() + 1);
                m.bduss = new String(bduss, StandardCharsets.UTF_8);
                m.time = Math.max(System.currentTimeMillis() / 1000,
                        MOMENTS.isEmpty() ? 0 : MOMENTS.get(MOMENTS.size() - 1).time + 1);
                m.picture = picture;
                MOMENTS.add(m);
                return Answer.pb(new Result().setError(0));
            }
            if (!"list".equals(r.param("type"))) {
                return Answer.pb(new Result().setError(3));
            }
            long ts = (long) r.doubleParam("ts", 0);
            TrackMoments moments = new TrackMoments().setTs(ts);
            int given = 0;
            for (int i = MOMENTS.size() - 1; i >= 0 && given < PAGE; i--) {
                Moment m = MOMENTS.get(i);
                if (ts == 0 || m.time < ts) {
                    m.views++;
                    moments.addLists(pic(m));
                    moments.setTs(m.time).setLastSid(m.sid);
                    given++;
                }
            }
            if (r.intParam("personal_need", 0) == 1 && !r.param("bduss").isEmpty()) {
                for (int i = MOMENTS.size() - 1; i >= 0; i--) {
                    if (MOMENTS.get(i).bduss.equals(r.param("bduss"))) {
                        moments.addPersonal(pic(MOMENTS.get(i)));
                    }
                }
            }
            return Answer.pb(new Result().setError(0), moments);
        }
    }

    private static TrackMoments.Pic pic(Moment m) {
        String img = System.getProperty("map.server") + "/foot-print/moments.php?img=" + m.sid;
        return new TrackMoments.Pic().setName(m.bduss.substring(m.bduss.indexOf('-') + 1)).setViews(m.views)
                .setDate(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(m.time * 1000)))
                .setImgs(new TrackMoments.Imgs().setThumb(img).setRaw(img));
    }

    /** The bytes of the multipart part of that name, or null. */
    static byte[] part(byte[] body, String name) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int eol = text.indexOf("\r\n");
        if (!text.startsWith("--") || eol < 0) {
            return null;
        }
        for (String part : text.split(java.util.regex.Pattern.quote(text.substring(0, eol)))) {
            int head = part.indexOf("\r\n\r\n");
            if (head >= 0 && part.substring(0, head).contains("name=\"" + name + "\"")) {
                String value = part.substring(head + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
                return value.getBytes(StandardCharsets.ISO_8859_1);
            }
        }
        return null;
    }
}
