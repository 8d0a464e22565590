/*
 * Stand-in for the host's renderer: a Robolectric shadow of android.graphics.Movie, which
 * Robolectric lacks. It reads a GIF with javax.imageio for its size, frames and duration, and
 * draws the frame that setTime picks.
 */
package shadows;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.Paint;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadataNode;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

@Implements(Movie.class)
public class ShadowMovie {
    private Bitmap[] frames;
    private int[] ends; // end of each frame, in ms from the start
    private int time;

    @Implementation
    protected static Movie decodeStream(InputStream is) throws IOException {
        ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
        reader.setInput(ImageIO.createImageInputStream(is));
        int count = reader.getNumImages(true);
        Movie result = Shadow.newInstanceOf(Movie.class);
        ShadowMovie movie = Shadow.extract(result);
        movie.frames = new Bitmap[count];
        movie.ends = new int[count];
        int end = 0;
        for (int i = 0; i < count; i++) {
            BufferedImage image = reader.read(i);
            int w = image.getWidth(), h = image.getHeight();
            movie.frames[i] = Bitmap.createBitmap(image.getRGB(0, 0, w, h, null, 0, w), w, h, Bitmap.Config.ARGB_8888);
            IIOMetadataNode control = (IIOMetadataNode) ((IIOMetadataNode) reader.getImageMetadata(i)
                    .getAsTree("javax_imageio_gif_image_1.0")).getElementsByTagName("GraphicControlExtension").item(0);
            end += (control == null) ? 0 : 10 * Integer.parseInt(control.getAttribute("delayTime"));
            movie.ends[i] = end;
        }
        return result;
    }

    @Implementation
    protected int width() {
        return frames[0].getWidth();
    }

    @Implementation
    protected int height() {
        return frames[0].getHeight();
    }

    @Implementation
    protected int duration() {
        return ends[ends.length - 1];
    }

    @Implementation
    protected boolean setTime(int ms) {
        time = ms;
        return true;
    }

    @Implementation
    protected void draw(Canvas canvas, float x, float y, Paint paint) {
        int i = 0;
        while (i < frames.length - 1 && time >= ends[i]) {
            i++;
        }
        // The stub draws the frame as ImageIO decodes it, at its own size, at (x, y), without the
        // GIF frame offset, disposal or blending. The platform Movie draws the composed image.
        // width and height likewise come only from frame 0.
        canvas.drawBitmap(frames[i], x, y, paint);
    }
}
