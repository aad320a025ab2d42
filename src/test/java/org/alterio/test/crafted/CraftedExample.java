/*
 * Runs a Mule plug-in without a full runtime. The extension model comes from the packaged artifact
 * descriptor plus whichever service-loaded loader has a matching id. A flow is built from an XML
 * configuration: each element's namespace URI maps to a DSL namespace, then through component
 * building definitions to a class that is instantiated as a processor. The class is also the
 * type-definition visitor that typeOf uses to capture a definition's class in its type field.
 * Processors run in document order, each receiving the event the previous one returned.
 */
package org.alterio.test.crafted;

import static java.util.Collections.emptySet;
import static org.mule.runtime.dsl.api.component.config.DefaultComponentLocation.fromSingleComponent;

import java.util.ArrayList;
import java.util.List;
import java.util.ServiceLoader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.io.IOUtils;
import org.mule.runtime.api.component.ComponentIdentifier;
import org.mule.runtime.api.deployment.meta.MuleArtifactLoaderDescriptor;
import org.mule.runtime.api.deployment.persistence.MulePluginModelJsonSerializer;
import org.mule.runtime.api.dsl.DslResolvingContext;
import org.mule.runtime.api.message.Message;
import org.mule.runtime.api.meta.model.ExtensionModel;
import org.mule.runtime.core.api.event.CoreEvent;
import org.mule.runtime.core.api.event.EventContextFactory;
import org.mule.runtime.core.api.processor.Processor;
import org.mule.runtime.dsl.api.component.ComponentBuildingDefinition;
import org.mule.runtime.dsl.api.component.ComponentBuildingDefinitionProvider;
import org.mule.runtime.dsl.api.component.TypeDefinition.MapEntryType;
import org.mule.runtime.dsl.api.component.TypeDefinitionVisitor;
import org.mule.runtime.dsl.api.xml.XmlNamespaceInfo;
import org.mule.runtime.dsl.api.xml.XmlNamespaceInfoProvider;
import org.mule.runtime.extension.api.loader.ExtensionModelLoader;
import org.w3c.dom.NodeList;

/**
 * Does the Mule runtime's part for this plug-in: loads its extension model, runs payloads (second argument on) through
 * the flow of a Mule configuration (first argument), and visits definitions for their type.
 */
public class CraftedExample implements TypeDefinitionVisitor {

    /**
     * Set by onType during a visit; stays null when no matching definition reports a plain type,
     * and typeOf returns it as it stands.
     */
    private Class<?> type;

    @Override
    public void onType(Class<?> type) {
        this.type = type;
    }

    /**
     * Configuration-attribute and map-entry definitions are ignored, so visiting them leaves type
     * unchanged.
     */
    @Override
    public void onConfigurationAttribute(String attributeName, Class<?> enforcedClass) {}

    @Override
    public void onMapType(MapEntryType mapEntryType) {}

    public static void main(String[] args) throws Exception {
        ExtensionModel model = loadExtensionModel();
        System.out.println(model.getName() + " " + model.getVersion() + " by " + model.getVendor() + ", prefix "
                + model.getXmlDslModel().getPrefix());
        model.getOperationModels().forEach(operation -> System.out.println("operation " + operation.getName()));
        // The first argument must be present; without it an ArrayIndexOutOfBoundsException is
        // thrown after the model has been printed and before any payload runs.
        Processor flow = flow(args[0]);
        // Each later argument runs through the same processor list as its own event, with a String
        // payload.
        for (int i = 1; i < args.length; i++) {
            System.out.println(args[i] + " -> " + flow.process(event(args[i])).getMessage().getPayload().getValue());
        }
    }

    public static ExtensionModel loadExtensionModel() throws Exception {
        // Optional.get throws NoSuchElementException when the descriptor declares no extension
        // model loader.
        MuleArtifactLoaderDescriptor descriptor = new MulePluginModelJsonSerializer()
                .deserialize(IOUtils.toString(CraftedExample.class.getResource("/META-INF/mule-artifact/mule-artifact.json")))
                .getExtensionModelLoaderDescriptor().get();
        // The first loader found on the class path whose id equals the descriptor's id wins; if
        // none matches, the IllegalStateException carries the unmatched id.
        for (ExtensionModelLoader loader : ServiceLoader.load(ExtensionModelLoader.class)) {
            if (loader.getId().equals(descriptor.getId())) {
                return loader.loadExtensionModel(CraftedExample.class.getClassLoader(),
                        DslResolvingContext.getDefault(emptySet()), descriptor.getAttributes());
            }
        }
        throw new IllegalStateException(descriptor.getId());
    }

    /**
     * Returns the namespace of the first provider entry whose URI prefix begins the given URI, or
     * null when none does. String.valueOf turns a null URI into the text "null", so an element
     * without a namespace is compared as that text instead of throwing.
     */
    public static String namespaceOf(String uri) {
        for (XmlNamespaceInfoProvider provider : ServiceLoader.load(XmlNamespaceInfoProvider.class)) {
            for (XmlNamespaceInfo info : provider.getXmlNamespacesInfo()) {
                if (String.valueOf(uri).startsWith(info.getNamespaceUriPrefix())) {
                    return info.getNamespace();
                }
            }
        }
        return null;
    }

    /**
     * Every provider is initialised before its definitions are read, and every matching definition
     * is visited. When several match, the last one to report a type decides the result; when none
     * match, the result is null.
     */
    public static Class<?> typeOf(String namespace, String name) {
        ComponentIdentifier identifier = ComponentIdentifier.builder().namespace(namespace).name(name).build();
        CraftedExample visitor = new CraftedExample();
        for (ComponentBuildingDefinitionProvider provider : ServiceLoader.load(ComponentBuildingDefinitionProvider.class)) {
            provider.init();
            for (ComponentBuildingDefinition<?> definition : provider.getComponentBuildingDefinitions()) {
                if (definition.getComponentIdentifier().equals(identifier)) {
                    definition.getTypeDefinition().visit(visitor);
                }
            }
        }
        return visitor.type;
    }

    public static Processor flow(String config) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        // The "*" tag selects every element in document order, the root and nested ones included.
        // Namespace awareness is what makes getNamespaceURI and getLocalName return values rather
        // than null.
        NodeList elements = factory.newDocumentBuilder().parse(config).getElementsByTagName("*");
        List<Processor> processors = new ArrayList<>();
        for (int i = 0; i < elements.getLength(); i++) {
            String namespace = namespaceOf(elements.item(i).getNamespaceURI());
            // Elements whose namespace no provider recognises contribute no processor.
            if (namespace != null) {
                // Each mapped class needs an accessible no-argument constructor and must implement
                // Processor, or the reflective creation or the cast throws.
                processors.add((Processor) typeOf(namespace, elements.item(i).getLocalName()).newInstance());
            }
        }
        // The returned processor passes each step's result to the next; with no mapped elements it
        // returns the event unchanged.
        return event -> {
            for (Processor processor : processors) {
                event = processor.process(event);
            }
            return event;
        };
    }

    /**
     * Wraps the payload in a message on a new event context with fixed identifiers, located at a
     * single component named flow.
     */
    public static CoreEvent event(Object payload) {
        return CoreEvent.builder(EventContextFactory.create("1", "example", fromSingleComponent("flow"), null))
                        .message(Message.of(payload)).build();
    }
}
