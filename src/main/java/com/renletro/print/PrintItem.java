package com.renletro.print;

import org.json.JSONObject;

/**
 * One unit of a print job, from an entry of its "spos" array: type (1 text, 2 picture, 3 bar
 * code, 4 QR code), content (the text, or the path of a code's bitmap), size (font size, or the
 * bitmap width), align (5 left, 6 centre, 7 right), bold and italic.
 */
public class PrintItem {
    private final int type;
    private final String content;
    private final int size;
    private final int align;
    private final boolean bold;
    private final boolean italic;

    public PrintItem(JSONObject json) {
        // A missing type gives 0, which matches none of the kinds.
        type = json.optInt("type");
        // A missing content gives "".
        content = json.optString("content");
        // Defaults: size 24, left alignment (5), bold and italic off.
        size = json.optInt("size", 24);
        align = json.optInt("align", 5);
        bold = json.optBoolean("bold");
        italic = json.optBoolean("italic");
    }

    public int getType() { return type; }
    public String getContent() { return content; }
    public int getSize() { return size; }
    public int getAlign() { return align; }
    public boolean isBold() { return bold; }
    public boolean isItalic() { return italic; }
}
