// Stand-in for the native video engine's renderer factory: a plain SurfaceView the engine draws nothing on.
package com.huawei.videoengine;

import android.content.Context;
import android.view.SurfaceView;

public class ViERenderer {
    public static SurfaceView createRenderer(Context context, boolean useOpenGLES2) {
        return new SurfaceView(context);
    }
}
