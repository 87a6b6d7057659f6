package b.b.a.g;

/**
 * Stand-in for the install/wake-up SDK's listener type (its name is the SDK's shrunk one): it gets
 * the channel and the data (a JSON object) of an install or a wake-up.
 */
public abstract class c_2 {
    public abstract void a(String channel, String data);
}
