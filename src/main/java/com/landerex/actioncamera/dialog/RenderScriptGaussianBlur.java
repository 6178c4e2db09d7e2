/*
 * Blurs a bitmap in place with the RenderScript intrinsic Gaussian blur. One RenderScript context
 * is created per instance and reused by every call.
 */
package com.landerex.actioncamera.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

public class RenderScriptGaussianBlur {
    private RenderScript renderScript;

    public RenderScriptGaussianBlur(Context context) {
        renderScript = RenderScript.create(context);
    }

    public Bitmap gaussianBlur(int radius, Bitmap srcBitmap) {
        Allocation in = Allocation.createFromBitmap(renderScript, srcBitmap);
        Allocation out = Allocation.createTyped(renderScript, in.getType());
        ScriptIntrinsicBlur scriptIntrinsic = ScriptIntrinsicBlur.create(renderScript,
                Element.U8_4(renderScript));
        // ScriptIntrinsicBlur accepts radii above 0 and up to 25 only.
        scriptIntrinsic.setRadius(radius);
        scriptIntrinsic.setInput(in);
        scriptIntrinsic.forEach(out);
        // Writes the blurred pixels back into the source bitmap, so the returned bitmap is the
        // caller's own input, now changed.
        out.copyTo(srcBitmap);
        return srcBitmap;
    }
}
