package com.norsavan.yuein.service;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.norsavan.yuein.util.AppUtil;

/**
 * Third keep-alive leg (API 21+): schedules a periodic job that restarts PushService and
 * ProtectService when either has stopped.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class JobCastielService extends JobService {
    private static final String TAG = JobCastielService.class.getSimpleName();
    private static final int JOB_ID = 1;
    private static final long PERIOD = 60 * 1000;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        JobScheduler scheduler = (JobScheduler) getSystemService(JOB_SCHEDULER_SERVICE);
        JobInfo job = new JobInfo.Builder(JOB_ID, new ComponentName(this, JobCastielService.class))
                .setPeriodic(PERIOD)
                .setPersisted(false)
                .build();
        scheduler.schedule(job);
        Log.d(TAG, "job scheduled");
        return START_STICKY;
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        if (!AppUtil.isServiceRunning(this, PushService.class.getName())) {
            Log.d(TAG, "PushService is stop,start PushService ...");
            startService(new Intent(this, PushService.class));
        }
        if (!AppUtil.isServiceRunning(this, ProtectService.class.getName())) {
            Log.d(TAG, "ProtectService is stop,start ProtectService ...");
            startService(new Intent(this, ProtectService.class));
        }
        // The check is done here; nothing keeps running for this job.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return true;
    }
}
