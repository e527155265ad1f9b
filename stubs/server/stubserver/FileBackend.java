package stubserver;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

/** Stand-in for a host a game downloads files from (not a real service): GET /files/image.png?w=&h= is a PNG of that size. */
public class FileBackend {

    public static void register(StubServer s) {
        s.route("GET", "/files/image.png", r -> {
            BufferedImage image = new BufferedImage(Integer.parseInt(r.query.get("w")), Integer.parseInt(r.query.get("h")), BufferedImage.TYPE_INT_RGB);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            return new StubServer.Response(200, "image/png", png.toByteArray());
        });
    }
}
