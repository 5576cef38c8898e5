package backend;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * Files under upload/: those the app uploaded (unifyfile/file/upload, file/upload, and Qiniu's host: QiniuUpload), as
 * they were sent, at the address the upload answered; the pictures the seed names (start pages, products, suits, activities): a PNG of one
 * colour computed from the picture's path, in its kind's shape, as a file server would hand out a stored image; and the app
 * release that the seed's appVersion names (its downloadUrl): an archive holding the release's version.
 */
public class UploadFiles implements Module {

    @Override
    public void register(BackendServer server) {
        server.on("upload", "files/*", req -> {
            String[] parts = req.path.split("/", 3); // files/<id>/<name>
            for (String kept : new String[]{"uploads", "imLogUploads"}) {
                com.google.gson.JsonObject f = parts.length == 3 ? req.store.find(kept, "id", parts[1]) : null;
                if (f != null && f.get("fileName").getAsString().equals(parts[2])) {
                    String content = f.get("content").getAsString();
                    return kept.equals("uploads") ? java.util.Base64.getDecoder().decode(content) : content.getBytes(StandardCharsets.UTF_8);
                }
            }
            throw new Envelope.Failure(404, "no such file: " + req.path);
        });
        server.on("upload", "*", req -> {
            com.google.gson.JsonObject stored = req.store.find("qiniuFiles", "path", req.path);
            if (stored != null) {
                return java.util.Base64.getDecoder().decode(stored.get("content").getAsString());
            }
            com.google.gson.JsonObject release = req.store.seed("appVersion").getAsJsonObject();
            if (release.get("downloadUrl").getAsString().endsWith("upload/" + req.path)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try (ZipOutputStream zip = new ZipOutputStream(out)) {
                    zip.putNextEntry(new ZipEntry("release.txt"));
                    zip.write(("version " + release.get("version").getAsString() + " (" + release.get("versionCode").getAsInt() + ")")
                            .getBytes(StandardCharsets.UTF_8));
                    zip.closeEntry();
                }
                return out.toByteArray();
            }
            if (!req.path.endsWith(".png") && !req.path.endsWith(".jpg") || !req.store.seedNames(req.store.serverUrl() + "upload/" + req.path)) {
                throw new Envelope.Failure(404, "no such file: " + req.path);
            }
            int[] size = size(req.path);
            BufferedImage image = new BufferedImage(size[0], size[1], BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(new Color(Color.HSBtoRGB((req.path.hashCode() & 0xff) / 255f, 0.35f, 0.9f)));
            g.fillRect(0, 0, image.getWidth(), image.getHeight());
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        });
    }

    /**
     * The shape a stored picture of its kind (the folder the seed names) has: a start page fills a phone's screen,
     * banners and the coupon head are wide strips, products and comment photos square, avatars, home buttons and the
     * category buttons (node…) small squares, artworks and their room scenes 3:2 (the scene's size art/detail
     * answers), and covers of suits, spaces, cases, strategies, stores, articles and the rest landscape.
     */
    private static int[] size(String path) {
        String folder = path.contains("/") ? path.substring(0, path.indexOf('/')) : "";
        if (path.substring(path.lastIndexOf('/') + 1).startsWith("node")) {
            return new int[]{96, 96};
        }
        switch (folder) {
            case "startpage":
                return new int[]{360, 640};
            case "banner":
            case "coupon":
                return new int[]{640, 240};
            case "product":
            case "comment":
                return new int[]{360, 360};
            case "designer":
            case "artist":
            case "button":
            case "share":
                return new int[]{96, 96};
            case "art":
                return new int[]{540, 360};
            default:
                return new int[]{640, 360};
        }
    }
}
