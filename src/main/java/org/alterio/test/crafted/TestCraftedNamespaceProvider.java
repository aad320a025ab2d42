/*
 * Gives the XML parser a single namespace entry that pairs the crafted prefix with its schema URI.
 */
package org.alterio.test.crafted;

import java.util.Collection;
import java.util.Collections;

import org.mule.runtime.dsl.api.xml.XmlNamespaceInfo;
import org.mule.runtime.dsl.api.xml.XmlNamespaceInfoProvider;

public class TestCraftedNamespaceProvider implements XmlNamespaceInfoProvider {

    /**
     * Also used by the building definition provider as the namespace of its definitions.
     */
    public static final String NAMESPACE_NAME = "crafted";

    @Override
    public Collection<XmlNamespaceInfo> getXmlNamespacesInfo() {
        // The singleton list cannot be modified and always holds exactly one entry.
        return Collections.singletonList(new XmlNamespaceInfo() {

            @Override
            public String getNamespaceUriPrefix() {
                return "http://www.mulesoft.org/schema/mule/crafted";
            }

            @Override
            public String getNamespace() {
                return NAMESPACE_NAME;
            }

        });
    }
}
