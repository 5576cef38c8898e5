package backend;

/**
 * A group of endpoints. A part adds its endpoints with a class implementing this and one line in
 * {@link BackendServer#modules()}.
 */
public interface Module {
    void register(BackendServer server);
}
