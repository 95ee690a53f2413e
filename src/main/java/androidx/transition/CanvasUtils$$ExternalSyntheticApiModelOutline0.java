/*
 * Static overloads of m, chosen by parameter types, each forwarding one call to a platform API:
 * reading from and measuring a MediaParser.InputReader, casting to that type, creating a
 * TracingConfig.Builder, and saving styleable attribute data on a ViewPager2; nothing is shared
 * between them.
 */
package androidx.transition;

import android.content.Context;
import android.content.res.TypedArray;
import android.media.MediaParser;
import android.util.AttributeSet;
import android.webkit.TracingConfig;

import androidx.viewpager2.widget.ViewPager2;

public final class CanvasUtils$$ExternalSyntheticApiModelOutline0 {
    /**
     * Returns read's count unchanged, including its end-of-input result.
     */
    public static int m(MediaParser.InputReader inputReader, byte[] buffer, int offset, int readLength) {
        return inputReader.read(buffer, offset, readLength);
    }

    /**
     * The reader reports -1 when the total length is unknown.
     */
    public static long m(MediaParser.InputReader inputReader) {
        return inputReader.getLength();
    }

    /**
     * A null argument stays null; an object of any other type throws ClassCastException.
     */
    public static MediaParser.InputReader m(Object obj) {
        return (MediaParser.InputReader) obj;
    }

    /**
     * Each call returns a fresh builder.
     */
    public static TracingConfig.Builder m() {
        return new TracingConfig.Builder();
    }

    /**
     * Passes every argument through in the same order.
     */
    public static void m(ViewPager2 viewPager2, Context context, int[] styleable, AttributeSet attributeSet, TypedArray typedArray, int defStyleAttr, int defStyleRes) {
        viewPager2.saveAttributeDataForStyleable(context, styleable, attributeSet, typedArray, defStyleAttr, defStyleRes);
    }
}
