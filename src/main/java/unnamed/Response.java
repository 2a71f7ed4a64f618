package unnamed;

/**
 * What a RequestExecutor.Request performs: its data.
 */
public final class Response<D> {
    public final D data;

    public Response(final D data) {
        this.data = data;
    }
}
