/*
 * Maps a collection of specs of type T to located results.
 */
package com.ralrebex.location.celllocation;

import java.util.Collection;

public interface LocationSource<T extends PropSpec> extends DataSource {
    Collection<LocationSpec<T>> retrieveLocation(Collection<T> collection);
}
