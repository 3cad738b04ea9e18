/*
 * Map key pairing a font name with a scale. Equality and hashing compare the scale rounded to
 * thousandths, so 1.0 and 1.0004 match while 1.0 and 1.001 do not; the owner plays no part in
 * either.
 */
package com.almetro.brslot.ui.font;

class FontKey {
    final FontCache owner;
    final String fontName;
    final float size;

    FontKey(FontCache owner, String fontName, float size) {
        this.owner = owner;
        this.fontName = fontName;
        this.size = size;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FontKey fontAndSize = (FontKey) o;

        // The same rounding is used in hashCode, which keeps equal keys in the same hash bucket.
        if (Math.round(size * 1000) != Math.round(fontAndSize.size * 1000)) return false;
        if (!fontName.equals(fontAndSize.fontName)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = fontName.hashCode();
        result = 31 * result + Math.round(size * 1000);
        return result;
    }

    @Override
    public String toString() {
        return "FontAndSize{" +
                "fontName='" + fontName + '\'' +
                ", size=" + size +
                '}';
    }
}
