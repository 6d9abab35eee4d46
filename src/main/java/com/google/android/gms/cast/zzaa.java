/*
 * Listens for the end of a task that stops the remote display of a CastRemoteDisplayLocalService:
 * it logs success or failure through zzeb and, on failure, reports Status 2202 to the registered
 * callbacks.
 */
package com.google.android.gms.cast;

import android.support.annotation.NonNull;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

final class zzaa
  implements OnCompleteListener<Void>
{
  private CastRemoteDisplayLocalService zzevk;
  
  zzaa(CastRemoteDisplayLocalService service)
  {
    this.zzevk = service;
  }
  
  @Override
  public final void onComplete(@NonNull Task<Void> task)
  {
    if (!task.isSuccessful())
    {
      this.zzevk.zzeb("Unable to stop the remote display, result unsuccessful");
      // The callbacks holder can be empty, so the error is reported only when get() returns an
      // object.
      if (this.zzevk.zzeuw.get() != null) {
        ((CastRemoteDisplayLocalService.Callbacks)this.zzevk.zzeuw.get()).onRemoteDisplaySessionError(new Status(2202));
      }
    }
    else
    {
      this.zzevk.zzeb("remote display stopped");
    }
    // This runs after both branches, so null is passed whether the stop succeeded or failed.
    CastRemoteDisplayLocalService.access$4900(this.zzevk, null);
  }
}
