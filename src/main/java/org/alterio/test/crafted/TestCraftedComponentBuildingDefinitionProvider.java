/*
 * Tells the Mule DSL parser how to build elements of the crafted namespace. Each definition maps
 * an identifier in that namespace to a Java type, and here the only one maps echo to
 * EchoOperation.
 */
package org.alterio.test.crafted;

import java.util.ArrayList;
import java.util.List;

import org.mule.runtime.dsl.api.component.ComponentBuildingDefinition;
import org.mule.runtime.dsl.api.component.ComponentBuildingDefinitionProvider;
import org.mule.runtime.dsl.api.component.TypeDefinition;

public class TestCraftedComponentBuildingDefinitionProvider implements ComponentBuildingDefinitionProvider {

    /**
     * Holds no state to prepare, because the definitions are created anew on each call.
     */
    @Override
    public void init() {

    }

    @Override
    public List<ComponentBuildingDefinition> getComponentBuildingDefinitions() {
        ComponentBuildingDefinition.Builder baseDefinition =
                new ComponentBuildingDefinition.Builder().withNamespace(TestCraftedNamespaceProvider.NAMESPACE_NAME);

        List<ComponentBuildingDefinition> definitions = new ArrayList<>();
        // Uses the same name as the operation declared in CraftedLoader, so an echo element is
        // built as an EchoOperation.
        definitions.add(baseDefinition.withIdentifier("echo").withTypeDefinition(TypeDefinition.fromType(EchoOperation.class)).build());
        return definitions;
    }
}
