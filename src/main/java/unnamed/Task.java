/*
 * Callback contract with one no-argument execute method and no return value.
 */
package unnamed;

public interface Task {
    void execute();
}
