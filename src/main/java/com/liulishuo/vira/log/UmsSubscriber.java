/*
 * Subscriber that logs each UmsModel's action at debug level and then reports that action with its
 * params as an event through UmsEvents.
 */
package com.liulishuo.vira.log;

import com.liulishuo.logging.Logger;
import com.liulishuo.ums.UmsEvents;
import com.liulishuo.ui.observer.DefaultSubscriber;
import com.liulishuo.vira.model.UmsModel;

import java.util.Map;

import kotlin.Metadata;

@Metadata
public final class UmsSubscriber extends DefaultSubscriber {
    @Override
    public void onNext(Object obj) {
        handleAction((UmsModel)obj);
    }


    public void handleAction(UmsModel model) {
        super.onNext(model);
        StringBuilder stringBuilder = new StringBuilder().append("do umsAction:");

        // A null model still produces the debug line "do umsAction:null", because StringBuilder
        // appends null as that text, but no event is reported.
        Logger.logDebug(this, stringBuilder.append(model != null ? model.getAction() : null).toString());

        if(model != null) UmsEvents.onIssue(model.getAction(),
                                            (Map)model.getParams());


    }
}
