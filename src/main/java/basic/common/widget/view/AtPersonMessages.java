package basic.common.widget.view;

/**
 * The "@" mentions of a group chat; GroupAtPersonMessageBar reports one of them to its listener.
 */
public class AtPersonMessages {

    /**
     * Static, so it can be created without an enclosing AtPersonMessages.
     */
    public static class AtPersonMessage {
    }
}
