package backend;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

/**
 * Pictures under upload/ (start pages, products, suits, activities named in the seed): a PNG of one
 * colour computed from the picture's path, as a file server would hand out a stored image.
 */
public class UploadFiles implements Module {

    @Override
    public void register(BackendServer server) {
        server.on("upload", "*", req -> {
            if (!req.path.endsWith(".png") && !req.path.endsWith(".jpg")) {
                throw new Envelope.Failure(404, "no such file: " + req.path);
            }
            BufferedImage image = new BufferedImage(360, 640, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(new Color(Color.HSBtoRGB((req.path.hashCode() & 0xff) / 255f, 0.35f, 0.9f)));
            g.fillRect(0, 0, image.getWidth(), image.getHeight());
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        });
    }
}
