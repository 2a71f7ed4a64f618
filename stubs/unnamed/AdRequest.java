package unnamed;

/**
 * Stand-in for the ads SDK's ad request. Ads are not rebuilt.
 */
public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
