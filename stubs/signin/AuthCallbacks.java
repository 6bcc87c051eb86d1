package signin;

/**
 * Stand-in for Google sign-in's client callbacks (not served to this build under this name).
 * app.auth.client.ServiceCallbacks names it only as the type of setCallbacks' argument.
 */
public interface AuthCallbacks {
}
