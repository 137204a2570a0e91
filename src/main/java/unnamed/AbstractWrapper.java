/*
 * Abstract base that implements Wrapper without adding any members.
 */
package unnamed;

public abstract class AbstractWrapper implements Wrapper {

}
