// Stand-in for the host app's class app.binding.SuperpackConfig: the name of the superpack directory.
package app.binding;

public final class SuperpackConfig {
    public static final SuperpackConfig INSTANCE = new SuperpackConfig("superpack");

    public String config;

    public SuperpackConfig(String config) {
        this.config = config;
    }
}
