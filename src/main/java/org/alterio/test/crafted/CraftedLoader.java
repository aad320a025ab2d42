/*
 * Declares a Mule extension through code rather than annotations. accept first builds an XML DSL
 * model, then names, describes and versions the extension on the given declarer and attaches that
 * DSL. Finally it declares one operation, echo, with no parameters, whose output and output
 * attributes are typed from Object.
 */
package org.alterio.test.crafted;

import org.mule.metadata.api.ClassTypeLoader;
import org.mule.runtime.api.meta.Category;
import org.mule.runtime.api.meta.model.XmlDslModel;
import org.mule.runtime.api.meta.model.declaration.fluent.ExtensionDeclarer;
import org.mule.runtime.api.meta.model.declaration.fluent.OperationDeclarer;
import org.mule.runtime.extension.api.declaration.type.ExtensionsTypeLoaderFactory;
import org.mule.runtime.extension.api.loader.ExtensionLoadingContext;
import org.mule.runtime.extension.api.loader.ExtensionLoadingDelegate;

public class CraftedLoader implements ExtensionLoadingDelegate {

    @Override
    public void accept(ExtensionDeclarer extensionDeclarer, ExtensionLoadingContext extensionLoadingContext) {
        // The prefix and namespace URI match the values returned by TestCraftedNamespaceProvider,
        // so the declared schema and the parser's namespace info describe the same XML namespace.
        XmlDslModel xmlDsl =
               XmlDslModel.builder()
                          .setPrefix("crafted")
                          .setXsdFileName("mule-crafted.xsd")
                          .setSchemaVersion("1.0.0-SNAPSHOT")
                          .setSchemaLocation("http://www.mulesoft.org/schema/mule/crafted/current/mule-crafted.xsd")
                          .setNamespace("http://www.mulesoft.org/schema/mule/crafted")
                          .build();

        extensionDeclarer.named("Crafted")
                         .describedAs("Not a good description")
                         .fromVendor("Mulesoft")
                         .onVersion("1.0.0-SNAPSHOT")
                         .withCategory(
                                       Category.COMMUNITY)
                         .withXmlDsl(xmlDsl);

        // The default extensions type loader turns Java classes into the metadata types used in
        // the output declarations below.
        ClassTypeLoader loader = ExtensionsTypeLoaderFactory.getDefault().createTypeLoader();

        final OperationDeclarer operation =  extensionDeclarer.withOperation("echo");
        // Output attributes get a dynamic type, while the payload below gets a fixed Object type.
        operation.withOutputAttributes().ofDynamicType(loader.load(Object.class));
        operation.withOutput().ofType(loader.load(Object.class));

    }
}
