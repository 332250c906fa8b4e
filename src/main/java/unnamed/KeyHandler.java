package unnamed;

/**
 * The text that MultiTapInput types into.
 */
public interface KeyHandler
{
    String getText();

    /**
     * 0 types letters; 1 and 2 type digits.
     */
    int getInputMode();

    int getMaxLength();

    void appendChar(char c);

    void replaceLastChar(char c);
}
