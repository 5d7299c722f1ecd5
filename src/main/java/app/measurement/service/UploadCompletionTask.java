package app.measurement.service;

import android.content.Intent;

public final class UploadCompletionTask implements Runnable {
    public final ServiceHost serviceHost;
    public final int startId;
    public final ServiceLogger logger;
    public final Intent intent;

    public UploadCompletionTask(ServiceHost serviceHost, int startId, ServiceLogger logger, Intent intent) {
        this.serviceHost = serviceHost;
        this.startId = startId;
        this.logger = logger;
        this.intent = intent;
    }

    @Override
    public final void run() {
        ServiceHost serviceHost = this.serviceHost;
        int startId = this.startId;
        ServiceLogger logger = this.logger;
        Intent intent = this.intent;
        // The cast assumes the host's service is a WakefulService; any other type throws
        // ClassCastException here.
        WakefulService service = (WakefulService) serviceHost.service;
        // Stops only when startId is the newest start request; if a later request arrived, this
        // returns false and nothing is logged or completed.
        boolean stopped = service.stopSelfResult(startId);
        if (stopped) {
            logger.verbose.logWithValue("Local AppMeasurementService processed last upload request. StartId", startId);
            serviceHost.getLogger().verbose.log("Completed wakeful intent.");
            service.completeWakefulIntent(intent);
        }
    }
}
