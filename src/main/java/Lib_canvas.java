import javax.microedition.lcdui.Image;

public class Lib_canvas {
    /**
     * Cuts the w x h region at (x, y) out of img with a MIDP transform (0 none, 2 mirror).
     */
    public static Image rotate_image_from_image(Image img, int x, int y, int w, int h, int transform) throws Exception {
        return Image.createImage(img, x, y, w, h, transform);
    }
    /**
     * Scales img to w x h, taking the nearest pixel.
     */
    public static Image resize_image(Image img, int w, int h) throws Exception {
        int sw = img.getWidth(), sh = img.getHeight();
        int[] src = new int[sw * sh];
        int[] dst = new int[w * h];
        img.getRGB(src, 0, sw, 0, 0, sw, sh);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                dst[y * w + x] = src[(y * sh / h) * sw + x * sw / w];
            }
        }
        return Image.createRGBImage(dst, w, h, true);
    }
}
