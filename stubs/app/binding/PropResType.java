// Stand-in for the host app's enum PropResType: the resource type of a prop.
package app.binding;

public enum PropResType {
    DEFAULT
}
