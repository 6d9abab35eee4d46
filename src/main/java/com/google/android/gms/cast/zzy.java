/*
 * A Runnable that captures a CastRemoteDisplayLocalService and its NotificationSettings when it is
 * built, then passes both to the service's static access$4000 method when it runs.
 */
package com.google.android.gms.cast;

final class zzy
  implements Runnable
{
  private CastRemoteDisplayLocalService zzevk;
  private CastRemoteDisplayLocalService.NotificationSettings zzevn;
  
  zzy(CastRemoteDisplayLocalService service, CastRemoteDisplayLocalService.NotificationSettings settings)
  {
    this.zzevk = service;
    this.zzevn = settings;
  }
  
  @Override
  public final void run()
  {
    CastRemoteDisplayLocalService.access$4000(this.zzevk, this.zzevn);
  }
}
