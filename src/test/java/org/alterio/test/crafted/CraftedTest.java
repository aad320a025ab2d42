/*
 * Checks the plug-in against its packaged descriptor and service registrations. The extension
 * model must have the expected name, DSL prefix and namespace, and its first operation must be
 * echo, with Object output and dynamically typed Object attributes. The DSL namespace must resolve
 * back to the prefix, and the echo element must map to EchoOperation. Running the sample flow must
 * replace the payload while keeping flow variables.
 */
package org.alterio.test.crafted;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.mule.metadata.api.model.MetadataType;
import org.mule.runtime.api.meta.model.ExtensionModel;
import org.mule.runtime.api.meta.model.operation.OperationModel;
import org.mule.runtime.core.api.event.CoreEvent;
import org.mule.runtime.extension.api.declaration.type.ExtensionsTypeLoaderFactory;

public class CraftedTest {

    @Test
    public void descriptorLoadsCraftedWithItsDslAndEcho() throws Exception {
        ExtensionModel model = CraftedExample.loadExtensionModel();
        assertEquals("Crafted", model.getName());
        assertEquals("crafted", model.getXmlDslModel().getPrefix());
        assertEquals("http://www.mulesoft.org/schema/mule/crafted", model.getXmlDslModel().getNamespace());
        // Relies on echo being listed first among the operation models.
        OperationModel echo = model.getOperationModels().get(0);
        assertEquals("echo", echo.getName());
        // Object is turned into a metadata type by the default extensions type loader so it can be
        // compared with the model's output and attribute types.
        MetadataType object = ExtensionsTypeLoaderFactory.getDefault().createTypeLoader().load(Object.class);
        assertEquals(object, echo.getOutput().getType());
        assertEquals(object, echo.getOutputAttributes().getType());
        assertTrue(echo.getOutputAttributes().hasDynamicType());
    }

    @Test
    public void namespaceProviderMapsTheDslNamespaceToItsPrefix() throws Exception {
        ExtensionModel model = CraftedExample.loadExtensionModel();
        assertEquals(model.getXmlDslModel().getPrefix(), CraftedExample.namespaceOf(model.getXmlDslModel().getNamespace()));
    }

    @Test
    public void definitionProviderMapsEchoToEchoOperation() throws Exception {
        ExtensionModel model = CraftedExample.loadExtensionModel();
        String echo = model.getOperationModels().get(0).getName();
        assertEquals(EchoOperation.class, CraftedExample.typeOf(model.getXmlDslModel().getPrefix(), echo));
    }

    @Test
    public void echoInAFlowGivesRobinAndKeepsVariables() throws Exception {
        // The event from CraftedExample.event is copied into a builder to add a variable, which
        // the flow must carry unchanged into its result.
        CoreEvent event = CraftedExample.flow("src/test/resources/echo-flow.xml")
                .process(CoreEvent.builder(CraftedExample.event("hello")).addVariable("who", "me").build());
        assertEquals("Robin", event.getMessage().getPayload().getValue());
        assertEquals("me", event.getVariables().get("who").getValue());
    }
}
