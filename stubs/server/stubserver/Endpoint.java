package stubserver;

/**
 * One endpoint of the stand-in back end. Returns the envelope's "data" (any object Gson can write,
 * or null); throws ApiError for an error envelope.
 */
public interface Endpoint {
    Object handle(ApiCall call) throws ApiError;
}
