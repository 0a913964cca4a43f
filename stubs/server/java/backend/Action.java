// Part of the backend replacement (stubs/server), which stands in for the app's own server.
package backend;

/** One server action (the app's Action names): reads the call's arguments and returns the payload. */
public interface Action {
    Object run(Call call);
}
