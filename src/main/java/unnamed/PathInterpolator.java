/*
 * Maps animation progress through a curve. The path is sampled once into x and y tables, and each
 * query does a binary search on x, then a linear blend of y. The search is only valid while x
 * rises along the path.
 */
package unnamed;

import android.graphics.Path;
import android.graphics.PathMeasure;
import android.view.animation.Interpolator;

class PathInterpolator implements Interpolator {
    private final float[] xCoords;
    private final float[] yCoords;

    PathInterpolator(Path path) {
        PathMeasure pathMeasure = new PathMeasure(path, false);
        float pathLength = pathMeasure.getLength();
        // Takes one sample per 0.002 of arc length plus the end point. E.g. a length of 1.5 gives
        // 751 samples spread evenly from 0 to the full length.
        int numPoints = ((int) (pathLength / 0.002f)) + 1;
        this.xCoords = new float[numPoints];
        this.yCoords = new float[numPoints];
        float[] position = new float[2];
        for (int i = 0; i < numPoints; i++) {
            pathMeasure.getPosTan((((float) i) * pathLength) / ((float) (numPoints - 1)), position, null);
            this.xCoords[i] = position[0];
            this.yCoords[i] = position[1];
        }
    }

    private static Path buildCurve(float x1, float y1, float x2, float y2) {
        Path path = new Path();
        path.moveTo(0.0f, 0.0f);
        path.cubicTo(x1, y1, x2, y2, 1.0f, 1.0f);
        return path;
    }

    PathInterpolator(float x1, float y1, float x2, float y2) {
        this(buildCurve(x1, y1, x2, y2));
    }

    @Override
    public float getInterpolation(float t) {
        if (t <= 0.0f) {
            return 0.0f;
        }
        if (t >= 1.0f) {
            return 1.0f;
        }
        int startIndex = 0;
        int endIndex = this.xCoords.length - 1;
        // Keeps t between xCoords[startIndex] and xCoords[endIndex] until the two indices are
        // adjacent.
        while (endIndex - startIndex > 1) {
            int midIndex = (startIndex + endIndex) / 2;
            if (t < this.xCoords[midIndex]) {
                endIndex = midIndex;
            } else {
                startIndex = midIndex;
            }
        }
        float xRange = this.xCoords[endIndex] - this.xCoords[startIndex];
        // A vertical step between samples would divide by zero, so the lower sample's y is used
        // instead.
        if (xRange == 0.0f) {
            return this.yCoords[startIndex];
        }
        // yRange holds the start sample's y. E.g. x 0.4..0.6, y 0.3..0.5 and t 0.5 give 0.3 + 0.2
        // * 0.5 = 0.4.
        float yRange = this.yCoords[startIndex];
        return ((this.yCoords[endIndex] - yRange) * ((t - this.xCoords[startIndex]) / xRange)) + yRange;
    }
}
