/*
 * Returns a copy of the incoming event whose message is replaced by a new one carrying a fixed
 * string payload.
 */
package org.alterio.test.crafted;

import org.mule.runtime.api.component.AbstractComponent;
import org.mule.runtime.api.message.Message;
import org.mule.runtime.core.api.event.CoreEvent;
import org.mule.runtime.core.api.processor.Processor;

public class EchoOperation extends AbstractComponent implements Processor {

    @Override
    public CoreEvent process(CoreEvent event) {
        // Building from the existing event carries its context and variables over, so only the
        // message changes.
        return CoreEvent.builder(event)
                        .message(Message.of("Robin")).build();
    }
}
