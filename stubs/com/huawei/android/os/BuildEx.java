package com.huawei.android.os;

/**
 * Stand-in for the EMUI framework's build information. Compile-only: the pom
 * deletes com/huawei/android from the built classes, so the app's run-time class checks find
 * no EMUI framework, as on a plain phone, and this never runs.
 */
public final class BuildEx {
    private BuildEx() {
    }

    public static final class VERSION {
        public static final int EMUI_SDK_INT = 0;

        private VERSION() {
        }
    }
}
