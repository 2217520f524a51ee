// Stand-in for the map's static share pictures (/imap/cfg/static/share_<kind>_<wb|wx>.png), which the
// share sheet loads for a place, location, route or street-view share: a plain placeholder PNG
// coloured after the picture's name, the Weibo ("wb") one larger than the WeChat ("wx") one.
package standin.server;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

public final class ShareImageHandler implements MapServer.Handler {
    @Override
    public Answer handle(Request r) throws Exception {
        String name = r.path.substring(r.path.lastIndexOf('/') + 1);
        int size = name.endsWith("_wb.png") ? 240 : 120;
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(name.hashCode() & 0xffffff));
        g.fillRect(0, 0, size, size);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return Answer.bytes(png.toByteArray(), "image/png");
    }
}
