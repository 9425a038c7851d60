/*
 * Receives the full code once the keypad has filled every slot.
 */
package progress;

/**
 * What the keypad hands the typed code to.
 */
public interface InputCallbacks {
    void acceptCode(String code);
}
