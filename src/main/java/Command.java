/**
 * Entry of the radio menu
 */
public class Command {

    /**
     * A disabled entry is skipped by the menu selector, as RadioTest relies on.
     */
    public boolean enabled;
    public String label;

    public Command(boolean enabled, String label) {
        this.enabled = enabled;
        this.label = label;
    }
}
