// Part of the backend replacement (stubs/server), which stands in for the app's own server.
package backend;

/** Thrown by an action: the server answers with this code and message instead of data. */
public class Fail extends RuntimeException {
    public final int code;

    public Fail(int code, String msg) {
        super(msg);
        this.code = code;
    }
}
