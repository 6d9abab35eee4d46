/*
 * Location-manager listener with an extra callback for when the building outline finishes loading.
 */
package unnamed;

import com.galtanor.slutilities.SLIndoorLocationManagerListener;

public interface BuildingOutlineListener extends SLIndoorLocationManagerListener {
    void didFinishLoadingBuildingOutline();
}
