// Stand-in for the campaign (operation) map server (/ols/v1/getpoint): answers the campaign points
// of the requested city ("cityid"; else the campaign nearest to "location"): on a first load
// ("onfirst=1") all of them, on a later one those that lie in the requested box ("lb", "rt"),
// each with its card's title, address and line colours, as a Result and an Opnlayer message, from data/campaign.json; and the
// campaign's images (/ols/v1/icon?name=...), a small PNG coloured after the name.
package standin.server;

import com.baidu.entity.pb.Opnlayer;
import com.baidu.entity.pb.Result;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CampaignHandler implements MapServer.Handler {
    @Override
    public Answer handle(Request r) throws Exception {
        if (r.path.endsWith("/icon")) {
            java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB);
            image.setRGB(0, 0, r.param("name").hashCode() & 0xffffff);
            java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
            javax.imageio.ImageIO.write(image, "png", png);
            return Answer.bytes(png.toByteArray(), "image/png");
        }
        JSONArray campaigns = Data.file("campaign.json").getJSONArray("campaigns");
        double[] at = point(r.param("location"));
        JSONObject chosen = null;
        double best = Double.MAX_VALUE;
        for (int i = 0; i < campaigns.length(); i++) {
            JSONObject c = campaigns.getJSONObject(i);
            JSONObject p = c.getJSONArray("points").getJSONObject(0);
            double d = c.getInt("city") == r.intParam("cityid", -1) ? -1
                    : at == null ? Double.MAX_VALUE - 1 : Math.hypot(p.getDouble("x") - at[0], p.getDouble("y") - at[1]);
            if (d < best) {
                best = d;
                chosen = c;
            }
        }
        double[] lb = point(r.param("lb"));
        double[] rt = point(r.param("rt"));
        Opnlayer layer = new Opnlayer().setEventtitle(chosen.getString("title")).setEventtype(chosen.getInt("eventtype"))
                .setLevel((float) chosen.getDouble("level")).setRefreshsec(chosen.getInt("refreshsec"))
                .setRefershmeters(chosen.getInt("refershmeters")).setIcon("{}")
                .setBottomicon(System.getProperty("map.server") + "/ols/v1/icon?name=bottom");
        JSONArray points = chosen.getJSONArray("points");
        double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
        for (int i = 0; i < points.length(); i++) {
            JSONObject p = points.getJSONObject(i);
            double x = p.getDouble("x"), y = p.getDouble("y");
            if (lb != null && rt != null && !"1".equals(r.param("onfirst")) && (x < lb[0] || y < lb[1] || x > rt[0] || y > rt[1])) {
                continue;
            }
            layer.addPointinfo(new Opnlayer.Poi().setLocation((long) x + "," + (long) y).setTitle(p.getString("title"))
                    .setAddress(p.getString("address")).setIcon("point").setTitlecolor(p.getString("titlecolor"))
                    .setAddresscolor(p.getString("addresscolor")).setLinecolor(p.getString("linecolor")));
            minX = Math.min(minX, x);
            minY = Math.min(minY, y);
            maxX = Math.max(maxX, x);
            maxY = Math.max(maxY, y);
        }
        if (layer.getPointinfoList().size() > 0) {
            layer.setCenter((long) ((minX + maxX) / 2) + "," + (long) ((minY + maxY) / 2))
                    .setBorderlb((long) minX + "," + (long) minY).setBorderrt((long) maxX + "," + (long) maxY);
        }
        return Answer.pb(new Result().setError(0), layer);
    }

    /** "x,y" as given by the program, or null. */
    private static double[] point(String s) {
        String[] xy = s == null ? new String[0] : s.split(",");
        try {
            return xy.length == 2 ? new double[]{Double.parseDouble(xy[0]), Double.parseDouble(xy[1])} : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
