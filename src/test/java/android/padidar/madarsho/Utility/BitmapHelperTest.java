/*
 * Checks, under Robolectric through the project's runner, that BitmapHelper.getActualImage picks
 * from a list of image view models the one whose name matches the key and whose quality suits the
 * screen density, and gives null for an empty list. Each test builds a fresh list from images(),
 * so no state passes between tests or assertions.
 */
package android.padidar.madarsho.Utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.padidar.madarsho.Dtos.SubDtos.ImageViewmodel;
import android.padidar.madarsho.MadarshoTestRunner;
import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(MadarshoTestRunner.class)
public class BitmapHelperTest {

    private static ImageViewmodel image(String name, int quality) {
        // The assertions expect getActualImage to return the string passed first here, name plus
        // quality, so image("fruit", 1) is found as "fruit1".
        ImageViewmodel image = new ImageViewmodel(name + quality, quality);
        image.name = name;
        return image;
    }

    private static ArrayList<ImageViewmodel> images() {
        ArrayList<ImageViewmodel> images = new ArrayList<>();
        images.add(image("header", 2));
        images.add(image("header", 0));
        images.add(image("fruit", 2));
        images.add(image("fruit", 1));
        return images;
    }

    @Test
    public void choosesTheNamedImageInTheScreensQuality() {
        // A medium-density screen wants low quality: the named low one, else the nearest above it.
        assertEquals("header0", BitmapHelper.getActualImage(RuntimeEnvironment.getApplication(), images(), "header"));
        // No fruit image has quality 0, so quality 1 is chosen over quality 2.
        assertEquals("fruit1", BitmapHelper.getActualImage(RuntimeEnvironment.getApplication(), images(), "fruit"));
        // A key no image has falls back to all of them.
        assertEquals("header0", BitmapHelper.getActualImage(RuntimeEnvironment.getApplication(), images(), "embryo"));
        // An empty list leaves nothing to choose, so null is expected.
        assertNull(BitmapHelper.getActualImage(RuntimeEnvironment.getApplication(), new ArrayList<ImageViewmodel>(), "fruit"));
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void sharpScreensGetTheHighQuality() {
        // Under xxhdpi the quality-2 image wins even though a quality-1 fruit exists.
        assertEquals("fruit2", BitmapHelper.getActualImage(RuntimeEnvironment.getApplication(), images(), "fruit"));
    }
}
