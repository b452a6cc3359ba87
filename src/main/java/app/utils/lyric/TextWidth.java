package app.utils.lyric;

/**
 * Display width of lyric text in half-width units: ASCII counts 1, every other character
 * (Chinese, full-width punctuation) counts 2.
 */
public class TextWidth {

    public static int width(String text) {
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            width += text.charAt(i) < 0x80 ? 1 : 2;
        }
        return width;
    }
}
