/*
 * Host shadow (test class path only, not part of the app): android.media.FaceDetector has no native
 * part in this host, so findFaces would report no face in every picture. This shadow stands for the
 * detector and reports one face, centred in the picture, in every picture, unless a test has called
 * setNoFace(true); the setting is reset between tests. Registered in robolectric.properties
 * (shadows=stubs.host.ShadowFaceDetector).
 */
package stubs.host;

import android.graphics.Bitmap;
import android.media.FaceDetector;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(FaceDetector.class)
public class ShadowFaceDetector {

    private static boolean sNoFace;

    @RealObject
    private FaceDetector realDetector;

    /** A test calls setNoFace(true) to make every later picture show no face. */
    public static void setNoFace(boolean noFace) {
        sNoFace = noFace;
    }

    @Resetter
    public static void reset() {
        sNoFace = false;
    }

    @Implementation
    protected int findFaces(Bitmap bitmap, FaceDetector.Face[] faces) {
        // Ignores the pixels and fills only faces[0] with a fixed centred face, unlike Android's
        // detector, which searches the bitmap.
        if (sNoFace || faces.length == 0) {
            return 0;
        }
        FaceDetector.Face face = ReflectionHelpers.callConstructor(FaceDetector.Face.class,
                ClassParameter.from(FaceDetector.class, realDetector));
        float width = bitmap.getWidth();
        float height = bitmap.getHeight();
        ReflectionHelpers.setField(face, "mConfidence", 0.6f);
        ReflectionHelpers.setField(face, "mMidPointX", width / 2);
        ReflectionHelpers.setField(face, "mMidPointY", height / 2);
        ReflectionHelpers.setField(face, "mEyesDist", width / 4);
        faces[0] = face;
        return 1;
    }
}
