package com.ixvorio.agent.utils;

import android.content.Context;
import android.util.TypedValue;

public class ResourceUtil {

    /**
     * 尺寸资源在 xml 里写的数值本身（16dp 得 16），用于 setTextSize 这类按 sp 取值的地方
     */
    public static float getXmlDef(Context context, int id) {
        TypedValue value = new TypedValue();
        context.getResources().getValue(id, value, true);
        // Reads the raw value without applying density, so 16dp gives 16 on any screen.
        return TypedValue.complexToFloat(value.data);
    }
}
