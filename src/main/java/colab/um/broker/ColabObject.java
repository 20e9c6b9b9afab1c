package colab.um.broker;

/**
 * A stored object (model, dataset, ...) of the broker store: an id, a name
 * and description, and the type and subtype that give its directory.
 */
public class ColabObject {

  private long objectId;
  private String name;
  private String description;
  private String type;
  private String subtype;

  public ColabObject(long objectId, String name, String description, String type,
      String subtype) {
    this.objectId = objectId;
    this.name = name;
    this.description = description;
    this.type = type;
    this.subtype = subtype;
  }

  public long getObjectId() {
    return objectId;
  }

  public String getName() {
    return name;
  }

  public String getType() {
    return type;
  }

  public String getSubtype() {
    return subtype;
  }
}
