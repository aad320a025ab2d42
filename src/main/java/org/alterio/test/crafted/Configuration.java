/*
 * An empty class with no fields, methods or behaviour of its own.
 */
package org.alterio.test.crafted;

public class Configuration {

}
