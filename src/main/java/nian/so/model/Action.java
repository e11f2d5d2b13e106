/*
 * Five actions, each holding a lowercase string that getValue returns, e.g. SEARCH gives "search".
 */
package nian.so.model;

public enum Action {
    LIST("list"),
    INFO("info"),
    UPDATE("update"),
    ADD("add"),
    SEARCH("search");
    private final String value;

    Action(String value) {
        this.value = value;
    }

    public String getValue() {
        return this.value;
    }
}
