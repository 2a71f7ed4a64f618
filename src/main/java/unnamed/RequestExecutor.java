/*
 * Abstract executor turning typed requests into responses; reports disabled unless a subclass
 * overrides isEnabled.
 */
package unnamed;

public abstract class RequestExecutor {

	public abstract <D> Response<D> execute(Request<D> request);

	public boolean isEnabled() {
	return false;
}

	public interface Request<D> {
		Response<D> perform();

		void finish();
	}
}
