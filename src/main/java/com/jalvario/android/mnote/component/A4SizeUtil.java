package com.jalvario.android.mnote.component;

import com.jalvario.android.mnote.consts.MNoteMobilePenConst;
import com.jalvario.android.mnote.graphics.PointF;

final class A4SizeUtil {

    /**
     * @param multiplierX : scale of X-axis
     * @param multiplierY : scale of Y-axis
     * @return A4 size × (scale of X-axis, Y-axis)
     */
    public static PointF recalcA4Size(float multiplierX, float multiplierY) {
        PointF result = new PointF();

        result.x = MNoteMobilePenConst.getA4Width() * multiplierX;
        result.y = MNoteMobilePenConst.getA4Height() * multiplierY;

        return result;
    }

    /**
     * @param divisor : 나누기값
     * @param width : 계산할 너비
     * @param height : 계산할 높이
     * @return (A4 size / divisor) × (width, height)
     */
    public static PointF recalcA4Size(float divisor, float width, float height) {
        PointF result = new PointF();

        result.x = (MNoteMobilePenConst.getA4Width() / divisor) * width;
        result.y = (MNoteMobilePenConst.getA4Height() / divisor) * height;

        return result;
    }
}
