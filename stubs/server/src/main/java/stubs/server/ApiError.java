// Stand-in for the game's server: an error answer in the server's JSON form {"code":..,"message":..}.
package stubs.server;

/**
 * Thrown by a handler to answer with an error. The app's error handlers read "code" (and
 * "message") from the JSON body; status 403 means "session refused" and makes the app log in again.
 */
public class ApiError extends Exception {

    private static final long serialVersionUID = 1L;

    final int status;
    final int code;

    public ApiError(int status, int code, String message) {
        super(message);
        this.status = status;
        this.code = code;
    }

    public static ApiError badRequest(int code, String message) {
        return new ApiError(400, code, message);
    }

    public static ApiError notFound(String message) {
        return new ApiError(404, 404, message);
    }

    public static ApiError forbidden() {
        return new ApiError(403, 403, "Session refused");
    }
}
