/*
 * Turns a platform tracking record into a log-trace record and passes it to the shared log tracer,
 * stamping each with the fixed project tag "fyp" and the platform's current version; one lazily
 * created instance serves all callers.
 */
package com.brivania.platform.track;

import com.brivania.core.trace.FYLogTrace;
import com.brivania.core.trace.FYLogTraceInfo;
import com.brivania.platform.FYPlatform;

public class FYPTrack {

    private static FYPTrack instance;
    public static FYPTrack getInstance(){
        if (instance == null){
            instance = new FYPTrack();
        }
        return instance;
    }

    private FYPTrack(){

    }

    public void track(FYPTrackInfo info){
        // A null record is dropped silently, so nothing is reported.
        if (info == null){
            return;
        }
        FYLogTraceInfo traceInfo = new FYLogTraceInfo();
        traceInfo.setId(info.getId());
        traceInfo.setLevel(info.getLevel());
        traceInfo.setDesc(info.getDesc());
        traceInfo.setExtra(info.getExtra());
        traceInfo.setProject("fyp");//Project identification
        traceInfo.setProjectVersion(FYPlatform.getInstance().version());//project version
        FYLogTrace.getInstance().report(traceInfo);
    }
}
