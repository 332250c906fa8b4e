/*
 * Provides phone-keypad text entry on behalf of a KeyHandler. Each digit key, plus '#', selects
 * one row of keyLetters. In input mode 0, pressing the same key again within 750 ms cycles through
 * its row by replacing the last character; any other press appends the row's first character while
 * the text is below the maximum length. In modes 1 and 2, each key appends only the last character
 * of its row, and a text may hold at most one '.'.
 */
package unnamed;

public final class MultiTapInput {

    private KeyHandler handler = null;
    /**
     * While true, the next press is swallowed and reported as handled.
     */
    private boolean skipNext;
    private int letterIndex;
    /**
     * A row's index is its digit, and 10 is used for '#'. The last character of each row is the
     * one the numeric modes enter.
     */
    public static String[] keyLetters = new String[]{
        "0", ".-@1", "ABCabc2", "DEFdef3",
        "GHIghi4", "JKLjkl5", "MNOmno6", "PQRSpqrs7",
        "TUVtuv8", "WXYZwxyz9", " ."
    };

    public MultiTapInput(KeyHandler owner) {
        this.handler = owner;
    }

    private static int digitIndex(int kc) {
        int ret = Integer.MIN_VALUE;

        switch (kc) {
            case '0':
                ret = 0;
                break;
            case '1':
                ret = 1;
                break;
            case '2':
                ret = 2;
                break;
            case '3':
                ret = 3;
                break;
            case '4':
                ret = 4;
                break;
            case '5':
                ret = 5;
                break;
            case '6':
                ret = 6;
                break;
            case '7':
                ret = 7;
                break;
            case '8':
                ret = 8;
                break;
            case '9':
                ret = 9;
                break;
            case '#':

                // '#' maps only when row 10 is non-empty, and otherwise counts as an unknown key.
                ret = keyLetters[10] != null && keyLetters[10].length() > 0 ? 10 : Integer.MIN_VALUE;
                break;
        }

        return ret;
    }
    private long lastPressTime = 0;
    private int lastKey, keyIndex;

    public final boolean onKeyPressed(int kc) {
        if (skipNext) {
            skipNext = false;
            return true;
        }

        this.keyIndex = digitIndex(kc);

        // Returning false lets the caller handle keys that have no letter row.
        if (this.keyIndex == Integer.MIN_VALUE) {
            return false;
        }

        if (this.keyIndex > -1) {
            String text = handler.getText();

            if (handler.getInputMode() == 0) {
                // For example, pressing '2' three times, each within 750 ms, appends 'A' and then
                // turns it into 'B' and then 'C'. After '2' at index 6 of "ABCabc2", the next
                // press wraps back to 'A'.
                if (this.lastKey == this.keyIndex && System.currentTimeMillis() - this.lastPressTime <= 750L) {
                    // Cycle over the supported characters for a single key
                    if (letterIndex < keyLetters[keyIndex].length() - 1) {
                        letterIndex++;
                    } else {
                        letterIndex = 0;
                    }

                    lastPressTime = System.currentTimeMillis();
                    handler.replaceLastChar(keyLetters[keyIndex].charAt(letterIndex));
                } else if (text.length() < handler.getMaxLength()) {
                    // Start a new letter
                    this.lastKey = this.keyIndex;
                    this.letterIndex = 0;
                    this.lastPressTime = System.currentTimeMillis();
                    handler.appendChar(keyLetters[keyIndex].charAt(letterIndex));
                }

            } else if (handler.getInputMode() == 1 || handler.getInputMode() == 2) {
                if (text.length() < handler.getMaxLength()) {
                    this.lastKey = this.keyIndex;
                    char keyChar = (char) keyLetters[keyIndex].charAt(keyLetters[keyIndex].length() - 1);

                    // A '.' is appended only if the text has none yet. Digits are always appended
                    // while there is room.
                    if (keyChar != '.' || text.indexOf(".") == -1) {
                        handler.appendChar(keyChar);
                    }
                }
            }

            // Only keyIndex is cleared. lastKey and lastPressTime survive, so the next press can
            // continue the cycle.
            this.keyIndex = -1;
        }

        return true;
    }
}
