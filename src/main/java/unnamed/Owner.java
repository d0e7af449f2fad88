/*
 * LifecycleOwner with no added members, so a lambda can implement it.
 */
package unnamed;

import androidx.lifecycle.LifecycleOwner;

public interface Owner extends LifecycleOwner {
}
