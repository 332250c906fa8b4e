/*
 * Filters raw key codes down to digits, star, pound and the codes -1 to -10, returning
 * Integer.MIN_VALUE for any other key. toSoftKey then folds keypad 2, 8, 4, 6 and 5 onto -1, -2,
 * -3, -4 and -5, so both key styles yield one value.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;

public final class KeyMapper {

    public static int normalizeKey(int kc) {
        if (kc == Canvas.KEY_STAR || kc == Canvas.KEY_POUND || kc >= Canvas.KEY_NUM0 && kc <= Canvas.KEY_NUM9) {
            return kc;
        } else if (kc <= -1 && kc >= -10) {
            return kc;
        } else {
            return Integer.MIN_VALUE;
        }
    }

    public static int toSoftKey(int kc) {
        kc = normalizeKey(kc);
        switch (kc) {
            case -5:
            case Canvas.KEY_NUM5:
                return -5;
            case -4:
            case Canvas.KEY_NUM6:
                return -4;
            case -3:
            case Canvas.KEY_NUM4:
                return -3;
            case -2:
            case Canvas.KEY_NUM8:
                return -2;
            case -1:
            case Canvas.KEY_NUM2:
                return -1;
        }
        // Any other kept key passes through unchanged, for example KEY_NUM1, and a rejected key
        // stays Integer.MIN_VALUE.
        return kc;
    }
}
