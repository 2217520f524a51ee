// Stand-in for the user-info service of the signed-in account ("/client/infopass/infopass/pass",
// InfoPassClient): the body is the URL-safe Base64 of {"serverid": {"method": "getInfo"},
// "param": {"bduid": the account's number}}; the answer, packed the same way, is {"msgcode": 0,
// "response": {"username", "headurl"}}: the nickname of the account in data/accounts.json whose
// sign-in number is that one (the sign-in stand-in's number of its name) and the address of its
// head picture here ("/client/infopass/head?bduid="), a PNG of the account's colour; an account
// the data doesn't hold, msgcode 1.
package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.imageio.ImageIO;

public final class InfoPassHandler implements MapServer.Handler {
    @Override
    public Answer handle(Request r) throws Exception {
        if (r.path.endsWith("/head")) {
            JSONObject account = account(r.param("bduid"));
            if (account == null) {
                return Answer.status(404);
            }
            BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(Color.decode(account.getString("color")));
            g.fillRect(0, 0, 96, 96);
            g.dispose();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            return Answer.bytes(png.toByteArray(), "image/png");
        }
        JSONObject request = new JSONObject(new String(Base64.getUrlDecoder().decode(r.bodyText().trim()), StandardCharsets.UTF_8));
        String bduid = request.getJSONObject("param").optString("bduid");
        JSONObject account = account(bduid);
        JSONObject answer = account == null ? new JSONObject().put("msgcode", 1)
                : new JSONObject().put("msgcode", 0).put("response", new JSONObject().put("username", account.getString("nickname"))
                        .put("headurl", System.getProperty("map.server") + "/client/infopass/head?bduid=" + bduid));
        return Answer.bytes(Base64.getUrlEncoder().withoutPadding().encodeToString(answer.toString().getBytes(StandardCharsets.UTF_8))
                .getBytes(StandardCharsets.UTF_8), "application/json");
    }

    /** The account of the data set whose sign-in number is this one, else null. */
    private static JSONObject account(String number) throws Exception {
        JSONArray accounts = Data.file("accounts.json").getJSONArray("accounts");
        for (int i = 0; i < accounts.length(); i++) {
            String name = accounts.getJSONObject(i).getString("name");
            if (!number.isEmpty() && Long.toString(name.hashCode() & 0xffffffffL).equals(number)) {
                return accounts.getJSONObject(i);
            }
        }
        return null;
    }
}
