/*
 * Callback with one method for a primary and one for a secondary action.
 */
package unnamed;

public interface TwoActionListener {
    void onPrimaryAction();
    void onSecondaryAction();
}
