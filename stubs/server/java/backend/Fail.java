package backend;

/** Thrown by an action: the server answers with this code and message instead of data. */
public class Fail extends RuntimeException {
    public final int code;

    public Fail(int code, String msg) {
        super(msg);
        this.code = code;
    }
}
