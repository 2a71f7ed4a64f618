package unnamed;

/**
 * Stand-in for the ads SDK's ad request, known here by its shrunk name. Ads are not rebuilt.
 */
public class kd {

    /** The request builder. */
    public static class a {
        public kd a() {
            return new kd();
        }
    }
}
