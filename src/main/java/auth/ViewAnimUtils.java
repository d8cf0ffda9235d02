/*
 * Plays a 300 ms press effect by animating scaleX and scaleY together between 1.0 and 0.9. A true
 * shrink scales down; false scales back up.
 */
package auth;

import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Describe: View动画播放工具类
 */
public class ViewAnimUtils {
    /**
     * 播放按钮压缩变形动画
     * @param view
     */
    public static void animateScale(final View view, boolean shrink) {
        if (shrink) {
            // 缩小至90%
            ObjectAnimator.ofFloat(view, "scaleX", 1.0f, 0.9f).setDuration(300).start();
            ObjectAnimator.ofFloat(view, "scaleY", 1.0f, 0.9f).setDuration(300).start();
        } else {
            // 恢复
            ObjectAnimator.ofFloat(view, "scaleX", 0.9f, 1.0f).setDuration(300).start();
            ObjectAnimator.ofFloat(view, "scaleY", 0.9f, 1.0f).setDuration(300).start();
        }
    }
}
