/*
 * Runnable that stops navigation on the owner's location manager, reading owner.manager at the
 * moment it runs.
 */
package unnamed;

import com.galtanor.slutilities.SLIndoorLocationManager;

final class ManagerStopTask implements Runnable {

  private LocationManagerHolder owner;

  ManagerStopTask(LocationManagerHolder owner) {
    super();
    this.owner = owner;
  }
  
  @Override
  public final void run() {
    owner.manager.stopNavigation();
  }
  
}
