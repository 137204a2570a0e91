/*
 * Supplier of a value with a separate reset operation; the interface fixes no relation between the
 * two.
 */
package unnamed;

public interface ResettableSupplier<T> {

	void reset();

	T get();

}
