/*
 * Completes a Task<Void>. An unsuccessful task logs a failure message through access$7100 and,
 * when zzby.get() is non-null, passes new Status(2202) to that Callbacks object's
 * onRemoteDisplaySessionError; a successful one logs a success message. Either way, access$7400 is
 * then called with null.
 */
package com.google.android.gms.cast;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Used as a listener when attempting to stop the remote presentation.
 */
final class zzad implements OnCompleteListener<Void> {

  private final CastRemoteDisplayLocalService service;

  zzad(CastRemoteDisplayLocalService service) {
    this.service = service;
  }

  @Override
  public final void onComplete(Task<Void> task) {
    if (!task.isSuccessful()) {
      CastRemoteDisplayLocalService.access$7100(service,
          "Unable to stop the remote display, result unsuccessful");
      if (service.zzby.get() != null) {
        ((CastRemoteDisplayLocalService.Callbacks) service.zzby.get())
            .onRemoteDisplaySessionError(new Status(2202));
      }
    } else {
      CastRemoteDisplayLocalService.access$7100(service, "remote display stopped");
    }
    CastRemoteDisplayLocalService.access$7400(service, null);
  }
}
