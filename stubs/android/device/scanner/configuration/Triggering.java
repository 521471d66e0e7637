package android.device.scanner.configuration;

/**
 * Stand-in for the scanner trigger modes of the SQ51/i6200S platform API.
 */
public enum Triggering {
    HOST;

    public int toInt() {
        return ordinal();
    }
}
