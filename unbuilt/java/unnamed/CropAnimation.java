package unnamed;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;

import com.theartofdev.edmodo.cropper.CropOverlayView;

/**
 * Animates the crop window and the image matrix from start to end values.
 */
public final class CropAnimation extends Animation implements Animation.AnimationListener {

    public final ImageView imageView;
    public final CropOverlayView cropOverlayView;

    /**
     * Eight floats each: four x,y corner points, interpolated index by index.
     */
    public final float[] startPoints = new float[8];
    public final float[] endPoints = new float[8];
    public final RectF startRect = new RectF();
    public final RectF endRect = new RectF();
    /**
     * Nine values in the layout that Matrix.getValues and setValues use.
     */
    public final float[] startMatrix = new float[9];
    public final float[] endMatrix = new float[9];

    /**
     * Reused on every frame, so applyTransformation allocates nothing while animating.
     */
    public final RectF currentRect = new RectF();
    public final float[] currentPoints = new float[8];
    public final float[] currentMatrix = new float[9];

    /**
     * @param imageView       The image view whose matrix is animated.
     * @param cropOverlayView The view to animate the cropping window.
     */
    public CropAnimation(ImageView imageView, CropOverlayView cropOverlayView) {
        this.imageView = imageView;
        this.cropOverlayView = cropOverlayView;
        // 300 ms; fill-after keeps the end state once the animation is over.
        setDuration(300);
        setFillAfter(true);
        setInterpolator(new AccelerateDecelerateInterpolator());
        // Listens to itself so it can detach from the image view when done.
        setAnimationListener(this);
    }

    @Override
    public final void applyTransformation(float interpolatedTime, Transformation t) {
        // Adjust the cropping window values based on the transformation.
        currentRect.left = MiscHelpers.scaleAndOffsetFloat(endRect.left, startRect.left, interpolatedTime, startRect.left);
        currentRect.top = MiscHelpers.scaleAndOffsetFloat(endRect.top, startRect.top, interpolatedTime, startRect.top);
        currentRect.right = MiscHelpers.scaleAndOffsetFloat(endRect.right, startRect.right, interpolatedTime, startRect.right);
        currentRect.bottom = MiscHelpers.scaleAndOffsetFloat(endRect.bottom, startRect.bottom, interpolatedTime, startRect.bottom);
        cropOverlayView.setCropWindowRect(currentRect);

        // Adjust the cropping window points based on the transformation.
        for (int i = 0; i < currentPoints.length; i++) {
            currentPoints[i] = MiscHelpers.scaleAndOffsetFloat(endPoints[i], startPoints[i], interpolatedTime, startPoints[i]);
        }
        // The bounds take the image view's current pixel size.
        cropOverlayView.setBounds(currentPoints, imageView.getWidth(), imageView.getHeight());

        // Adjust the outside of the image matrix based on the transformation.
        for (int i = 0; i < currentMatrix.length; i++) {
            currentMatrix[i] = MiscHelpers.scaleAndOffsetFloat(endMatrix[i], startMatrix[i], interpolatedTime, startMatrix[i]);
        }
        // The matrix the view returns is overwritten and handed back, so the view takes up the new
        // values.
        Matrix m = imageView.getImageMatrix();
        m.setValues(currentMatrix);
        imageView.setImageMatrix(m);

        // re-draw both views
        imageView.invalidate();
        cropOverlayView.invalidate();
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // The last frame's values are already applied, so detaching keeps the final state.
        imageView.clearAnimation();
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        // Do Nothing
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
        // Do Nothing
    }
}
