package backend;

/**
 * One endpoint of the backend stand-in: computes the reply from the request and the store.
 * The reply is an {@link Envelope} (written as the app's JSON envelope) or, for web pages, a String of HTML.
 */
public interface Endpoint {
    Object handle(Req req) throws Exception;
}
