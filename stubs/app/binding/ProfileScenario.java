// Stand-in for the host app's enum app.binding.ProfileScenario: the start scenarios a profile is taken in.
package app.binding;

public enum ProfileScenario {
    NONE(0),
    COLDSTART(1),
    FFWS(3);

    public final int value;

    ProfileScenario(int value) {
        this.value = value;
    }

    public static ProfileScenario fromValue(int value) {
        for (ProfileScenario scenario : values()) {
            if (scenario.value == value) {
                return scenario;
            }
        }
        return NONE;
    }
}
