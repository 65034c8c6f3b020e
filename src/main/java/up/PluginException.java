/*
 * Unchecked exception for the plugin, with constructors for no detail, a wrapped cause or a
 * message.
 */
package up;

final class PluginException extends RuntimeException {
    // --------------------------------------------
    // PRIVATE CONST
    // --------------------------------------------

    private static final long serialVersionUID = 1L;

    // --------------------------------------------
    // PLUGIN METHODES
    // --------------------------------------------

    public PluginException() {
        super();
    }

    public PluginException(Exception ex) {
        super(ex);
    }

    public PluginException(String detail) {
        super(detail);
    }

}
