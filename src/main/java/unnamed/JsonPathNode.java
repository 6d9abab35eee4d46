/*
 * Tracks the position inside nested structures as a chain of nodes, each linked to its parent and
 * to one reusable child. Callers enter a structure with openArray or openObject, step through its
 * entries with setName and advance, and go back up with getParent; both stepping calls return
 * small status codes.
 */
package unnamed;

/**
 * One level of a nested path: root (type 0), array (type 1) or object (type 2).
 * 
 * See: {@link JsonCursor}
 * 
 */
public final class JsonPathNode extends JsonCursor  {

  private JsonPathNode parent;
  /**
   * Each node allocates at most one child, and later opens reuse it, so a child returned earlier
   * is reset by the next open.
   */
  private JsonPathNode child = null;
  private String pendingName;

  private JsonPathNode(int typeOfStructure, JsonPathNode parent) {
    super();
    type = typeOfStructure;
    this.parent = parent;
    index = -1;
  }

  public static JsonPathNode createRoot () {
    return new JsonPathNode(0, null);
  }

  // Recycles this node for a new structure of the given type.
  private final JsonPathNode reuse(int typeOfStructure) {
    type = typeOfStructure;
    index = -1;
    pendingName = null;
    return this;
  }

  /**
   * Names are accepted only inside an object, one per member: a second name before advance, or any
   * name elsewhere, returns 4; otherwise returns 0 for the first member and 1 after.
   */
  public final int setName(String name) {
    if(type == 2) {
      if(pendingName != null) {
        return 4;
      }
      pendingName = name;
      return index < 0 ? 0 : 1;
    }
    return 4;
  }

  /**
   * In an object, a pending name is required (otherwise 5) and 2 is returned. In an array, returns
   * 0 for the first element and 1 afterwards; the root returns 0 once, then 3.
   */
  public final int advance () {
    if(type == 2) {
      if(pendingName == null) {
        return 5;
      }
      pendingName = null;
      index++;
      return 2;
    } else {
      if(type == 1) {
        int previousIndex = index++;
        return previousIndex < 0 ? 0 : 1;
      } else {
        index++;
        if(index == 0) {
          return 0;
        }
        return 3;
      }
    }
  }

  public final JsonPathNode openArray () {
    if(child == null) {
      child = new JsonPathNode(1, this);
      return child;
    } else {
      return child.reuse(1);
    }
  }

  public final JsonPathNode openObject () {
    if(child == null) {
      child = new JsonPathNode(2, this);
      return child;
    } else {
      return child.reuse(2);
    }
  }

  public final JsonPathNode getParent () {
    return parent;
  }

  @Override
  public final String toString () {
    StringBuilder out = new StringBuilder(64);
    if(type == 2) {
      out.append('{');
      if (pendingName != null) {
        out.append('"');
        out.append(pendingName);
        out.append('"');
      } else {
        out.append('?');
      }
      out.append('}');
    } else {
      if(type == 1) {
        out.append('[');
        out.append(getCurrentIndex());
        out.append(']');
      } else {
        out.append("/");
      }
    }
    return out.toString();
  }

}
