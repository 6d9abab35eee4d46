/*
 * Empty base type with no state or behaviour, extended by HttpRequest.
 */
package unnamed;

public class Resource {

}
