package stubserver;

/**
 * Thrown by an endpoint to answer with an error envelope: {"status": code, "msg": msg}.
 * Codes the app knows (ErrorCodeMapper): 110003 no such user, 110004 wrong account or password,
 * 100005 wrong verification code, 110008 not logged in, 500 server error.
 */
public class ApiError extends Exception {
    public final int code;

    public ApiError(int code, String msg) {
        super(msg);
        this.code = code;
    }
}
