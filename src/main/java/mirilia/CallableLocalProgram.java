/*
 * A single call that takes a Vector of arguments and returns a Vector.
 */
package mirilia;

import java.util.Vector;

public interface CallableLocalProgram {

	public Vector call(Vector callArgs);
}
